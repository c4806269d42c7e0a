/*
 * Shared base for the station dashboard fragments. The newInstance methods pack a station id, an
 * optional region id and a PollutantModeDrawMap into the arguments. onCreate reads them back and
 * looks up the Station and its Region in the region list held by the fragment tagged
 * "FragmentMap", and onActivityCreated fills the header text views from them. Layouts are inflated
 * through onCreateViewBase, which binds the shared views and creates the subscription container
 * that onDestroy unsubscribes. The options menu saves the station as a favourite in a local
 * database, and buildDateTimeViews fills the date views from the station's monitors.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The click and item-click listener methods have empty bodies here, so subclasses override only
 * the ones they need.
 */
public abstract class StationDashboardBaseFragment extends Fragment
        implements View.OnClickListener,AdapterView.OnItemClickListener{
    @SuppressWarnings("unused")
    public static final String TAG = "FragmentAboutTahana";

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same constant, or
     * onCreate reads default values.
     */
    protected static final String ARG_PollutantModeDrawMap ="pollutantModeDrawMap_ARG";
    protected static final String ARG_RegionId ="regionId_ARG";
    protected static final String ARG_StationId = "stId_ARG";

    //<editor-fold desc="*** Class Variable ***">
    protected PollutantModeDrawMap pollutantModeDrawMap;
    /**
     * Station id taken from the arguments; onCreate compares it to ConstAppollution.InvalidValue
     * and stops setup early on a match.
     */
    protected int stId;
    /**
     * Read with Bundle.getInt, so it is 0 when newInstance was given a null region id.
     */
    protected int regionId;

    /**
     * Stays null on first creation; onActivityCreated sets it to true when a saved state is
     * present, and no code here sets it to false.
     */
    @Nullable
    protected Boolean isSavedInstanceState = null;
    //</editor-fold>

    //<editor-fold desc="*** Variables ***">

    private CompositeSubscription mSubscriptions=null; //for rx or other

    /**
     * Set in onCreate from the build flavor; in buildDateTimeViews it decides whether a date range
     * shows only the end date.
     */
    Boolean isForecast = false;
    //</editor-fold>

    //<editor-fold desc="*** Views ***">
    Button btTahInfo;
    Button btPrev;
    Button btNext;
    TextView tvTahName;
    TextView tvDateTime;
    /**
     * initViews does not bind tvToDateTime or tvTire; buildDateTimeViews shows a range only when
     * tvToDateTime is non-null, so the view that displays ranges has to be bound elsewhere.
     */
    TextView tvToDateTime;
    TextView tvTire;
    TextView tvStationOwner;
    TextView tvStationRegion;
    LinearLayout llTarih;
    //</editor-fold>

    //<editor-fold desc="*** Data ***">
    Station station;
    /**
     * Both are resolved in onCreate. station stays null when the id is invalid or not found, and
     * the header text and the favourite menu item depend on it.
     */
    Region region;
    /**
     * Starts with an empty PollutantModeDrawMap; onCreate replaces it with the argument value,
     * which may be null.
     */
    public StationDashboardBaseFragment() {
        super();
        pollutantModeDrawMap = new PollutantModeDrawMap();
    }
    //</editor-fold>

    //<editor-fold desc="*** Fragment Creation Methods ***">
    /**
     * Use this factory method to set up the arguments of
     * the given fragment using the provided parameters.
     *
     * @param fragment the fragment to build an instance for.
     * @param stationId   station id to pass as argument.
     * @return the given fragment with its arguments set.
     */
    public static <T extends StationDashboardBaseFragment> T newInstance(
            Fragment fragment, int stationId, @Nullable Integer regionId, @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
        Bundle args = new Bundle();
        args.putInt(ARG_StationId, stationId);
        if(regionId != null)
            args.putInt(ARG_RegionId, regionId);
        args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
        fragment.setArguments(args);
        // The caller chooses T and the cast is unchecked, so the fragment passed in has to be a T.
        return (T) fragment;
    }

    public static <T extends StationDashboardBaseFragment> T newInstance(
            Fragment fragment, Station station, @Nullable Integer regionId, @Nullable PollutantModeDrawMap pollutantModeDrawMap) {
        // Works like the id overload but reads the id from the Station. Only the id goes into the
        // arguments, and onCreate looks the Station up again by that id.
        Bundle args = new Bundle();
        args.putInt(ARG_StationId, station.getStationId());
        if(regionId != null)
            args.putInt(ARG_RegionId, regionId);
        args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
        fragment.setArguments(args);
        return (T) fragment;

    }

    //</editor-fold>

    //<editor-fold desc="*** Activity Life Cycle ***">
    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            stId = getArguments().getInt(ARG_StationId);
            regionId = getArguments().getInt(ARG_RegionId);
            pollutantModeDrawMap = getArguments().getParcelable(ARG_PollutantModeDrawMap);
            // An invalid id ends setup here, which leaves station and region null.
            if (stId == ConstAppollution.InvalidValue) {
                LogUtil.e("stId:" + stId);
                return;
            }
            // The lookup needs the fragment tagged "FragmentMap" to be in the activity's fragment
            // manager; its regionListGlobal is the source for both the stations and the regions.
            List<Region> regionModelList = ((MapBaseFragment) getActivity().getFragmentManager()
                    .findFragmentByTag("FragmentMap")).regionListGlobal;
            List<Station> stations = Station.getStationsFromRegions(regionModelList);
            Station foundStation = null;
            // Linear search in which the first matching id wins; equals is used because
            // getStationId returns an object that is compared with the boxed stId.
            for (Station stationItem : stations) {
                if (stationItem.getStationId().equals(stId)) {
                    foundStation = stationItem;
                    break;
                }
            }
            // An unknown id leaves station null, and onActivityCreated then skips filling the
            // header.
            if (foundStation == null) {
                return;
            }
            station = foundStation;
            // The region is matched by the station's own region id, not by the regionId argument;
            // if nothing matches, region stays null and the header shows "---".
            for (Region region : regionModelList) {
                if (station.getRegionId().equals(region.getRegionId())) {
                    this.region = region;
                    break;
                }
            }
            // forecast mode depends on the build flavor
            switch ("Northlincs") {
                case "Bangkok":
                    isForecast = true;
                    break;
                case "IsraelFloods":
                    // In this case forecast is turned on only when the station has no monitor for
                    // pollutant 37 or 61 but does have one for 62; if none of the three exist,
                    // isForecast keeps its earlier value.
                    if (station.getMonitorByPollutantId(37) == null && station.getMonitorByPollutantId(61) == null) {
                        if (station.getMonitorByPollutantId(62) != null) {
                            isForecast = true;
                        }
                    } else {
                        isForecast = false;
                    }
                break;
                default:
                    isForecast = false;
                    break;
            }
        }
    }

    @Nullable
    public View onCreateViewBase(int layoutId, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(layoutId, container, false);
        initViews(view);
        mSubscriptions = new CompositeSubscription();
        return view;
    }

    private void initViews(View view) {
        // The layout must contain these ids; btTahInfo is used right away, so a layout without it
        // throws a NullPointerException.
        tvTahName= view.findViewById(R.id.tvTahanaName);
        tvStationOwner =  view.findViewById(R.id.tvStationOwner);
        tvStationRegion = view.findViewById(R.id.tvStationRegion);
        tvDateTime = view.findViewById(R.id.tvDateTime);
        btTahInfo = view.findViewById(R.id.btNameTahInf);

        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built at click time from the station resolved in onCreate; each line
                // is a label string followed by its value.
                StringBuilder strMsg = new StringBuilder()
                        .append(getActivity().getResources().getString(R.string.station_owner)).append(station.getOwner()).append("\n")
                        .append(getActivity().getResources().getString(R.string.timebase)).append(station.getTimeBase().toString()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation().getLatitude()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation().getLongitude()).append("\n");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(station.getName());
                builder.setMessage(strMsg);
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    void savePrefs() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.apply();
    }

    private void loadPref() {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean valueCheckbox = mySharedPreferences.getBoolean("checkbox_preference", false);
        String valueEdittext = mySharedPreferences.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Only a non-null saved state counts as a restore.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
        // The header is filled only when onCreate found the station.
        if (station != null) {
            tvTahName.setText(station.getName());
            LogUtil.e("station= " + station);
            tvStationOwner.setText(getString(R.string.station_owner) + station.getOwner() );
            String regionName = "---";
            if (region != null) {
                regionName = region.getName();
            }
            tvStationRegion.setText(getString(R.string.region) + ":" + regionName);
            // This overwrites the owner text set above, so the combined region and owner line is
            // what appears.
            tvStationOwner.setText(getString(R.string.region) + ":" + regionName + " | " + getString(R.string.station_owner) + station.getOwner());
        }
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        savePrefs();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        // mSubscriptions is null if onCreateViewBase was never called.
        if(mSubscriptions!=null){
            mSubscriptions.unsubscribe();
        }

    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
    }

    @Override
    public void onClick(View v) {

    }
    //</editor-fold>

    //<editor-fold desc="*** Fragment Buttton Pressed ***">
    public boolean onBackPressed() {
        LogUtil.i("");
        return false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");

        boolean drawOpen = ((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");

        // The host activity has to be a MapBaseActivity; the menu items are changed only while the
        // navigation drawer is closed.
        boolean drawOpen = ((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen();
        if (!drawOpen) {

            // The favourite item is shown only when a station was resolved, because its handler
            // reads station fields.
            menu.findItem(R.id.menu_StationFav).setVisible(station != null);
            menu.findItem(R.id.menu_Wind).setVisible(false);

            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LogUtil.e(item.getTitle().toString());
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // Shows a confirmation dialog, stores the station's id, name and location as a
            // favourite, then closes the dialog on a timer.
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                getActivity().invalidateOptionsMenu();
                Log.e("Daltara", "fragmentAboutTahana fragmentAboutTahana onOptionsItemSelected");
                final AlertDialog.Builder msg = new AlertDialog.Builder(getActivity());
                msg.setMessage(getResources().getString(R.string.added_to_my_stations) + station.getName());
                msg.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = msg.create();

                dialog.show();

                int id = station.getStationId();
                String statName = station.getName();
                StationFavDbAdapter mDbHelper = new StationFavDbAdapter(getActivity());
                // The adapter is opened and closed around the single insert.
                mDbHelper.open();
                mDbHelper.createStationFav(id, statName, station.getLocation());
                mDbHelper.close();

                // Runs for 2000 ms with 1000 ms ticks; only onFinish acts, closing the dialog
                // after two seconds if the user has not closed it already.
                new CountDownTimer(2000,1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                }.start();
                return true;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }
    //</editor-fold>

    //<editor-fold desc="*** Helper Methods ***">

    protected int getLayoutId() {
        // Default layout; subclasses can return their own layout.
        return R.layout.fragment_about_tahana;
    }

    void openMonitorChartFragment(Monitor monitor){
        // Opens the chart for one monitor of this station, using the current draw map and this
        // fragment's own fragment manager.
        FragmentMonitorChart.openFragmentMonitorChart(station ,monitor, pollutantModeDrawMap,getFragmentManager());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sets tvDateTime from the first monitor whose latest value is valid. If none is valid, it
     * falls back to the first monitor whose latest value is invalid. Monitors with no latest value
     * are skipped.
     */
    public void buildDateTimeViews(Station station) {
        boolean isRangeDates = false;
        // date ranges are shown only for some build flavors
        switch ("Northlincs")
        {
            case "Bangkok":
            case "IsraelFloods":
                // A range needs tvToDateTime to be bound and the first monitor to hold more than
                // one value: 3 values enable it, 1 does not. With the switch value shown, no case
                // matches and isRangeDates stays false.
                isRangeDates = tvToDateTime != null &&
                        station.getMonitors().get(0) != null && station.getMonitors().get(0).getMonitorValuesList() != null && station.getMonitors().get(0).getMonitorValuesList().size() > 1;
                break;
        }

        LogUtil.e(station.toString());
        boolean stationLatestValidSet = false;
        for (Monitor monitor : station.getMonitors()) {
            LogUtil.e(String.valueOf(monitor));
            if (monitor != null && monitor.getMonitorLatestValue() != null) {
                if (monitor.getMonitorLatestValue().isValid()) {
                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(),ApplicationMy.getContext() ));
                    if (isRangeDates) {
                        String dateStart = "";
                        String dateEnd = "";
                        // In forecast mode only the end date is added beside the latest date.
                        // Otherwise tvDateTime is replaced by the first value's date, and the last
                        // value's date goes to tvToDateTime. The pattern dd-MM-yyyy HH:mm shows as
                        // dd/MM/yyyy HH:mm after the replace.
                        if (isForecast) {
                            dateEnd = DateUtil.dateToString(monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1).getDate(), "dd-MM-yyyy HH:mm").replace("-", "/");
                        } else {
                            dateStart = DateUtil.dateToString(monitor.getMonitorValuesList().get(0).getDate(), "dd-MM-yyyy HH:mm").replace("-", "/");
                            dateEnd = DateUtil.dateToString(monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1).getDate(), "dd-MM-yyyy HH:mm").replace("-", "/");
                            tvDateTime.setText(dateStart);
                        }

                        tvTire.setVisibility(View.VISIBLE);
                        tvToDateTime.setText(dateEnd);
                        tvToDateTime.setVisibility(View.VISIBLE);

                    }
                    stationLatestValidSet = true;
                    // Stops at the first valid monitor, so later monitors never overwrite the
                    // date.
                    break;
                }
            }
        }
        if (!stationLatestValidSet) {
            //find invalid latest monitor and set its date
            for (Monitor monitor : station.getMonitors()) {
                if (monitor != null && monitor.getMonitorLatestValue() != null) {
                    if (!monitor.getMonitorLatestValue().isValid()) {
                        tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(),ApplicationMy.getContext() ));
                        // The first invalid latest value is enough, so the method ends here.
                        return;
                    }
                }
            }
        }
    }
    //</editor-fold>

}
