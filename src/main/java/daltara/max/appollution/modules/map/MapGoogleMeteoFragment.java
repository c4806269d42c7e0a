/*
 * Shows station readings and index values as markers on a Google map inside a retained fragment,
 * with three mode buttons whose popup lists choose the pollutant or index to draw. Region and
 * station data arrive asynchronously through DataManager, EnvistaDataManager and the region
 * listeners. Each reply goes through drawRegion, which turns every station into a StationMarker
 * bitmap and adds it to a ClusterManager; StationMarkerRenderer then decides from the current zoom
 * whether stations are grouped. btnlastPressed, monPollIdDraw, pollutantModeDrawMap, listMadads
 * and regionListGlobal are the shared state that drawing, info windows, clustering order and menus
 * all read. onMapReady must have set mMap and mClusterManager before anything draws, and a
 * 20-minute ticker keeps refreshing region data after that. PopupAdapter builds each info window,
 * and forecast callbacks later add a chart to it and show it again.
 */
package daltara.max.appollution.modules.map;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;
import com.google.maps.android.ui.IconGenerator;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.models.DrawMapMode;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own map, cluster, location-source and Play-services callback target; onMapReady
 * registers it for cluster, cluster-item and info-window clicks, map taps, the my-location button
 * and as the map's LocationSource. The host activity is cast to OnMarkerMyClickListener,
 * OnInfoWindowMarkerClickListener and MapBaseActivity in several handlers, so the activity must
 * implement or extend those types or the casts throw ClassCastException.
 */
public class MapGoogleMeteoFragment extends MapBaseFragment
        implements
        ClusterManager.OnClusterClickListener<StationMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
        ClusterManager.OnClusterItemClickListener<StationMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource {

    /**
     * Key under which onSaveInstanceState nests the MapView's own state bundle and from which
     * onCreateView reads it back for mapView.onCreate.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";
    /**
     * Assigned in onMapReady and set to null in onDestroyView; drawing, camera moves, menu items
     * and the map-type setter all dereference it, so they depend on the map being ready.
     */
    public GoogleMap mMap;
    protected PopupAdapter popupAdapter;
    private Marker markerUser;
    protected Marker lastShownMarker;
    /**
     * Marker whose info window was last opened; set by onMarkerClick, onClusterItemClick and
     * PopupAdapter.getInfoWindow, and read by Back handling, the map menu item and the favorites
     * item, which parses its snippet as a station id.
     */
    public Marker mLastShownInfoWindowMarker;
    /**
     * Created in onMapReady only after mClusterManager, because its constructor passes both mMap
     * and mClusterManager on to the default cluster renderer.
     */
    protected StationMarkerRenderer stationMarkerRenderer;
    /**
     * The single tap-placed forecast marker; onMapClick removes the previous one before adding the
     * next. Its id is ConstAppollution.InvalidValue as text, which onPrepareOptionsMenu and
     * onInfoWindowClick use to recognise it as a virtual station.
     */
    StationMarker stationMarkerForForecastOnly;
    /**
     * Rendered Marker for stationMarkerForForecastOnly, looked up in onMapClick after the cluster
     * manager has re-clustered.
     */
    Marker markerForForecastOnly;
    // Declare a variable for the cluster manager.
    private ClusterManager<StationMarker> mClusterManager;
    private OnFragmentInteractionListener mListener;

    /**
     * Hosts the map; this fragment forwards its lifecycle to it from onCreateView, onResume,
     * onPause, onLowMemory, onSaveInstanceState and onDestroyView.
     */
    MapView mapView;

    public static MapGoogleMeteoFragment newInstance() {
        MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
        return fragment;
    }

    /**
     * Stores both strings under "param1" and "param2"; onCreate copies them into mParam1 and
     * mParam2 when arguments are present.
     */
    public static MapGoogleMeteoFragment newInstance(String param1, String param2) {
        MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as regionListGlobal, btnlastPressed and the
        // refresh subscriber across configuration changes while the view and map are rebuilt,
        // which is why onDestroyView drops mMap and setUpMapIfNeeded asks the new MapView for its
        // map.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        LogUtil.e("regionListGlobal=" + regionListGlobal);
    }

    /**
     * Set to false by AsyncAreasQueryTask when it finishes, just before it calls loadRegions.
     */
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // getLayoutId supplies the layout, so a subclass can change it while every findViewById
        // below still expects the same view ids.
        View view = inflater.inflate(getLayoutId(), container, false);

        mapView = (MapView) view.findViewById(R.id.mapView);

        // Only the MapView's own nested bundle is restored, as written by onSaveInstanceState; on
        // a first creation null is passed to mapView.onCreate.
        Bundle mapViewSaveState = (savedInstanceState != null) ? savedInstanceState.getBundle(MapViewSaveStateKey) : null;
        mapView.onCreate(mapViewSaveState);
        chbIsMrkerDism = (CheckBox) view.findViewById(R.id.chbIsMrkerDism);
        chbWind = (ToggleButton) view.findViewById(R.id.chbWind);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) view.findViewById(R.id.tvProgressBar);
        progressBar.setProgress(0);

        advisoryLayout = (RelativeLayout) view.findViewById(R.id.advisoryLayout);

        // behaviour depends on the app flavor
        switch ("Northlincs") {
            case "UKAir":
            case "Wisconsin":
            case "Haifa":
                advisoryLayout.setVisibility(View.GONE);
                break;
            // The switched value is a fixed literal that matches none of the listed cases, so this
            // branch runs and the advisory strip is shown.
            default:
                advisoryLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Toggle between physical and virtual stations; only one case of the switch below wires a
        // listener to it, and with the fixed literal the default branch runs, which hides the
        // group.
        SingleSelectToggleGroup svStationsPhysicalVirtual = (SingleSelectToggleGroup) view.findViewById(R.id.stationsPhysicalVirtualToggleGroup);

        switch ("Northlincs") {
            case "IsraelMeteo":
                svStationsPhysicalVirtual.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.choice_Physical:
                                pollutantModeDrawMap.setPhysicalStation(true);
                                break;
                            case R.id.choice_Virtual:
                                pollutantModeDrawMap.setPhysicalStation(false);
                                break;
                        }

                        switch (btnlastPressed.getId()) {
                            case R.id.btMeteo:
                                listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                                break;
                            case R.id.btDailySummary:
                                listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                                break;
                            case R.id.btForecast:
                                listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                                break;
                        }
                        pollutantModeDrawMap = PollutantModeDrawMap.Utils.getInversePollutantModeDrawMap(pollutantModeDrawMap, listMadads);
                        drawStationsFromGlobalRegions(pollutantModeDrawMap.getPollutantId());
                    }
                });
                break;
            default:
                svStationsPhysicalVirtual.setVisibility(View.GONE);
        }

        // One listener serves all three mode buttons: it loads listMadads for the pressed mode
        // from AppConfig, computed against the current pollutantModeDrawMap, then opens the popup
        // list anchored on that button through listPopWinByBtn, which reads listMadads.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.meteorologia);
                        break;
                    case R.id.btDailySummary:
                        listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                        switch ("Northlincs") {
                            case "IsraelMeteo":
                                listPopWinByBtn(v, R.string.DailySummary);
                                break;
                            default:
                                listPopWinByBtn(v, R.string.DailySummary);
                                break;
                        }
                        break;
                    case R.id.btForecast:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.Forecast);
                        break;
                }
            }
        };

        btDailySummary = (MapModeButton) view.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(onClickListener);
        btDailySummary.setSelected(false);
        btMet = (MapModeButton) view.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(onClickListener);
        btMet.setSelected(false);
        btForecast = (MapModeButton) view.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(onClickListener);
        btForecast.setSelected(false);

        // A mode button whose AppConfig menu is empty is hidden, so its popup is never opened with
        // an empty list; the menus are evaluated once here with the pollutantModeDrawMap current
        // at view creation.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0)
            btDailySummary.setVisibility(View.GONE);
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0)
            btMet.setVisibility(View.GONE);
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0)
            btForecast.setVisibility(View.GONE);

        return view;

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            default:
                break;
        }
    }

    /**
     * Saves the MapView state, the last my-location point and the map preferences before handing
     * outState to the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // new Bundle(outState) starts a bundle holding outState's current mappings; the MapView
        // writes its state into that bundle, which is then nested under MapViewSaveStateKey for
        // onCreateView to read.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);
        // The my-location point is saved only while a map exists; mMap is null after
        // onDestroyView.
        if (mMap != null)
            outState.putParcelable("myLocation", mMap.getMyLocation());
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes zoom, center and map type into the private "Vaymaks" preferences that onMapReady and
     * onActivityResult read back. Without a map, zoomLevelCurr is written instead, which is still
     * -1 when no camera-idle event has happened yet.
     */
    @Override
    void savePrefs() {
        SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (mMap != null)
            editor.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
        else
            editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);

        // The center is stored only when LocStart is 52, which is also what a missing key reads
        // as; onMapReady restores the saved center in that same case. Float.valueOf("" + double)
        // narrows each coordinate to float precision through its text form, e.g. 32.123456789 is
        // stored as roughly 32.123455.
        if (sharedPrefs.getInt("LocStart", 52) == 52 && mMap != null) {
            LatLng center = mMap.getCameraPosition().target;
            editor.putFloat("MAP_CENTER_LAT", Float.valueOf("" + center.latitude));
            editor.putFloat("MAP_CENTER_LON", Float.valueOf("" + center.longitude));
        }
        if (mMap != null)
            editor.putInt("TILE_PROVIDER", mMap.getMapType());

        // commit writes synchronously and returns only once the values are stored, so they are in
        // place before the fragment goes further into pause or save.
        editor.commit();
    }

    private void loadPref() {

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this.getActivity());

        Boolean getBoolean = sp.getBoolean("checkbox_preference", false);
        String getEditText = sp.getString("edittext_preference", "");
    }


    /**
     * Sets up preferences, the location manager, the Play-services client and the map request,
     * then subscribes to advisories and wires the check boxes. prefs is assigned here, and
     * onMapReady, onActivityResult and getBitmapGraphicForStation read it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The API client and the map are requested only when the Play-services check passes;
        // onStart and onStop skip the client when it is null, and onResume calls setUpMapIfNeeded
        // again.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
            setUpMapIfNeeded();
        }
        popupAdapter = new PopupAdapter(getActivity(), getActivity().getLayoutInflater());
        // Only a restore sets the flag to true; onMapLoaded runs areaQuery when the flag is still
        // null or when no regions are loaded.
        if (savedInstanceState != null) isSavedInstanceState = true;

        // The advisory reply is stored in advisoryGlobal and all view work is posted with
        // runOnUiThread; the activity and then the view are checked first, since the fragment may
        // have lost either by the time the reply comes.
        DataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(final Advisory advisory) {
                if (getActivity() == null) return;
                advisoryGlobal = advisory;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (getView() == null) return;
                        Button btPagerPrev = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause = (Button) getView().findViewById(R.id.btPagerPlay_Pause);
                        Button btPagerNext = (Button) getView().findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) getView().findViewById(R.id.viewFlipperAdvisory);
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));

                        // Each advisory item becomes one TextView page in the flipper. With two or
                        // more pages the flipper starts on its own and flips every 3000 ms, e.g.
                        // three advisories cycle every 3 s; a single page leaves flipping off and
                        // shows the play icon.
                        if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {
                            for (Advisory.AdvisoryItem advisoryItem : advisoryGlobal.getAdvisoryItemList()) {
                                TextView text = new TextView(getActivity());
                                int padding = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                                text.setPadding(padding, padding / 2, padding, padding / 2);
                                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                text.setGravity(Gravity.AXIS_PULL_AFTER);
                                text.setText(advisoryItem.toString());
                                text.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                text.setAlpha(0.9f);
                                text.setTextColor(Color.WHITE);
                                viewFlipperAdvisory.addView(text);
                            }
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(3000); //3 sec.
                                viewFlipperAdvisory.startFlipping();
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(3000); //3 sec.
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        } else {
                            // With no advisory list or an empty one, a single placeholder page
                            // with the No_Current_Advisories text is shown, flipping stays off and
                            // the play icon is set.
                            TextView text = new TextView(getActivity());
                            int padding = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                            text.setPadding(padding, padding / 2, padding, padding / 2);
                            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            text.setGravity(Gravity.AXIS_PULL_AFTER);
                            text.setText(R.string.No_Current_Advisories);
                            text.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            text.setAlpha(0.8f);

                            text.setTextColor(Color.WHITE);

                            viewFlipperAdvisory.addView(text);

                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(3000); //3 sec.
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }

                        // Prev and Next each step one page and stop auto-flipping, showing the
                        // play icon. Prev loads the slide-in-from-right pair so the motion matches
                        // going back, while Next and Play load the slide-in-from-left pair.
                        // Play/Pause stops a running flipper or restarts it, swapping the icon
                        // each time.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.btPagerPrev:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;
                                    case R.id.btPagerNext:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                }
                            }
                        };
                        btPagerNext.setOnClickListener(onClickListener);
                        btPagerPrev.setOnClickListener(onClickListener);
                        btPagerPlay_Pause.setOnClickListener(onClickListener);

                        // btAdvisory toggles the pager. When its control buttons are visible, the
                        // flipper rolls out over 700 ms and the buttons are hidden in
                        // onAnimationEnd, so they stay visible until the animation ends. Otherwise
                        // the flipper and buttons are made visible first and then the flipper
                        // rolls in.
                        Button btAdvisoryShowHide = (Button) getView().findViewById(R.id.btAdvisory);
                        btAdvisoryShowHide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final LinearLayout llAdvisoryControlButtons = (LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons);
                                if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {
                                    YoYo.with(Techniques.RollOut)
                                            .duration(700)
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    llAdvisoryControlButtons
                                                            .setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            })
                                            .playOn(viewFlipperAdvisory);
                                } else {
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    llAdvisoryControlButtons
                                            .setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn)
                                            .duration(700)
                                            .playOn(viewFlipperAdvisory);
                                }
                            }
                        });

                    }
                });
            }
        });


        // Checking or clearing the marker flag rebuilds the options menu, so onPrepareOptionsMenu
        // runs again; onMarkerClick sets the flag, and map taps and the info-window hide paths
        // clear it.
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                getActivity().invalidateOptionsMenu();

            }
        });

        // Wind starts checked: getWindDirection reads wind monitors only while this toggle is
        // checked, and the menu_Wind item flips it with performClick before redrawing.
        chbWind.setChecked(true);

        chbWind.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });


        // On a fresh start the button named by mapModeButtonDefaultResId becomes btnlastPressed,
        // selected and labeled with the current pollutant name. Drawing, info windows and chart
        // builders switch on btnlastPressed's id, so it has to be set before stations are drawn.
        if (savedInstanceState == null) {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            SpannableStringBuilder spannableString = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName",
                    getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(spannableString);
            btnlastPressed.setMapModePollutant(pollutantModeDrawMap.getName());
            btnlastPressed.setSelected(true);
        }


    }

    /**
     * Connects the API client while the fragment is started; onStop disconnects it, and
     * onConnected then passes the last known location to the map.
     */
    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();

        if ((googleApiClient != null)) {
            googleApiClient.connect();
        }
    }

    /**
     * mapView.onResume runs before the map is requested, and loadRegions runs on every resume, so
     * region data and markers are fetched again whenever the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        LogUtil.i("FragmentMap");
        super.onResume();
        LogUtil.e("regionListGlobal=" + regionListGlobal);
        mapView.onResume();
        setUpMapIfNeeded();
        loadRegions();
    }

    /**
     * Preferences are saved before the MapView pauses, while mMap still reports the current
     * camera.
     */
    @Override
    public void onPause() {
        LogUtil.i("");
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    /**
     * Location updates stop before the API client disconnects.
     */
    @Override
    public void onStop() {
        LogUtil.i("");
        super.stopLocationUpdates();
        if ((googleApiClient != null)) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i("");
        // The retained instance outlives its view: the MapView goes with each view, the last one
        // before onDestroy too, and the next view's MapView is asked for its own map.
        mapView.onDestroy();
        mMap = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();


    }

    /**
     * Passed on so the MapView can release what it holds under memory pressure.
     */
    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Only RESULT_OK results are handled. Request code 22 re-reads TILE_PROVIDER, with 1 when
     * missing, and applies it as the map type; that branch dereferences mMap, so it relies on the
     * map being ready.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 11:
                break;
            case 22:
                int mapTileVal = prefs.getInt("TILE_PROVIDER", 1);
                mMap.setMapType(mapTileVal);
                break;
            default:
        }
    }

    /**
     * Consumes Back only while an info window is open, closing it and clearing the marker flag;
     * otherwise it returns false so the host handles Back.
     */
    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:"
                    + mLastShownInfoWindowMarker.isVisible());
            mLastShownInfoWindowMarker.hideInfoWindow();
            chbIsMrkerDism.setChecked(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards only when mListener is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        LogUtil.i("");
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    /**
     * Adjusts the wind icon and the favorites item, but only while the host MapBaseActivity's
     * navigation drawer is closed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {


            // The icon follows chbWind, so every toggle followed by invalidateOptionsMenu keeps
            // the item in step with the markers.
            if (!chbWind.isChecked())//chbWind toggle
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            else
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);

            // The favorites item is hidden once a tap-placed forecast marker exists, because that
            // marker's id is ConstAppollution.InvalidValue as text and names no real station.
            if (stationMarkerForForecastOnly != null && stationMarkerForForecastOnly.getId().equals("" + ConstAppollution.InvalidValue.intValue()))
                menu.findItem(R.id.menu_StationFav).setVisible(false);

        }
    }

    /**
     * Handles the wind, map and favorites items; each path that changes state also calls
     * invalidateOptionsMenu so the menu is rebuilt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogUtil.i(menuItem.getTitle().toString());
        super.onOptionsItemSelected(menuItem);

        int id = menuItem.getItemId();
        switch (id) {
            // Marker bitmaps carry the wind arrow, so after toggling chbWind every marker is
            // cleared and all regions are redrawn from regionListGlobal for monPollIdDraw.
            case R.id.menu_Wind:
                chbWind.performClick();//chbWind toggle
                mMap.clear();
                mClusterManager.clearItems();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();

                return true;

            case R.id.menu_Map:
                // While an info window is open, the first tap only closes it and returns false;
                // the next tap moves the camera.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {

                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return false;
                } else {
                    // Without an areaLayer the camera fits the bounds built from the south, west,
                    // north and east string resources, parsed as doubles, with 50 px padding;
                    // otherwise it fits the layer's bounding box.
                    if (areaLayer == null) {

                        LatLng defaultSWBound = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
                        LatLng defaultNEBound = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
                        LatLngBounds defaultLatLngBounds = new LatLngBounds(defaultSWBound, defaultNEBound);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(defaultLatLngBounds, 50));
                    } else {
                        LogUtil.e("mMap=" + mMap);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), 50));
                    }
                    getActivity().invalidateOptionsMenu();
                }
                return true;

            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                getActivity().invalidateOptionsMenu();
                if (mLastShownInfoWindowMarker != null) {
                    // The snippet holds the station id, because StationMarkerRenderer sets each
                    // snippet to StationMarker.getId(); Integer.valueOf throws
                    // NumberFormatException on a non-numeric snippet.
                    int stationId = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String stationName = mLastShownInfoWindowMarker.getTitle();
                    Station station = new Station(stationId, stationName);
                    addStationToFavorites(station);
                    return true;
                }
                break;
        }

        // Unhandled items, and the favorites item when no marker has been shown, fall through to
        // the superclass.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Both this and onMenu open the host's options menu, which in turn runs onPrepareOptionsMenu.
     */
    @Override
    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }


    @Override
    public void onMenu(View btn) {
        getActivity().openOptionsMenu();
    }

    /**
     * Percentage set by updateLayersVisibility from the zoom level; it starts at 50.
     */
    int alphaOfRegionLayerInPercent = 50;

    /**
     * Wires clustering, listeners, UI settings and the starting camera. The cluster manager is
     * created before StationMarkerRenderer because the renderer's constructor passes mMap and
     * mClusterManager, and setMarkersToCluster runs before the renderer is installed so the first
     * render already uses the resource setting.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            LogUtil.e("");
            mMap = googleMap;

            mClusterManager = new ClusterManager<>(getActivity(), googleMap);
            stationMarkerRenderer = new StationMarkerRenderer();
            stationMarkerRenderer.setMarkersToCluster();
            mClusterManager.setRenderer(stationMarkerRenderer);
            mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm());

            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            googleMap.setOnCameraIdleListener(mClusterManager);
            // The renderer receives move-start events directly. Camera-idle goes to the cluster
            // manager, which first passes it on to a renderer implementing the idle listener, here
            // updating zoomLevelCurr, and then decides whether to re-cluster.
            googleMap.setOnCameraMoveStartedListener(stationMarkerRenderer);
            googleMap.setOnMarkerClickListener(mClusterManager);

            // Both marker collections use popupAdapter for their windows. The map's own adapter is
            // the marker manager, which routes each marker to the adapter of the collection it
            // belongs to.
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(popupAdapter);

            googleMap.setOnInfoWindowClickListener(mClusterManager);
            googleMap.setOnInfoWindowCloseListener(popupAdapter);
            googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

            // Set a listener for a marker, cluster, or info window click.
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);


            googleMap.setOnMapClickListener(this);

            // The fragment acts as the map's location source: activate stores the map's listener,
            // and onLocationChanged and onConnected push locations into it for the blue dot.
            googleMap.setLocationSource(this);
            googleMap.setMyLocationEnabled(true);

            googleMap.setOnMyLocationButtonClickListener(this);

            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.getUiSettings().setTiltGesturesEnabled(false);
            googleMap.setBuildingsEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            // TILE_PROVIDER holds the value savePrefs last read from getMapType; when it is
            // missing, 1 is used, which is GoogleMap.MAP_TYPE_NORMAL.
            int mapTileVal = prefs.getInt("TILE_PROVIDER", 1);
            googleMap.setMapType(mapTileVal);


            // Default bounds come from the south, west, north and east string resources; their
            // center is the fallback camera target when no location or saved center applies.
            LatLng defaultSWBound = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
            LatLng defaultNEBound = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
            LatLngBounds defaultLatLngBounds = new LatLngBounds(defaultSWBound, defaultNEBound);
            LatLng centerBounds = defaultLatLngBounds.getCenter();


            // The fused client answers asynchronously and only updates locationMyLast for later
            // use; the synchronous lookups below are what set the starting center now.
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getActivity());
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    locationMyLast = location;
                }
            });
            // The fallback order is the fused last location, once connected, then the GPS
            // provider, then the network provider. Any of them may return null.
            if (googleApiClient != null && googleApiClient.isConnected())
                locationMyLast = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (locationMyLast == null) {
                locationMyLast = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationMyLast == null)
                    locationMyLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // A location found by any of the sources becomes the center.
            if (locationMyLast != null)
                centerBounds = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());

            // When LocStart is 52 or missing, the saved center replaces even a live location;
            // before anything has been saved both stored coordinates read as 0.
            if (prefs.getInt("LocStart", 52) == 52) {
                centerBounds = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
            }

            LogUtil.e("Northlincs centerBounds " + centerBounds.toString());

            // A latitude or longitude of exactly 0 counts as no center, so the camera jumps to the
            // default bounds. The screen size is passed to newLatLngBounds because the map may not
            // be laid out yet. The padding is 2% of the screen width, e.g. 1080 px gives 21 px.
            if (centerBounds.latitude == 0 || centerBounds.longitude == 0) {
                LogUtil.e("bounds " + defaultLatLngBounds.toString());
                int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.02); // offset from edges of the map in pixels
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultLatLngBounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, padding));
            } else {
                LogUtil.e("notBounds " + centerBounds.latitude + "," + centerBounds.longitude);
            }

            // Here a missing LocStart reads as 54, not 52, so with no stored value the default
            // bounds are applied again. Case 50 flies to the location at zoom 13 over 3000 ms,
            // then animates to that location, or to centerBounds, at the saved zoom, 12 when
            // missing. Case 51 leaves the camera where it is. Case 52 animates to the saved center
            // and zoom. Any other value animates to the default bounds with no padding.
            switch (prefs.getInt("LocStart", 54)) {
                case 50:
                    if (locationMyLast != null) {
                        googleMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()),
                                        13), 3000, null);
                    }
                    LatLng finalCenterBounds = centerBounds;
                    if (locationMyLast != null)
                        finalCenterBounds = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());

                    googleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition.Builder(
                                            googleMap.getCameraPosition())
                                            .target(finalCenterBounds)
                                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12f))
                                            .build()));
                    break;
                case 51:
                    break;
                case 52:
                    LatLng savedCenter = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0),
                            prefs.getFloat("MAP_CENTER_LON", 0));
                    googleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition.Builder(
                                            googleMap.getCameraPosition())
                                            .target(savedCenter)
                                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12f))
                                            .build()));
                    break;
                case 54:
                    int padding1 = (int) (getResources().getDisplayMetrics().widthPixels * 0.02); // offset from edges of the map in pixels
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultLatLngBounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, padding1));
                    break;
                default:
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(defaultLatLngBounds, 0));
                    break;
            }
            // Runs once the tiles are loaded. On a fresh start, or with no regions loaded, it
            // starts areaQuery, whose task ends by calling loadRegions. When ScreenStart is 2, it
            // then adds FragmentGridStations over the map with flip animations and a back-stack
            // entry, so Back returns to the map.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LogUtil.e("onMapLoaded");
                    getActivity().setTheme(R.style.AppTheme);

                    LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
                    if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
                        areaQuery();

                        int screenStart = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("ScreenStart", 1);

                        if (screenStart == 2) {

                            FragmentGridStations fragmentGrid = new FragmentGridStations();

                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(
                                    R.animator.card_flip_right_in,
                                    R.animator.card_flip_right_out,
                                    R.animator.card_flip_left_in,
                                    R.animator.card_flip_left_out);

                            transaction.add(R.id.content_frame, fragmentGrid);
                            transaction.addToBackStack(FragmentGridStations.TAG);
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // when the activity has already saved its state by the time the
                            // callback fires.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }

    private void setUpMapIfNeeded() {
        LogUtil.e("");
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // MapsInitializer must run before the map is requested so that the map factories are
            // ready. The null check on mMap keeps getMapAsync from being called again once the map
            // is set, until onDestroyView clears it.
            MapsInitializer.initialize(getActivity());
            mapView.getMapAsync(this);
        }
    }

    /**
     * Last zoom seen on camera idle, -1 before the first idle event. shouldRenderAsCluster groups
     * stations only at zoom 9 or less, and updateLayersVisibility changes the region-layer alpha
     * above zoom 10.
     */
    private float zoomLevelCurr = -1;
    private boolean isZooming = false;

    /**
     * Above zoom 10 the region-layer alpha is 40 percent, otherwise 50; e.g. zoom 11 gives 40 and
     * zoom 10 gives 50.
     */
    public void updateLayersVisibility() {
        if (zoomLevelCurr > 10) {
            alphaOfRegionLayerInPercent = 40;
        } else
            alphaOfRegionLayerInPercent = 50;
    }

    /**
     * Any map tap clears the marker flag. In forecast mode the tap places the single forecast-only
     * marker at the tapped point; in the other modes it removes that marker and re-clusters.
     */
    @Override
    public void onMapClick(final LatLng latLng) {
        chbIsMrkerDism.setChecked(false);
        switch ("Northlincs") {
            case "Bangkok":
            case "IsraelFloods":
                return;
        }
        // btnlastPressed may still be null before a mode is chosen; the tap is then handled as a
        // non-forecast tap.
        if (null != btnlastPressed && btnlastPressed.getId() == R.id.btForecast) {
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);

            tv.setText("Forecast \nClick For Details");
            iconGenerator.setContentView(tv);
            Bitmap iconBitmap = iconGenerator.makeIcon();

            if (stationMarkerForForecastOnly != null) {
                mClusterManager.removeItem(stationMarkerForForecastOnly);
            }
            // The id is InvalidValue as text, which onInfoWindowClick treats as a virtual station
            // built from this position. The float argument is Float.MAX_VALUE, while station
            // markers pass their reading or INVALID_VALUE there.
            stationMarkerForForecastOnly = new StationMarker("", "" + ConstAppollution.InvalidValue.intValue(), iconBitmap, Float.MAX_VALUE, latLng);
            mClusterManager.addItem(stationMarkerForForecastOnly);
            mClusterManager.cluster();

            // The renderer's lookup is a first guess; a scan of the rendered markers for a snippet
            // equal to the marker id then replaces it with the last match found.
            markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
            for (Marker marker : mClusterManager.getMarkerCollection().getMarkers())
                if (marker.getSnippet().equals(stationMarkerForForecastOnly.getId())){
                    LogUtil.e("getMarkers equals virtual stationMarkerForForecastOnly" + stationMarkerForForecastOnly.getName() + " " + stationMarkerForForecastOnly.getId());
                    markerForForecastOnly = marker;
                }

            LogUtil.e("virtual markerForForecastOnly " + markerForForecastOnly);

        } else {
            if (stationMarkerForForecastOnly != null) {
                mClusterManager.removeItem(stationMarkerForForecastOnly);
                mClusterManager.cluster();
            }
        }
    }

    /**
     * With a rendered cluster marker, the tap is handled like a marker tap on it. Without one, an
     * item lying exactly at the cluster position makes the method return false so the event is not
     * consumed; otherwise the last shown marker is passed to onMarkerClick.
     */
    @Override
    public boolean onClusterClick(Cluster<StationMarker> cluster) {
        LogUtil.e("cluster:" + cluster);

        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if (marker == null) {

            String stationsInCluster = "stationsInCluster:\n";
            for (StationMarker item : cluster.getItems())
                stationsInCluster += item + "     ";
            LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
            LogUtil.e(stationsInCluster);
            marker = mLastShownInfoWindowMarker;
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition().equals(cluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + stationMarker.toString());
                    LogUtil.e("marker=" + stationMarkerRenderer.getMarker(stationMarker) + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
                    LogUtil.e(stationsInCluster);
                    return false;

                }
            }

        }

        return onMarkerClick(marker);
    }

    /**
     * Records the item's rendered marker as the last shown one before delegating; when no marker
     * is rendered for the item, onMarkerClick returns false.
     */
    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);

        mLastShownInfoWindowMarker = stationMarkerRenderer.getMarker(stationMarker);
        return onMarkerClick(mLastShownInfoWindowMarker);
    }

    /**
     * A rendered cluster marker carries the top station's title and id snippet, set in
     * onBeforeClusterRendered, so its snippet is parsed as the station id. Without a rendered
     * marker, the first item at the cluster's exact position is handled as an item click.
     */
    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> cluster) {
        LatLng latlng = cluster.getPosition();
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if (marker != null) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            onInfoWindowClick(Integer.parseInt(marker.getSnippet()), marker.getTitle(),
                    new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
        } else
            for (StationMarker stationMarker : cluster.getItems())
                if (stationMarker.getPosition().equals(latlng)) {
                    LogUtil.e(" stationMarker:" + stationMarker.getTitle() + " " + stationMarker.getSnippet());
                    onClusterItemInfoWindowClick(stationMarker);
                    break;
                }
    }

    /**
     * StationMarker ids are station ids as text, so Integer.parseInt throws for a non-numeric id.
     */
    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e(" stationMarker:" + stationMarker.getTitle() + " " + stationMarker.getSnippet());
        onInfoWindowClick(Integer.parseInt(stationMarker.getId()), stationMarker.getTitle(),
                new daltara.max.apiadapter.models.Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude));
    }


    /**
     * A real station outside forecast mode goes to the host's OnInfoWindowMarkerClick, looked up
     * in regionListGlobal. In forecast mode, or for the tap-placed marker whose id is
     * InvalidValue, a FragmentMonitorChart opens instead. A real station then uses its monitor for
     * the current pollutant, while a virtual station is built from the location with a single
     * active monitor made from Monitor.getMonitorForDescription.
     */
    private void onInfoWindowClick(Integer stationId, String title, @Nullable daltara.max.apiadapter.models.Location location) {
        if (!stationId.equals(ConstAppollution.InvalidValue) && pollutantModeDrawMap.getDrawMapMode() != DrawMapMode.Forecast) {
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, stationId));
        } else {
            LogUtil.e("Open FragmentMonitorChart Forecast mode");
            Station station;
            Monitor monitorRow;
            if (!stationId.equals(ConstAppollution.InvalidValue)) {
                station = Station.getStationFromRegionsList(regionListGlobal, null, stationId);

                monitorRow = station.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());

            } else {
                // On this path location is the only source of the virtual station's coordinates,
                // so it must be non-null here despite the annotation.
                station = new Station(stationId.intValue(), "", new daltara.max.apiadapter.models.Location(location.getLatitude().doubleValue(), location.getLongitude().doubleValue()));
                monitorRow = new Monitor(Monitor.getMonitorForDescription(regionListGlobal, pollutantModeDrawMap.getPollutantId()));
                monitorRow.setActive(true);
                station.setMonitors(Collections.singletonList(monitorRow));
            }
            FragmentMonitorChart.openFragmentMonitorChart(station, monitorRow, pollutantModeDrawMap, getFragmentManager());
        }
    }

    /**
     * Returns false for a null marker, a marker without a snippet and markerUser, which leaves the
     * map's default handling. Otherwise it records the marker, sets the marker flag, tells the
     * host, opens the window and pans so the window fits.
     */
    public boolean onMarkerClick(Marker marker) {

        if (marker == null || marker.getSnippet() == null) return false;

        LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
        if (marker == markerUser) {
            return false;
        }
        mLastShownInfoWindowMarker = marker;
        chbIsMrkerDism.setChecked(true);

        ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();

        // The camera target is a point above the marker by the map container's height divided by
        // 2.5. E.g. with a 1000 px container and the marker at y=600 the target is at y=200; once
        // that point becomes the center at y=500, the marker sits at y=900, leaving the upper
        // screen for its window.
        RelativeLayout fragmentMap = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        int marginInfoWindow = fragmentMap.getHeight();
        Projection projection = mMap.getProjection();
        LatLng markerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        Point markerScreenPosition = projection.toScreenLocation(markerLatLng);
        Point pointHalfScreenAbove = new Point(markerScreenPosition.x, (int) (markerScreenPosition.y - (marginInfoWindow / 2.5)));
        LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);

        // The window opens before the camera moves, and returning true marks the tap as handled,
        // so the map does not also center on the marker by itself.
        marker.showInfoWindow();
        CameraUpdate center = CameraUpdateFactory.newLatLng(aboveMarkerLatLng);
        mMap.animateCamera(center);

        return true;
    }

    public void onInfoWindowClickTest(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getId())));
    }

    /**
     * Returns false when no marker has been shown yet.
     */
    @Override
    public Boolean isInfoWindowShown() {
        if (mLastShownInfoWindowMarker != null) {
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        }
        return false;
    }

    /**
     * Clears the marker flag first, which rebuilds the options menu, and then closes the last
     * shown window; it dereferences mLastShownInfoWindowMarker directly.
     */
    @Override
    public void hideInfoWindow() {
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    @Override
    public void setMapType(int mapType) {
        mMap.setMapType(mapType);
    }


    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);

        // On connect, the last known fix is pushed to the map's blue dot once activate has
        // supplied a listener.
        if (super.locationMyLast != null && this.onLocationChangedListener != null)
            this.onLocationChangedListener.onLocationChanged(locationMyLast);

    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");
        // The listener is null between deactivate and activate; then the location is only kept.
        if (this.onLocationChangedListener != null) this.onLocationChangedListener.onLocationChanged(location);
        this.locationMyLast = location;
    }

    /**
     * Listener the map hands over in activate and takes back in deactivate; since the map uses
     * this fragment as its LocationSource, it is the only path by which locations reach the blue
     * dot.
     */
    private LocationSource.OnLocationChangedListener onLocationChangedListener;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        LogUtil.e("");
        this.onLocationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        LogUtil.e("");
        this.onLocationChangedListener = null;
    }

    /**
     * The return value of updateMyLoc tells the map whether the button click was handled.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return updateMyLoc();
    }

    /**
     * Moves the camera to the user's location at zoom 13 over 2000 ms. A non-null answer from the
     * fused client also animates there and feeds onLocationChanged when it arrives. The
     * synchronous fallbacks animate at once when they find a location. Both branches return true,
     * so the map's own my-location move does not run.
     */
    @Override
    protected boolean updateMyLoc() {
        LogUtil.e(" MapGoogleMeteoFragment");

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getActivity());
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    myLatLng,
                                    13), 2000, null);

                    onLocationChanged(location);   // feed the Maps blue dot with the location.
                    LogUtil.e("MyLocation MY on onSuccess");
                }

            }
        });
        Location mylocation = googleApiClient != null && googleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(
                googleApiClient) : null;
        if (mylocation == null) {
            mylocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mylocation == null)
                mylocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (mylocation != null) {
            LatLng myLatLng = new LatLng(mylocation.getLatitude(), mylocation.getLongitude());
            mMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            myLatLng,
                            13), 2000, null);

            LogUtil.e("MyLocation MY");
            return true;
        } else {
            LogUtil.e("MyLocation DEF");
            return true;
        }
    }


    RelativeLayout advisoryLayout;

    /**
     * Shows listMadads, which the caller sets for this mode beforehand, in a modal list popup
     * anchored under the pressed button, as wide as the button and as tall as its measured
     * content. Choosing an entry switches the shared mode and pollutant and redraws every station.
     */
    public void listPopWinByBtn(final View view, int textByTagResId) {
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        final MapModeButton btnPressed = (MapModeButton) getView().findViewById(view.getId());
        btnPressed.setSelected(true);
        adapterMadad = new AdapterMadad(getActivity(), listMadads, view.getId());

        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(view);
        listPopupWindow.setWidth(btnPressed.getWidth());

        int height = HelperMyViews.measureContentHeight(adapterMadad, btnPressed.getWidth());
        listPopupWindow.setHeight(height);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        // On closing without a choice, the button is deselected unless it is the current mode
        // button. On a choice, dismiss runs before btnlastPressed is updated, so this can deselect
        // the new button; onItemClick selects it again afterwards.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (btnPressed != btnlastPressed) {
                    btnPressed.setSelected(false);
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // An open window shows data of the old mode, so it is closed before switching.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                }
                listPopupWindow.dismiss();
                switch ("Northlincs") {
                    case "IsraelMeteo":
                        btDailySummary.setText(getResources().getString(R.string.DailySummary));
                        break;
                    default:
                        btDailySummary.setText(getResources().getString(R.string.DailySummary));
                        break;
                }
                // All three buttons are reset to their plain labels and unselected; then only the
                // pressed one gets the chosen name and selection and becomes btnlastPressed.
                btDailySummary.setSelected(false);
                btMet.setText(getResources().getString(R.string.meteorologia));
                btMet.setSelected(false);
                btForecast.setText(getResources().getString(R.string.Forecast));
                btForecast.setSelected(false);
                btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName()).setSelected(true);
                btnlastPressed = btnPressed;
                switch ("Northlincs") {
                    case "IsraelFloods":
                        break;
                    case "IsraelMeteo":
                        break;
                    default:
                        mMap.clear();
                        break;
                }
                // In the default branch the map's overlays and markers were cleared; cluster items
                // are cleared in every case, so drawStationsFromGlobalRegions starts from an empty
                // set.
                mClusterManager.clearItems();

                // monPollIdDraw and pollutantModeDrawMap are the shared choice that markers,
                // legend, cluster ordering and info windows read; the draw mode comes from which
                // button was pressed.
                monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                pollutantModeDrawMap.initialise(monPollIdDraw, adapterMadad.getItem(position).getMadadName(),
                        PollutantModeDrawMap.Utils.initDrawMapMode(btnPressed.getId()),
                        adapterMadad.getItem(position).getMadadTargets());
                // Physical stations are the default; only a checked choice in the toggle group
                // changes the value, so a group with nothing checked keeps true.
                Boolean isPhysicalStation = true;
                SingleSelectToggleGroup svStationsPhysicalVirtual = (SingleSelectToggleGroup) getView().findViewById(R.id.stationsPhysicalVirtualToggleGroup);

                switch (svStationsPhysicalVirtual.getCheckedId()) {
                    case R.id.choice_Physical:
                        isPhysicalStation = true;
                        break;
                    case R.id.choice_Virtual:
                        isPhysicalStation = false;
                        break;
                }
                pollutantModeDrawMap.setPhysicalStation(isPhysicalStation);
                // The model run time arrives in a callback and is skipped once the fragment has no
                // activity. A null date blanks the label; otherwise it shows the
                // data_date_creation string followed by the formatted date. The label is set on
                // the UI thread.
                ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(monPollIdDraw, new ModelRunTime.ModelRunTimeReceivedListener() {
                    @Override
                    public void onModelRunTimeReceivedListener(@Nullable final Date dateModelRun) {

                        if (getActivity() == null) return;

                        final String strDateModel = dateModelRun != null ?
                                MapGoogleMeteoFragment.this.getString(R.string.data_date_creation)
                                        + " "
                                        + DateUtil.dateToString(dateModelRun, ApplicationMy.getContext())
                                : "";

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                TextView modelRunTime = ((TextView) getActivity().findViewById(R.id.tvModelRunTime));
                                modelRunTime.setText(strDateModel);

                            }
                        });
                    }
                });

                switch ("Northlincs") {
                    case "IsraelFloods":
                        if (btnPressed.getId() == R.id.btDailySummary) {
                            if (groundOverlayLayer != null && groundOverlayLayer.isVisible())
                                groundOverlayLayer.remove();
                            if (streamsOverlayLayer != null)
                                streamsOverlayLayer.removeAdditionData();

                            loadLayerMapPollutant(monPollIdDraw);
                            return;
                        } else {
                            if (groundOverlayLayer != null && groundOverlayLayer.isVisible())
                                groundOverlayLayer.remove();
                            if (streamsOverlayLayer != null) {
                                streamsOverlayLayer.removeAdditionData();
                                streamsOverlayLayer.steamsDataVisibility(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Redraws every region for the new pollutant from the cached regionListGlobal; no
                // new data is requested here.
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        listPopupWindow.show();
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }

    /**
     * Shows a non-cancelable progress dialog while running; on completion it dismisses the dialog
     * and adds a returned layer to the map, printing any IOException or XmlPullParserException.
     */
    private class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
        ProgressDialog progressDialog;
        KmlLayer kmlLayerToBuild;

        public AsyncKmlLayerTask(KmlLayer kmlLayer) {
            this.kmlLayerToBuild = kmlLayer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query KML task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected KmlLayer doInBackground(Integer... values) {
            return null;
        }


        @Override
        protected void onPostExecute(KmlLayer kmlLayer) {
            super.onPostExecute(kmlLayer);
            progressDialog.dismiss();


            if (kmlLayer != null) {
                try {
                    kmlLayer.addLayerToMap();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }

        private void moveCameraToKml(KmlLayer kmlLayer) {
            Iterable<KmlContainer> kmlContainer = kmlLayer.getContainers();
            KmlContainer container = kmlContainer.iterator().next();
            container = container.getContainers().iterator().next();

            // first placemark of the nested container
            KmlPlacemark placemark = container.getPlacemarks().iterator().next();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            KmlPolygon kmlPolygon = (KmlPolygon) placemark.getGeometry();
            Iterator<LatLng> iter = kmlPolygon.getOuterBoundaryCoordinates().iterator();

            while (iter.hasNext()) {

                LatLng coordinate = iter.next();

                builder.include(coordinate);

            }
        }
    }

    /**
     * Builds, but does not show, a focusable popup 250 px wide listing listMadads, and marks the
     * pressed button with the primary text color on white.
     */
    public PopupWindow popupWindowMadads(final View view, int index) {
        final PopupWindow popup = new PopupWindow(getActivity());
        final MapModeButton btnPressed = (MapModeButton) getView().findViewById(view.getId());
        btnPressed.setTextColor(getResources().getColor(R.color.primary));
        btnPressed.setBackgroundColor(Color.WHITE);

        final ListView listView = new ListView(getActivity());
        listView.setScrollbarFadingEnabled(false);
        adapterMadad = new AdapterMadad(getActivity(), listMadads);
        adapterMadad.setMadadList(listMadads);
        listView.setAdapter(adapterMadad);

        popup.setFocusable(true);
        popup.setWidth(250);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.AnimationPopup);
        popup.setContentView(listView);
        return popup;

    }

    /**
     * Draws the legend for pollId and then, for a few ids, downloads a KML file and overlays it;
     * any other id only updates the legend. Ids 901 and 902 build streamsOverlayLayer from the KML
     * with inverted colors, while 910 and 911 place the downloaded image as a ground overlay.
     */
    protected void loadLayerMapPollutant(int pollId) {

        drawLegendByPollId(pollId);
        switch (pollId) {
            case 901:
                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), pollId, new KmlFile.KmlFileReceivedListener() {
                    @Override
                    public void onKmlFileReceivedListener(InputStream inputStream) {
                        // The overlay is built inside the download callback, before switching to
                        // the UI thread, and is created once and reused by later downloads.
                        if (streamsOverlayLayer == null)
                            streamsOverlayLayer = new OverlayLayer(mMap);

                        // isColorInverted is a static flag read while the layer is built, so it is
                        // set just around buildOverlayLayer and reset afterwards so later builds
                        // use the normal colors.
                        KmlReaderMax.isColorInverted = true;
                        streamsOverlayLayer.buildOverlayLayer(inputStream, true);
                        KmlReaderMax.isColorInverted = false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only one kind of overlay is shown at a time: a visible ground
                                // overlay is removed before the stream layer is added, the layer's
                                // extra data is hidden, and cluster() re-renders the markers.
                                if (groundOverlayLayer != null && groundOverlayLayer.isVisible())
                                    groundOverlayLayer.remove();

                                streamsOverlayLayer.addLayerToMap();
                                streamsOverlayLayer.steamsDataVisibility(false);

                                mClusterManager.cluster();
                                LogUtil.e("streamsLayer(My OverlayLayer) added to map");
                            }
                        });
                    }
                });

                break;

            // Same steps as the previous case, for this id's file.
            case 902:
                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), pollId, new KmlFile.KmlFileReceivedListener() {
                    @Override
                    public void onKmlFileReceivedListener(InputStream inputStream) {
                        if (streamsOverlayLayer == null)
                            streamsOverlayLayer = new OverlayLayer(mMap);

                        KmlReaderMax.isColorInverted = true;
                        streamsOverlayLayer.buildOverlayLayer(inputStream, true);
                        KmlReaderMax.isColorInverted = false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groundOverlayLayer != null && groundOverlayLayer.isVisible())
                                    groundOverlayLayer.remove();

                                streamsOverlayLayer.addLayerToMap();
                                streamsOverlayLayer.steamsDataVisibility(false);

                                mClusterManager.cluster();
                                LogUtil.e("streamsLayer(My OverlayLayer) added to map");
                            }
                        });
                    }
                });

                break;
            case 910:
            case 911:

                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), pollId, new KmlFile.KmlFileReceivedListener() {
                    @Override
                    public void onKmlFileReceivedListener(final InputStream inputStream) {
                        // Parsing, bitmap decoding and the overlay all run in the posted runnable
                        // on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both streams are closed on success and on failure.
                                try (InputStream downloaded = inputStream;
                                     InputStream mKMLstream = getActivity().getResources().openRawResource(R.raw.rain_map_kml)) {
                                    if (streamsOverlayLayer != null) {
                                        streamsOverlayLayer.removeAdditionData();
                                        streamsOverlayLayer.steamsDataVisibility(true);
                                    }
                                    Serializer serializer = new Serializer();
                                    // The bounds come from the LatLonBox of the GroundOverlay in
                                    // the bundled rain_map_kml resource, not from the download;
                                    // its south, west, north and east strings are parsed as
                                    // doubles.
                                    LatLonBox latLonBox =
                                            ((daltara.lib.kmlreadermax.model.GroundOverlay) serializer.read(
                                                    mKMLstream
                                            ).getFeature()).getLatLonBox();


                                    LatLng defaultSWBound = new LatLng(Double.parseDouble(latLonBox.getSouth()), Double.parseDouble(latLonBox.getWest()));
                                    LatLng defaultNEBound = new LatLng(Double.parseDouble(latLonBox.getNorth()), Double.parseDouble(latLonBox.getEast()));
                                    LatLngBounds defaultLatLngBounds = new LatLngBounds(defaultSWBound, defaultNEBound);

                                    // The downloaded stream is decoded as the overlay image and
                                    // stretched over those bounds; the field keeps the new overlay
                                    // so a later mode can remove it.
                                    groundOverlayLayer = mMap.addGroundOverlay(new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(inputStream)))
                                            .positionFromBounds(defaultLatLngBounds));

                                    mClusterManager.cluster();

                                } catch (XmlPullParserException e) {
                                    // A failed parse or decode only prints the trace, and no
                                    // overlay is added.
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;

        }
    }

    /**
     * Rebuilds all station markers from the cached regionListGlobal: items are cleared, the legend
     * is redrawn, then each region is drawn, each ending with a cluster() call. Regions must
     * already be loaded.
     */
    protected void drawStationsFromGlobalRegions(final Integer pollutantId) {

        mClusterManager.clearItems();
        drawLegendByPollId(pollutantId);
        for (Region region : regionListGlobal) {
            drawRegion(pollutantId, region);
        }
    }

    /**
     * Adds a marker for each station of the region and re-clusters once afterwards, so rendering
     * starts only after all of the region's items are in; both branches do the same work.
     */
    @Override
    protected void drawRegion(final Integer pollutantId, Region region) {

        switch (pollutantId.toString()) {
            case "321":
                for (final Station station : region.getStationsList()) {
                    drawStation(pollutantId, station);
                }
                mClusterManager.cluster();
                break;
            default:
                for (final Station station : region.getStationsList()) {
                    drawStation(pollutantId, station);
                }
                mClusterManager.cluster();
                break;
        }
    }

    /**
     * Decides whether a station gets an index marker or a monitor marker for pollutantId, after
     * the category and location filters.
     */
    protected void drawStation(final Integer pollutantId, final Station station) {
        Boolean isIndex = PollutantUtils.isIndexPollutant(pollutantId);

        // A station whose category is not in the mode's category list is skipped, unless that list
        // contains an empty entry, in which case every category is drawn.
        if (!pollutantModeDrawMap.getCategoriesList().contains(station.getCategory()))
            if (pollutantModeDrawMap.getCategoriesList() != null &&
                    !pollutantModeDrawMap.getCategoriesList().contains("")
                    )
                return;

        // Inactive stations and stations with an empty location draw nothing.
        if (station.getActive() && !station.getLocation().isEmpty()) {
            if (isIndex)
                drawIndexMonitorMarker(station, station.getIndexLatest(), pollutantId, isIndex);

            else {
                // In meteorology mode, stations whose name contains "24" or the evaporation string
                // are skipped. In daily-summary mode the location is taken from the same-named
                // station found by addStationLocation. Forecast mode changes nothing here.
                switch (btnlastPressed.getId()) {
                    case R.id.btMeteo:
                        if (station.getName().contains("24") || station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut)))
                            return;

                        break;
                    case R.id.btDailySummary:
                        Station stationFromAllStations = addStationLocation(station);
                        if (stationFromAllStations != null)
                            station.setLocation(stationFromAllStations.getLocation());
                        break;
                    case R.id.btForecast:
                        break;
                }

                // The monitor for this pollutant may be null; drawMonitorMarker then returns
                // without adding a marker.
                Monitor monitorRow = station.getMonitorByPollutantId(pollutantId.intValue());
                drawMonitorMarker(station, monitorRow, isIndex);
            }
        }
    }

    /**
     * Finds the first station in any region whose name equals this one's after " 24" and "-24" are
     * removed, ignoring case; e.g. "North-24" matches "north". It copies that location into the
     * given station and returns the given station, or null when nothing matches.
     */
    @Nullable
    protected Station addStationLocation(Station station) {
        for (Region region : regionListGlobal)
            for (Station stationReg : region.getStationsList()) {
                String statNameShort = station.getName().replace(" 24", "").replace("-24", "");
                if (stationReg.getName().equalsIgnoreCase(statNameShort)) {
                    station.setLocation(stationReg.getLocation());
                    return station;
                }

            }
        return null;
    }

    /**
     * Adds a marker colored by an index value. Nothing is added when the entry, its worst index or
     * the station's index for this pollutant is missing, or when the worst value is INVALID_VALUE.
     */
    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexDateEntry, Integer pollutantId, Boolean isIndex) {

        if (indexDateEntry == null || indexDateEntry.getWorstIndex() == null) return;
        if (indexDateEntry.getWorstIndex().getIndexValue() == MonitorValue.INVALID_VALUE) return;
        if (station.getIndexByPollutantId(pollutantId) == null) return;

        Long windDirection = getWindDirection(station);

        boolean isUpdated = true;

        // A date outside isInRangeByHour's default span marks the entry stale; a stale marker gets
        // the gray "--" bitmap and INVALID_VALUE in place of its reading.
        if (!DateUtils.isInRangeByHour(indexDateEntry.getDate())) {
            isUpdated = false;
        }

        int markerColor;

        IndexValue indexValue = new IndexValue();
        // For a single index, the madad name is looked up by id and the index id is mapped to its
        // pollutant id; the first valid candidate matching either the id or the name prefix
        // supplies the color and value. For the worst index, the entry's worst value and color are
        // used.
        if (pollutantId != PollutantUtils.INDEX_WORST) {
            String polName = "";
            for (int i = 0; i < listMadads.size(); i++)
                if (listMadads.get(i).getMadadId().equals(pollutantId)) {
                    polName = listMadads.get(i).getMadadName();
                    break;
                }
            Integer pollId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
            // -1 marks no match. It is also the int value of Color.WHITE, so a candidate whose
            // color parses to white is dropped as well.
            markerColor = -1;
            for (IndexValue candidate : indexDateEntry.getIndexes()) {
                if ((candidate.getPollutantId().equals(pollId)
                        ||
                        candidate.getPollutantName().startsWith(polName))
                        && candidate.getIndexValue() != MonitorValue.INVALID_VALUE) {
                    markerColor = Color.parseColor(candidate.getColor());
                    indexValue = candidate;
                    break;
                }
            }
        } else {
            indexValue = indexDateEntry.getWorstIndex();
            markerColor = Color.parseColor(indexValue.getColor());
        }
        if (markerColor == -1 || indexValue.getIndexValue() == MonitorValue.INVALID_VALUE) {
            return;
        }
        // The icon shows the integer part of the index value, so it prints without decimals; a
        // stale entry gets INVALID_VALUE in the float argument instead of the value.
        StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(),
                getBitmapGraphicForStation(
                        !isUpdated,
                        isIndex,
                        (double) indexValue.getIndexValue("Northlincs").intValue(),
                        markerColor,
                        windDirection),
                isUpdated ? indexValue.getIndexValue("Northlincs").floatValue() : (float) MonitorValue.INVALID_VALUE,
                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
        );
        mClusterManager.addItem(stationMarker);
    }

    /**
     * Adds one marker for the monitor's latest value, gray when stale. A null or inactive monitor,
     * or a missing or invalid latest value, draws nothing, and redirect monitors are drawn by
     * drawFloodsMonitorMarker instead.
     */
    protected void drawMonitorMarker(Station station, Monitor monitorRow, Boolean isIndex) {

        if (monitorRow == null || !monitorRow.isActive() || monitorRow.getMonitorLatestValue() == null || !monitorRow.getMonitorLatestValue().isValid())
            return;
        if (monitorRow.isRedirectMonitor()) {
            drawFloodsMonitorMarker(station, monitorRow, isIndex);
            return;
        }


        MonitorValue monValLast = monitorRow.getMonitorLatestValue();

        // Check monitor date

        boolean isUpdated = true;

        // Daily-summary mode, and forecast mode for pollutant 51, allow 24 + 1 = 25 hours; other
        // modes use isInRangeByHour's default span. A stale but valid reading still gets a gray
        // "--" marker without an arrow so the station stays visible; a stale invalid one draws
        // nothing.
        if (btnlastPressed.getId() == R.id.btDailySummary || (btnlastPressed.getId() == R.id.btForecast && monitorRow.getPollutantId() == 51)) {

            if (!DateUtils.isInRangeByHour(monValLast.getDate(), 24 + 1)) {
                isUpdated = false;
                if (monValLast.getValue() != MonitorValue.INVALID_VALUE) {
                    LogUtil.e("Old [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitorRow.getName());
                    StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(),
                            getBitmapGraphicForStation(
                                    !isUpdated,
                                    isIndex,
                                    MonitorValue.INVALID_VALUE,
                                    Color.GRAY,
                                    NO_WIND_DIRECTION),
                            (float) MonitorValue.INVALID_VALUE,
                            new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
                    );
                    mClusterManager.addItem(stationMarker);
                } else {
                    LogUtil.e("Old InvalidValue [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitorRow.getName());
                }
                return;
            }
        } else {


            if (!DateUtils.isInRangeByHour(monValLast.getDate())) {
                isUpdated = false;
                if (monValLast.getValue() != MonitorValue.INVALID_VALUE) {
                    StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(),
                            getBitmapGraphicForStation(
                                    !isUpdated,
                                    isIndex,
                                    MonitorValue.INVALID_VALUE,
                                    Color.GRAY,
                                    NO_WIND_DIRECTION),
                            (float) MonitorValue.INVALID_VALUE,
                            new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
                    );
                    mClusterManager.addItem(stationMarker);
                }

                return;
            }

        }
        // Past the date checks isUpdated is still true, so the fresh reading, its color and the
        // wind arrow are drawn.
        Long windDirection = getWindDirection(station);

        Integer pollutantId = monitorRow.getPollutantId();
        // Pickers maps value and pollutant to a hex color; a white result or an INVALID_VALUE
        // reading draws nothing.
        String color = Pickers.getColorHexByValAndPollId(monValLast.getValue(), pollutantId);
        int markerColorInt = Color.parseColor(color);

        if (markerColorInt == Color.WHITE || monValLast.getValue() == MonitorValue.INVALID_VALUE)
            return;

        // getValueWithCheckIntOrFloat follows the monitor's float setting, and
        // getBitmapGraphicForStation prints whole numbers without decimals.
        Double monitorLastValue = monValLast.getValueWithCheckIntOrFloat(monitorRow.isMonitorValueAsFloat());

        StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(),
                getBitmapGraphicForStation(
                        !isUpdated,
                        isIndex,
                        monitorLastValue,
                        markerColorInt,
                        windDirection),
                isUpdated ? monitorLastValue.floatValue() : (float) MonitorValue.INVALID_VALUE,
                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
        );
        mClusterManager.addItem(stationMarker);


    }

    /**
     * Like drawMonitorMarker, but with one date span for every mode, no wind arrow, and the region
     * value map updated through buildRegionValueMap for each drawn station.
     */
    protected void drawFloodsMonitorMarker(Station station, Monitor monitorRow, Boolean isIndex) {

        if (monitorRow == null || !monitorRow.isActive() || monitorRow.getMonitorLatestValue() == null || !monitorRow.getMonitorLatestValue().isValid())
            return;

        MonitorValue monitorLatestValue = monitorRow.getMonitorLatestValue();

        // Check monitor date
        boolean isUpdated = true;

        // isUpdated turns false only when the date is out of range and the value is valid; a stale
        // invalid value is rejected by the white-or-invalid check below.
        if (!DateUtils.isInRangeByHour(monitorLatestValue.getDate())) {
            if (monitorLatestValue.getValue() != MonitorValue.INVALID_VALUE)
                isUpdated = false;
        }
        String markerColor = "";
        // A redirect monitor takes its color from the station's monitor returned by
        // getMonitorByPollutantId with the true flag, while the icon still shows this monitor's
        // own value.
        if (monitorRow.isRedirectMonitor()) {
            markerColor = Pickers.getColorHexByValAndPollId((station.getMonitorByPollutantId(monitorRow.getPollutantId().intValue(), true).getMonitorLatestValue().getValue()), monitorRow.getPollutantId());
        } else {
            markerColor = Pickers.getColorHexByValAndPollId((monitorLatestValue.getValue()), monitorRow.getPollutantId());
        }
        int markerColorInt = Color.parseColor(markerColor);

        if (markerColorInt == Color.WHITE || monitorLatestValue.getValue().equals(MonitorValue.INVALID_VALUE))
            return;

        Double monitorLastValue = monitorLatestValue.getValueWithCheckIntOrFloat(monitorRow.isMonitorValueAsFloat());

        StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(),
                getBitmapGraphicForStation(
                        !isUpdated,
                        isIndex,
                        monitorLastValue,
                        markerColorInt,
                        NO_WIND_DIRECTION),
                isUpdated ? monitorLastValue.floatValue() : (float) MonitorValue.INVALID_VALUE,
                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
        );
        mClusterManager.addItem(stationMarker);
        // buildRegionValueMap gets the region id, staleness, index flag and raw value of each
        // station drawn here.
        buildRegionValueMap(station.getRegionId(), !isUpdated, isIndex, monitorLatestValue.getValue());
    }

    /**
     * Stale, null or INVALID_VALUE readings give a gray "--" circle of size 30 by 30. An index
     * with the IndexAs preference at 1 uses the resource from Pickers.smileByValue; with the
     * default 2 it falls through. Otherwise a 45 by 45 arrow is drawn when a wind direction
     * exists, or a 30 by 30 circle, in colorInt. Whole values print without decimals, e.g. 12.0 as
     * "12" and 12.5 as "12.5".
     */
    protected Bitmap getBitmapGraphicForStation(boolean isMonitorOld, boolean isIndex, @Nullable Double monitorValue, int colorInt, Long windDirection) {

        if (getActivity() == null) LogUtil.e("activity==null");

        if (isMonitorOld || monitorValue == null || monitorValue.equals(MonitorValue.INVALID_VALUE)) {
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        }

        if (isIndex && prefs.getInt("IndexAs", 2) == 1) {
            int id = Pickers.smileByValue(monitorValue);


            return BitmapFactory.decodeResource(getResources(), id);
        }
        else {
            if (windDirection.longValue() != NO_WIND_DIRECTION) {
                if (Validations.isInteger(monitorValue))
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + monitorValue.intValue(), colorInt, windDirection.longValue());
                else
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + monitorValue, colorInt, windDirection.longValue());
            } else {
                if (Validations.isInteger(monitorValue))
                    return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + monitorValue.intValue(), colorInt);
                else
                    return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + monitorValue, colorInt);
            }
        }
    }


    /**
     * While wind is toggled on, returns the rounded latest value of the first active, valid
     * monitor with POLLUTANT_ID_WIND_DIRECTION, e.g. 247.6 becomes 248; otherwise
     * NO_WIND_DIRECTION.
     */
    protected long getWindDirection(Station station) {
        if (chbWind.isChecked()) {
            for (Monitor wind : station.getMonitors())
                if (wind.getPollutantId() == POLLUTANT_ID_WIND_DIRECTION && wind.isActive()
                        && wind.getMonitorLatestValue() != null && wind.getMonitorLatestValue().isValid())
                    return Math.round(wind.getMonitorLatestValue().getValue());
        }

        return NO_WIND_DIRECTION;
    }


    /**
     * Starts AsyncAreasQueryTask with the basins_extra_small raw resource id; its onPostExecute
     * ends by calling loadRegions.
     */
    public void areaQuery() {
        AsyncAreasQueryTask query = new AsyncAreasQueryTask();
        query.execute(
                R.raw.basins_extra_small
        );
    }

    /**
     * Requests the region list and draws each region as its data and indexes arrive, mirroring
     * station locations into the local StationLocationDbAdapter table. Regions reach two paths:
     * regionsReceivedListener fetches latest data and indexes per region, while regionsSubscriber
     * draws at once and stores the regions in EnvistaDataManager. Once per fragment instance it
     * also starts a 20-minute refresh.
     */
    public void loadRegions() {
        LogUtil.e("started");
        drawLegendByPollId(monPollIdDraw);
        progressStatusInit();
        LogUtil.e("Region.getRegions start request");
        Region.RegionsReceivedListener regionsReceivedListener = new Region.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(final List<Region> regionList) {
                if (getActivity() == null) return;
                // A null list leaves the previous regionListGlobal and markers as they were.
                if (regionList == null) return;
                progressStatusInit();
                regionListGlobal = regionList;
                LogUtil.e("received regionList.size" + regionList.size());
                // The location table is emptied before any region is written below, so afterwards
                // it holds only this list's stations.
                final StationLocationDbAdapter localDb = new StationLocationDbAdapter(getActivity());
                localDb.open();
                localDb.deleteAllStationLocations();
                localDb.close();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar's maximum is the region count; each data reply advances it by
                        // one, and the text reads like "3/12" followed by the regions string.
                        progressBar.setMax(regionListGlobal.size());
                        if ("Northlincs".equals("Bangkok"))
                            progressBar.setMax(Station.getStationsFromRegions(regionList).size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    }
                });
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region region : regionList) {
                    switch ("Northlincs") {
                        case "Bangkok":
                            for (final Station station : region.getStationsList()) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.HOUR_OF_DAY, station.getTimeBase() / 60);
                                station.data.getDataFromDate_RangeHours(cal.getTime(), -(station.getTimeBase() / 60), new Data.DataDailyReceivedListener() {
                                    @Override
                                    public void onDataDailyReceivedListener(List<Monitor> monitors) {
                                        progressStatusIncrement();
                                        if (monitors == null) return;
                                        // keep only the most recent value of each monitor
                                        for (Monitor monitor : monitors) {
                                            if (monitor.getMonitorValuesList().size() >= 1) {
                                                monitor.setMonitorLatestValue(monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1));
                                                monitor.getMonitorValuesList().clear();
                                            }
                                        }
                                        if (getActivity() == null) return;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setProgress(progressStatusValue());
                                                tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                                if (progressStatusValue() >= Station.getStationsFromRegions(regionList).size()) {
                                                    progressBar.setVisibility(View.GONE);
                                                    tvProgressBar.setVisibility(View.GONE);
                                                }
                                                drawStation(monPollIdDraw, station);
                                                mClusterManager.cluster();
                                            }
                                        });
                                    }
                                });
                            }
                            break;
                        default:
                            // Latest data is requested per region for the number of hours in
                            // HoursBackLatestData_IndexStation. Each reply counts toward progress,
                            // hides the bar once the count reaches the region count and redraws
                            // that region on the UI thread.
                            region.data.getLatestDataAllByRegionId(region,
                                    ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                                    new Region.RegionDataLatestReceivedListener() {
                                        @Override
                                        public void onRegionDataLatestReceivedListener(final Region regionReceived) {
                                            progressStatusIncrement();
                                            if (getActivity() == null) return;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) return;
                                                    progressBar.setProgress(progressStatusValue());
                                                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                                    if (progressStatusValue() >= regionListGlobal.size()) {
                                                        progressBar.setVisibility(View.GONE);
                                                        tvProgressBar.setVisibility(View.GONE);
                                                    }
                                                    drawRegion(monPollIdDraw, regionReceived);
                                                }
                                            });
                                        }
                                    });
                            break;
                    }
                    // Indexes are requested for every region in the list; when a reply arrives,
                    // the region object from the list is redrawn on the UI thread, and a null
                    // reply or a lost activity skips it.
                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(Region regionIndex) {
                                    if (getActivity() == null || regionIndex == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                        }
                                    });
                                    LogUtil.e("" + region.getRegionId());
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawRegion(monPollIdDraw, region);
                                        }
                                    });
                                }
                            });
                    // Each region's stations are written with id, name, coordinates and region id;
                    // the adapter is opened and closed around each region.
                    localDb.open();
                    for (Station station : region.getStationsList()) {
                        localDb.createStationLocation(station.getStationId(), station.getName(),
                                station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                                station.getRegionId());
                    }
                    localDb.close();
                }
            }
        };
        Subscriber<Regions> regionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.e("regionsSubscriber Observer");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("regionsSubscriber Observer " + e.toString());
                e.printStackTrace();
            }

            // Draws every region straight away, rebuilds the location table for the whole list,
            // then stores the regions in EnvistaDataManager.
            @Override
            public void onNext(Regions regions) {
                LogUtil.e("regionsSubscriber Observer " + regions.source + " " + Thread.currentThread());
                regionListGlobal = regions.getRegions();
                LogUtil.e("received regionList size:" + regions.getRegions().size() + " =" + regions.getRegions());
                LogUtil.e("DB deleteAllStationLocations start");
                StationLocationDbAdapter localDb = new StationLocationDbAdapter(getActivity());
                localDb.open();
                localDb.deleteAllStationLocations();
                localDb.close();
                LogUtil.e("DB deleteAllStationLocations finish");
                for (Region region : regions.getRegions()) {
                    localDb.open();
                    for (Station station : region.getStationsList()) {
                        localDb.createStationLocation(station.getStationId(), station.getName(),
                                station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                                station.getRegionId());
                    }
                    localDb.close();
                    drawRegion(monPollIdDraw, region);
                }
                EnvistaDataManager.getInstance().setRegions(regions);
            }
        };
        rxSubscriptions.add(regionsSubscriber);
        // The request is given both the listener and the subscriber; the subscriber is also kept
        // in rxSubscriptions.
        EnvistaDataManager.getInstance().getRegions(false, regionsReceivedListener).subscribe(regionsSubscriber);
        // The refresh starts only once: the retained fragment keeps regionDataIndexSubscriber, so
        // later calls to loadRegions skip this block.
        if (regionDataIndexSubscriber == null) {
            regionDataIndexSubscriber = new Subscriber<Region>() {
                @Override
                public void onCompleted() {
                    LogUtil.e("regionDataIndexSubscriber  " + Thread.currentThread());
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("regionDataIndexSubscriber " + e.toString() + " " + Thread.currentThread());
                }

                @Override
                public void onNext(Region region) {
                    LogUtil.e("regionDataIndexSubscriber " + region.toString() + " " + Thread.currentThread());
                    drawRegion(monPollIdDraw, region);
                }
            };
            rxSubscriptions.add(regionDataIndexSubscriber);
            // periodic refresh of region data and indexes
            Observable.interval(20, TimeUnit.MINUTES, Schedulers.io()).flatMap(new Func1<Long, Observable<Region>>() {
                @Override
                public Observable<Region> call(Long tick) {
                    // interval emits 0, 1, 2 and so on on the io scheduler, the first after 20
                    // minutes. Each tick clears markers and switches to updateDataIndexForRegion,
                    // whose emitted regions reach onNext, which redraws them.
                    LogUtil.e("ticker call # " + tick.toString() + " " + Thread.currentThread());
                    switch ("Northlincs") {
                        case "IsraelFloods":
                        case "IsraelMeteo":
                            break;
                        default:
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The map clear is posted to the UI thread, while the
                                        // cluster items are cleared on the ticker's thread.
                                        mMap.clear();
                                    }
                                });
                            }
                            break;
                    }
                    mClusterManager.clearItems();
                    return EnvistaDataManager.getInstance().updateDataIndexForRegion();
                }
            }).subscribe(regionDataIndexSubscriber);
        }
        rxSubscriptions.add(regionDataIndexSubscriber);
    }

    /**
     * In the default branch the whole map is cleared; cluster items are cleared in every case.
     */
    @Override
    void mapClear() {
        LogUtil.e("");
        switch ("Northlincs") {
            case "IsraelFloods":
            case "IsraelMeteo":
                break;
            default:
                mMap.clear();
                break;
        }
        mClusterManager.clearItems();
    }

    private void setUpMap() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google_meteo;
    }

    /**
     * Shows a non-cancelable progress dialog. In onPostExecute, a returned layer is stored as
     * areasLayer and added with streamsOverlayLayer to the map. Whatever the result, it then
     * dismisses the dialog, clears isAreaQueryToDo and calls loadRegions.
     */
    private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....OverlayLayer task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected OverlayLayer doInBackground(Integer... resourceAsset) {
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(OverlayLayer streamsLayerResp) {
            progressDialog.dismiss();
            String regionsList = "no areaRegions received";
            if (streamsLayerResp != null) {

                areasLayer = streamsLayerResp;
                areasLayer.addLayerToMap();

                streamsOverlayLayer.addLayerToMap();
                // The log counts area polygons plus stream polylines, e.g. 12 polygons and 30
                // polylines give "42 regions ".
                regionsList = (areasLayer.polygonList.size() + streamsOverlayLayer.polylineList.size())+" regions ";
            }
            LogUtil.e(regionsList);
            isAreaQueryToDo = false;
            loadRegions();
        }
    }

    /**
     * Area polygons added to the map by AsyncAreasQueryTask.
     */
    OverlayLayer areasLayer;
    /**
     * Stream overlay built from downloaded KML in loadLayerMapPollutant; its extra data is hidden
     * or shown with steamsDataVisibility and removed with removeAdditionData.
     */
    OverlayLayer streamsOverlayLayer;
    protected AdapterMadad adapterMadad;
    /**
     * Entries of the current mode, loaded from AppConfig when a mode button is pressed;
     * listPopWinByBtn, drawIndexMonitorMarker and PopupAdapter read them.
     */
    protected List<Madad> listMadads;
    protected MapModeButton btDailySummary;
    protected MapModeButton btMet;
    protected MapModeButton btForecast;
    protected ListPopupWindow listPopupWindow;
    /**
     * Image overlay for ids 910 and 911; removed before a stream layer is added.
     */
    GroundOverlay groundOverlayLayer;
    GeoJsonLayer streamsLayer;
    /**
     * When null, the map menu item fits the default bounds from string resources instead of this
     * layer.
     */
    GeoJsonLayer areaLayer;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Builds the custom info window for every marker and logs closings. A window is rebuilt only
     * for a different marker; for the same marker the cached popup is returned, which lets the
     * forecast callbacks add a chart to it and call showInfoWindow to redraw it.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {
        /**
         * Current info-window view; MarkerCallback adds its chart to this view, so it has to be
         * the one built for that marker.
         */
        private View popup = null;
        private LayoutInflater inflater = null;
        /**
         * Marker the popup was last built for, compared by id.
         */
        private Marker lastMarker = null;

        PopupAdapter(Context ctxt, LayoutInflater inflaterMy) {
            inflater = inflaterMy;
        }


        /**
         * Fills title, snippet, the index row and a table of monitor rows according to
         * btnlastPressed; in forecast mode it also requests the forecast, which arrives later
         * through MarkerCallback.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            // Every request records the marker as the last shown one, even one that returns null
            // below.
            mLastShownInfoWindowMarker = marker;
            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }

            // A marker without a snippet gets null, and since getInfoContents also returns null,
            // the map shows its default window.
            if (marker.getSnippet() == null) return null;

            // The map draws the returned view as a snapshot; to update it, showInfoWindow is
            // called again, which calls this method again. The id check makes that second call
            // return the same, updated popup instead of a fresh inflation.
            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);

                // The snippet is the station id. An id that is not in regionListGlobal, such as
                // the tap-placed forecast marker's, yields an empty Station placed at the marker's
                // position.
                Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.parseInt(marker.getSnippet()));
                boolean isFound = station != null;
                if (!isFound)
                    station = new Station();

                if (!isFound)
                    station.setLocation(new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
                String title = marker.getTitle();
                TextView tvTitle = ((TextView) popup.findViewById(R.id.title));
                if (title != null) tvTitle.setText(title);
                else
                    tvTitle.setText("TitleProblema");
                String snippet = marker.getSnippet();
                TextView tvSnippet = ((TextView) popup.findViewById(R.id.snippet));
                if (snippet != null) tvSnippet.setText(snippet);
                else
                    tvSnippet.setText("SnippetProblema");

                ImageView btnIndexImg = (ImageView) popup.findViewById(R.id.btnIndexImg);
                TextView tvInd = (TextView) popup.findViewById(R.id.tvInd);
                TextView tvIndKoteret = (TextView) popup.findViewById(R.id.tvIndKoteret);
                // The index row is shown only in daily-summary mode; every other mode hides it.
                switch (btnlastPressed.getId()) {
                    case R.id.btDailySummary:
                        // In daily-summary mode, the index row is hidden when the station has no
                        // latest index, no worst index or its worst value is -9999.
                        if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == MonitorValue.INVALID_VALUE) {
                            tvIndKoteret.setVisibility(View.GONE);
                            tvInd.setVisibility(View.GONE);
                            btnIndexImg.setVisibility(View.GONE);
                        } else {
                            String text = station.getIndexLatest().getWorstIndex().getIndexValue("Northlincs").toString();
                            tvInd.setText(text);
                            btnIndexImg.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                        }
                        break;
                    default:
                        tvIndKoteret.setVisibility(View.GONE);
                        tvInd.setVisibility(View.GONE);
                        btnIndexImg.setVisibility(View.GONE);
                        break;
                }

                // Rows start empty, and the to-date and tier labels stay hidden unless the
                // forecast path below shows them.
                final TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                tableLayout.removeAllViews();

                final TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                final TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                tvToDateTime.setVisibility(View.GONE);
                final TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                tvTire.setVisibility(View.GONE);

                switch (btnlastPressed.getId()) {
                    case R.id.btDailySummary:
                        if (listMadads == null) {
                            btDailySummary.performClick();
                            btnlastPressed.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Monitors are sorted by the current pollutant and the mode's id list. The
                        // first monitor passing isMonitorGoodToShow sets the date label and adds
                        // the header row, and each shown monitor adds one row for every matching
                        // madad.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        boolean isFirstMonitor = true;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                if (isFirstMonitor) {

                                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayout.addView(drawTableTitles());
                                    isFirstMonitor = false;
                                }
                                for (Madad madad : listMadads)
                                    if (madad.getMadadId().equals(monitor.getPollutantId())) {
                                        tableLayout.addView(drawTableRowPollutants(station, monitor, null));
                                    }
                            }

                        }
                        break;
                    // Same table as in daily-summary mode, built with the meteorology entries.
                    case R.id.btMeteo:
                        if (listMadads == null) {
                            btMet.performClick();
                            btnlastPressed.performClick();
                            listPopupWindow.dismiss();
                        }
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        isFirstMonitor = true;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                                if (isFirstMonitor) {

                                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayout.addView(drawTableTitles());
                                    isFirstMonitor = false;
                                }
                                for (Madad madad : listMadads)
                                    if (madad.getMadadId().equals(monitor.getPollutantId())) {
                                        tableLayout.addView(drawTableRowPollutants(station, monitor, null));
                                    }
                            }
                        }
                        break;
                    case R.id.btForecast:
                        if (listMadads == null) {
                            btForecast.performClick();
                            btnlastPressed.performClick();
                            listPopupWindow.dismiss();
                        }
                        // dateM is the current time unless a branch replaces it with the monitor's
                        // latest date.
                        Date dateM = Calendar.getInstance().getTime();
                        switch ("Northlincs") {
                            case "IsraelFloods":

                                if (station == null) {
                                    return popup;
                                }

                                station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                                isFirstMonitor = true;
                                for (Monitor monitor : station.getMonitors()) {
                                    if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                                        if (isFirstMonitor) {

                                            tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                            tableLayout.addView(drawTableTitles());
                                            isFirstMonitor = false;
                                        }
                                        for (Madad madad : listMadads)
                                            if (madad.getMadadId().equals(monitor.getPollutantId())) {
                                                tableLayout.addView(drawTableRowPollutants(station, monitor, null));
                                            }
                                    }

                                }
                                break;
                            default:
                                // The forecast window shows the current pollutant's monitor row
                                // when the station has one, or else a placeholder monitor named
                                // after the forecast target. It then requests the forecast for the
                                // station's location, and MarkerCallback adds the chart when it
                                // arrives.
                                tvToDateTime.setVisibility(View.VISIBLE);
                                tvTire.setVisibility(View.VISIBLE);
                                station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                                Const.Api.ForecastTargetTypeEnum forecastTargetTypeEnum = Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(monPollIdDraw);
                                Monitor monitor = station.getMonitorByPollutantId(monPollIdDraw);

                                if (monitor != null) {
                                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayout.addView(drawTableTitles());
                                    tableLayout.addView(drawTableRowPollutants(station, monitor, null));
                                } else {
                                    monitor = new Monitor();
                                    monitor.setName(forecastTargetTypeEnum.name());
                                    monitor.setPollutantId(forecastTargetTypeEnum.toInt());
                                }

                                switch ("Northlincs") {
                                    case "Bangkok":
                                        if (monitor.getMonitorLatestValue() != null)
                                            dateM = monitor.getMonitorLatestValue().getDate();
                                        Forecast.getForecastFromDateByLatLongTarget(dateM, station.getLocation(), forecastTargetTypeEnum, new MarkerCallback(marker, monitor));
                                        break;

                                    default:
                                        // The reply comes later; MarkerCallback touches the window
                                        // only if this marker's window is still shown.
                                        Forecast.getForecastByLatLongTarget(station.getLocation(), forecastTargetTypeEnum, new MarkerCallback(marker, monitor));
                                        break;
                                }


                                break;
                        }
                        break;

                }


            }
            // The same popup is returned on repeated calls for one marker.
            return popup;
        }


        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        /**
         * Registered as the map's close listener in onMapReady; it only logs.
         */
        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        /**
         * Header row with Pollutant, Value and Units labels in white on violet_dark, matching the
         * columns drawTableRowPollutants adds.
         */
        public TableRow drawTableTitles() {
            TableRow tableRow = new TableRow(getActivity());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            TextView pollutantNameView = new TextView(getActivity());
            pollutantNameView.setLayoutParams(lp);
            pollutantNameView.setGravity(Gravity.CENTER_HORIZONTAL);
            pollutantNameView.setPadding(5, 1, 5, 1);
            pollutantNameView.setTextColor(Color.WHITE);
            pollutantNameView.setText(getString(R.string.Pollutant));

            TextView valueView = new TextView(getActivity());
            valueView.setLayoutParams(lp);
            valueView.setGravity(Gravity.CENTER_HORIZONTAL);
            valueView.setPadding(5, 1, 5, 1);
            valueView.setTextColor(Color.WHITE);
            valueView.setText(getString(R.string.Value));

            tableRow.addView(pollutantNameView);
            tableRow.addView(valueView);

            TextView pollutantUnitsView = new TextView(getActivity());
            pollutantUnitsView.setLayoutParams(lp);
            pollutantUnitsView.setGravity(Gravity.CENTER_HORIZONTAL);
            pollutantUnitsView.setPadding(5, 1, 1, 1);
            pollutantUnitsView.setText(getString(R.string.Units));
            pollutantUnitsView.setTextColor(Color.WHITE);
            tableRow.addView(pollutantUnitsView);


            return tableRow;
        }

        public LineChart drawTableRowPollutantForecast(Monitor monitor, List<MonitorValue> values) {
            LogUtil.e(values.toString());
            LineChart lineChart = new LineChart(getActivity());
            lineChart.setDrawGridBackground(false);

            // no description text
            lineChart.getDescription().setText("");
            lineChart.setNoDataText("You need to provide data for the chart.");

            // enable touch gestures
            lineChart.setTouchEnabled(true);

            // enable scaling and dragging
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);

            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(true);

            YAxis yAxis;
            {
                LimitLine ll1 = new LimitLine(130f, "Upper Limit");
                ll1.setLineWidth(4f);
                ll1.enableDashedLine(10f, 10f, 0f);
                ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll1.setTextSize(10f);

                LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
                ll2.setLineWidth(4f);
                ll2.enableDashedLine(10f, 10f, 0f);
                ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                ll2.setTextSize(10f);

                yAxis = lineChart.getAxisLeft();
                yAxis.removeAllLimitLines();
                yAxis.addLimitLine(ll1);
                yAxis.addLimitLine(ll2);
                yAxis.enableGridDashedLine(10f, 10f, 0f);
                yAxis.setDrawZeroLine(false);
                yAxis.setDrawLimitLinesBehindData(true);

            }


            lineChart.getAxisRight().setEnabled(false);
            setData(lineChart, 45, 100);
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            return lineChart;
        }

        /**
         * Applies ChartUtil's combined-chart setup and turns off the entry animation with zero
         * durations.
         */
        public CombinedChart initCombinedChart(CombinedChart chart) {
            ChartUtil.initLineCombinedBarChart("FragmentMap", chart);
            chart.animateXY(0, 0);
            return chart;
        }

        /**
         * Hands the monitor's values to ChartUtil.setMyData, passing null as its third argument.
         */
        private void setMyData(CombinedChart finalChart, Monitor monitorMyData1) {
            ChartUtil.setMyData("FragmentMap", finalChart, null, monitorMyData1);
        }

        /**
         * One line set per monitor: pollutant 51 uses the accumulative builder, the others the
         * plain one, each given NumberValueFormatter(1) for its value labels.
         */
        private LineData generateLineData(@NonNull Monitor... monitorRows) {
            LineData lineData = new LineData();
            for (Monitor monitor : monitorRows) {
                LineDataSet lineDataSet;
                if (monitor.getPollutantId() == 51) {
                    lineDataSet = buildLineDataSetAccumulative(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);

                } else {
                    lineDataSet = buildLineDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
                }
                lineDataSet.setValueFormatter(new NumberValueFormatter(1));
                lineData.addDataSet(lineDataSet);
            }
            return lineData;
        }

        /**
         * Outside forecast mode only valid values become entries; in forecast mode all do. Entries
         * keep their list index as x, so dropped values leave gaps, e.g. three values with the
         * middle one invalid give x = 0 and 2. The label is the monitor name only when the first
         * value is kept.
         */
        public LineDataSet buildLineDataSet(Monitor currentMonitor, String color, YAxis.AxisDependency axisDependency) {

            boolean isShowNotValidMonitors = btnlastPressed.getId() != R.id.btForecast;
            ArrayList<Entry> entries = new ArrayList<Entry>();
            List<MonitorValue> values = currentMonitor.getMonitorValuesList();
            String label = "";
            for (int i = 0, len = values.size(); i < len; i++) {
                MonitorValue value = values.get(i);
                if (value.isValid() || !isShowNotValidMonitors) {
                    if (i == 0 && label.equals(""))
                        label = currentMonitor.getName();
                    entries.add(new Entry(i, value.getValue().floatValue()));
                }
            }
            LineDataSet set;
            set = new LineDataSet(entries, label);

            int markerColorInt = Color.parseColor(color);

            set.setColor(markerColorInt);
            set.setCircleColor(markerColorInt);
            set.setCircleRadius(3f);
            set.setDrawCircleHole(false);
            set.setLineWidth(3f);
            set.setValueTextSize(10);
            set.setFillAlpha(165);
            set.setValueTextColor(markerColorInt);
            set.setDrawFilled(false);
            // Value labels are drawn only when at least one entry exists.
            set.setDrawValues(set.getEntryCount() > 0);
            return set;


        }

        /**
         * Groups values by day from epoch. For pollutants 51 and 37 each point's y is
         * ChartUtil.getAccumulativeValue of its whole day, so all points of one day share one y.
         * Invalid values are dropped in forecast and daily-summary modes and kept otherwise.
         */
        public LineDataSet buildLineDataSetAccumulative(Monitor currentMonitor, String color, YAxis.AxisDependency axisDependency) {
            boolean isShowNotValidMonitors = !(btnlastPressed.getId() == R.id.btForecast || btnlastPressed.getId() == R.id.btDailySummary);
            boolean isCumulative = currentMonitor.getPollutantId() == 51 || currentMonitor.getPollutantId() == 37;
            List<MonitorValue> values = currentMonitor.getMonitorValuesList();
            Map<Integer, List<MonitorValue>> mapGroupedByDayOfYear = new HashMap<Integer, List<MonitorValue>>();
            Calendar day = Calendar.getInstance();

            for (MonitorValue monVal : values) {
                day.setTime(monVal.getDate());
                Integer dayOfEpoch = DateUtils.getDaysFromEpoch(day);
                if (mapGroupedByDayOfYear.get(dayOfEpoch) == null) {
                    mapGroupedByDayOfYear.put(dayOfEpoch, new ArrayList<MonitorValue>());
                }
                mapGroupedByDayOfYear.get(dayOfEpoch).add(monVal);
            }


            ArrayList<Entry> entries = new ArrayList<Entry>();
            String label = "";
            for (int i = 0, len = values.size(); i < len; i++) {
                MonitorValue value = values.get(i);
                if (value.isValid() || !isShowNotValidMonitors) {
                    if (i == 0 && label.equals("")) {
                        label = currentMonitor.getName();
                    }

                    if (isCumulative) {
                        day.setTime(value.getDate());
                        Integer dayOfEpoch = DateUtils.getDaysFromEpoch(day);
                        BarEntry barEntry = new BarEntry(i, ChartUtil.getAccumulativeValue(mapGroupedByDayOfYear.get(dayOfEpoch)).floatValue());

                        // In forecast mode pollutant 51's daily value is multiplied by 3, e.g. 2.5
                        // becomes 7.5.
                        if (currentMonitor.getPollutantId() == 51
                                && btnlastPressed.getId() == R.id.btForecast) {
                            float valY = barEntry.getY();
                            barEntry.setY(valY * 3);
                        }
                        entries.add(barEntry);

                    } else
                        entries.add(new BarEntry(i, value.getValue().floatValue()));
                }
            }

            List<BarEntry> barSum = new ArrayList<BarEntry>();
            if (currentMonitor.getPollutantId() == 51) {
                int index = 0;
                for (Integer key : mapGroupedByDayOfYear.keySet())
                    barSum.add(new BarEntry(index++, ChartUtil.getAccumulativeValue(mapGroupedByDayOfYear.get(key)).floatValue()));

            }

            LineDataSet set;
            set = new LineDataSet(entries, label);

            int markerColorInt = Color.parseColor(color);

            set.setColor(markerColorInt);
            set.setCircleColor(markerColorInt);
            // Cumulative sets hide their circles; other sets draw circles of radius 2.
            if (isCumulative) {
                set.setDrawCircles(false);
                set.setCircleColor(markerColorInt);
            } else {
                set.setCircleRadius(2f);

            }

            set.setDrawCircleHole(false);
            set.setLineWidth(3f);
            set.setValueTextSize(10);
            set.setValueTextColor(markerColorInt);
            set.setDrawFilled(false);
            set.setDrawValues(set.getEntryCount() > 0);

            return set;
        }

        /**
         * One bar set per monitor, with bar width 1, so each bar spans one full x step.
         */
        private BarData generateBarData(@NonNull Monitor... monitorRows) {
            BarData barData = new BarData();
            for (Monitor monitor : monitorRows) {
                barData.addDataSet(buildBarDataSet(monitor,
                        ChartUtil.getColorForDatasetChart(monitor.getPollutantId()),
                        null));
            }
            barData.setBarWidth(1f);

            return barData;
        }

        /**
         * Groups and accumulates like the accumulative line builder, but keeps invalid values only
         * in forecast mode, never scales pollutant 51, and colors pollutant 37 with the chart
         * color of 53.
         */
        public BarDataSet buildBarDataSet(Monitor currentMonitor, String color, YAxis.AxisDependency axisDependency) {
            boolean isShowNotValidMonitors = btnlastPressed.getId() != R.id.btForecast;
            boolean isCumulative = currentMonitor.getPollutantId() == 51 || currentMonitor.getPollutantId() == 37;
            if (isCumulative && currentMonitor.getPollutantId() == 37) {
                color = ChartUtil.getColorForDatasetChart(53);
            }
            List<MonitorValue> values = currentMonitor.getMonitorValuesList();

            Map<Integer, List<MonitorValue>> mapGroupedByDayOfEpoch = new HashMap<Integer, List<MonitorValue>>();
            Calendar day = Calendar.getInstance();

            for (MonitorValue monitorValue : values) {
                day.setTime(monitorValue.getDate());
                Integer dayOfYear = DateUtils.getDaysFromEpoch(day);
                if (mapGroupedByDayOfEpoch.get(dayOfYear) == null) {
                    mapGroupedByDayOfEpoch.put(dayOfYear, new ArrayList<MonitorValue>());
                }
                mapGroupedByDayOfEpoch.get(dayOfYear).add(monitorValue);
            }

            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            String label = "";
            for (int i = 0, len = values.size(); i < len; i++) {
                MonitorValue value = values.get(i);
                if (value.isValid() || !isShowNotValidMonitors) {
                    if (i == 0 && label.equals("")) {
                        label = currentMonitor.getName();
                    }
                    if (isCumulative) {
                        day.setTime(value.getDate());
                        Integer dayOfEpoch = DateUtils.getDaysFromEpoch(day);
                        BarEntry barEntry = new BarEntry(i, ChartUtil.getAccumulativeValue(mapGroupedByDayOfEpoch.get(dayOfEpoch)).floatValue());

                        entries.add(barEntry);

                    } else
                        entries.add(new BarEntry(i, value.getValue().floatValue()));
                }
            }

            BarDataSet set = new BarDataSet(entries, label);

            int markerColorInt = Color.parseColor(color);

            set.setColor(markerColorInt);
            set.setValueTextColor(markerColorInt);
            set.setValueTextSize(10f);
            set.setDrawValues(set.getEntryCount() > 0);
            set.setBarBorderWidth(0);

            return set;
        }

        /**
         * With no monitor or no value list it sets the no-data text and returns. Otherwise it
         * builds one set with buildLineDataSet in the Red color resource and styles legend and
         * axes.
         */
        private void setMyData(LineChart finalChart, Monitor monitorMyData1) {

            if (monitorMyData1 == null || monitorMyData1.getMonitorValuesList() == null) {

                // no description text
                finalChart.getDescription().setText("");
                finalChart.setNoDataText("You need to provide data for the chart.");

                return;
            }


            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            List<MonitorValue> values = monitorMyData1.getMonitorValuesList();
            int countValues = values.size();
            for (int i = 0; i < countValues; i++) {
                MonitorValue value = values.get(i);
                xVals.add(DateUtil.dateToString(value.getDate(), "dd/MM HH:mm"));
                Entry entry = new Entry(i, value.getValue().floatValue());
                yVals.add(entry);

            }
            LineDataSet set1 = buildLineDataSet(finalChart, monitorMyData1, getString(R.color.Red), null);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            // create a data object with the dataSets

            LineData lineData = new LineData(dataSets);

            // set data
            finalChart.setData(lineData);
            // clear removes the data, so a chart without entries shows its no-data text instead of
            // empty axes.
            if (lineData.getEntryCount() == 0)
                finalChart.clear();


            Legend l = finalChart.getLegend();
            l.setEnabled(false);
            l.setFormSize(13f); // set the size of the legend forms/shapes
            l.setForm(Legend.LegendForm.CIRCLE); // set the form of the legend forms/shapes
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            l.setTextSize(13f);
            l.setXEntrySpace(0.5f);
            l.setYEntrySpace(0.5f);

            XAxis xAxis = finalChart.getXAxis();

            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.BLACK);

            xAxis.setDrawGridLines(true);

            xAxis.setDrawAxisLine(true);
            xAxis.setLabelRotationAngle(60);
            xAxis.setDrawLabels(true);
            // The x label count becomes a third of its current value, e.g. 9 becomes 3.
            xAxis.setLabelCount(xAxis.getLabelCount() / 3);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAvoidFirstLastClipping(false);


            YAxis leftAxis = finalChart.getAxisLeft();
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawZeroLine(true);
            leftAxis.setTextSize(12f);
            leftAxis.setLabelCount(10, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);


            YAxis rightAxis = finalChart.getAxisRight();
            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawZeroLine(false);
            rightAxis.setTextSize(12f);
            rightAxis.setLabelCount(10, false);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);


            finalChart.invalidate();


        }

        /**
         * Same filtering and labeling as the other buildLineDataSet, with black circles and the
         * given color for line and values.
         */
        public LineDataSet buildLineDataSet(LineChart finalChart, Monitor currentMonitor, String color, YAxis.AxisDependency axisDependency) {

            boolean isShowNotValidMonitors = btnlastPressed.getId() != R.id.btForecast;
            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            List<MonitorValue> values = currentMonitor.getMonitorValuesList();
            String label = "";
            for (int i = 0, len = values.size(); i < len; i++) {
                MonitorValue value = values.get(i);
                xVals.add(DateUtil.dateToString(value.getDate(), "dd/MM HH:mm"));
                if (value.isValid() || !isShowNotValidMonitors) {
                    if (i == 0 && label.equals("")) {
                        label = currentMonitor.getName();
                    }
                    Entry entry = new Entry(i, value.getValue().floatValue());
                    yVals.add(entry);
                }
            }
            LineDataSet set1;

            set1 = new LineDataSet(yVals, label);

            int markerColorInt = Color.parseColor(color);

            set1.setColor(markerColorInt);
            set1.setCircleColor(Color.BLACK);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setLineWidth(3f);
            set1.setValueTextSize(10);
            set1.setFillAlpha(165);
            set1.setValueTextColor(markerColorInt);
            set1.setDrawFilled(false);
            set1.setDrawValues(set1.getEntryCount() > 0);
            return set1;
        }


        private void setData(LineChart mChart, int count, float range) {

            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < count; i++) {

                xVals.add((i) + "");
            }

            ArrayList<Entry> yVals = new ArrayList<Entry>();

            for (int i = 0; i < count; i++) {
                float mult = range + 1;
                float val = (float) (Math.random() * mult) + 3;
                yVals.add(new Entry(i, val));

            }

            LineDataSet set1;

            set1 = new LineDataSet(yVals, "DataSet 1");

            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);
        }


        /**
         * Row of name, value and time for one forecast value; the background comes from Pickers
         * for the value and pollutant, and the text color from HelperMyViews for that background.
         * A null monitor shows "---" as name.
         */
        public TableRow drawTableRowPollutantForecastRowsAsText
                (Monitor monitor, MonitorValue value) {
            LogUtil.e("");

            String pollutantName;
            boolean notNull = monitor != null;
            pollutantName = notNull ? monitor.getName() : "---";
            final TableRow tableRow = new TableRow(getActivity());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(lp);
            tableRow.setPadding(2, 2, 2, 2);

            TextView pollutantNameView = new TextView(getActivity());
            pollutantNameView.setLayoutParams(lp);
            pollutantNameView.setGravity(Gravity.CENTER_HORIZONTAL);
            pollutantNameView.setPadding(5, 1, 5, 1);
            pollutantNameView.setTextColor(Color.BLACK);
            pollutantNameView.setText(pollutantName);

            TextView valueView = new TextView(getActivity());
            valueView.setLayoutParams(lp);
            valueView.setGravity(Gravity.CENTER_HORIZONTAL);
            valueView.setPadding(5, 1, 1, 1);
            valueView.setTextColor(Color.BLACK);

            if (btnlastPressed.getId() == R.id.btDailySummary) {
                valueView.setText(value.getValueStringRepresentationWithCheckIntOrFloat(monitor));
            } else {
                valueView.setText(value.getValueStringRepresentationWithCheckIntOrFloat(monitor));
            }

            GradientDrawable borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String valColor;
            if (btnlastPressed.getId() == R.id.btDailySummary) {
                valColor = Pickers.getColorHexByValAndPollId(value.getValue(), monitor.getPollutantId());
                borderDrawable.setColor(Color.parseColor(valColor));
            } else {
                valColor = Pickers.getColorHexByValAndPollId(value.getValue(), monitor.getPollutantId());
                borderDrawable.setColor(Color.parseColor(valColor));
            }

            tableRow.setBackground(borderDrawable);


            int colorFG = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, valColor));

            pollutantNameView.setTextColor(colorFG);
            valueView.setTextColor(colorFG);

            tableRow.addView(pollutantNameView);
            tableRow.addView(valueView);

            TextView valueViewTime = new TextView(getActivity());
            valueViewTime.setLayoutParams(lp);
            valueViewTime.setGravity(Gravity.CENTER_HORIZONTAL);
            valueViewTime.setPadding(5, 1, 5, 1);
            valueViewTime.setText(DateUtil.dateToString(value.getDate(), ApplicationMy.getContext()));
            valueViewTime.setTextColor(colorFG);

            tableRow.addView(valueViewTime);

            return tableRow;
        }


        /**
         * Row with name, latest value and, for any of the three mode buttons, units. The
         * background comes from Pickers for the latest value, taken for a redirect monitor from
         * the station's matching monitor with the true flag, and the text color from HelperMyViews
         * for that background.
         */
        public TableRow drawTableRowPollutants
                (Station station, Monitor monitor, IndexValue indexVal) {

            String pollutantName;
            boolean notNull = monitor != null;
            if (!notNull && indexVal.getPollutantName() != null && !indexVal.getPollutantName().isEmpty())
                pollutantName = indexVal.getPollutantName();
            else
                pollutantName = "---";
            final TableRow tableRow = new TableRow(getActivity());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(lp);
            tableRow.setPadding(2, 2, 2, 2);

            TextView pollutantNameView = new TextView(getActivity());
            pollutantNameView.setLayoutParams(lp);
            pollutantNameView.setGravity(Gravity.CENTER_HORIZONTAL);
            pollutantNameView.setPadding(5, 1, 5, 1);
            pollutantNameView.setTextColor(Color.BLACK);
            pollutantNameView.setText(notNull ? monitor.getName() : pollutantName);

            TextView valueView = new TextView(getActivity());
            valueView.setLayoutParams(lp);
            valueView.setGravity(Gravity.CENTER_HORIZONTAL);
            valueView.setPadding(5, 1, 1, 1);
            valueView.setTextColor(Color.BLACK);

            valueView.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));

            GradientDrawable borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String valColor = monitor.isRedirectMonitor() ?
                    Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(monitor.getPollutantId().intValue(), true).getMonitorLatestValue().getValue(), monitor.getPollutantId())
                    :
                    Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());

            borderDrawable.setColor(Color.parseColor(valColor));

            tableRow.setBackground(borderDrawable);


            int colorFG = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, valColor));

            pollutantNameView.setTextColor(colorFG);
            valueView.setTextColor(colorFG);

            tableRow.addView(pollutantNameView);
            tableRow.addView(valueView);

            if (R.id.btMeteo == btnlastPressed.getId()
                    ||
                    (R.id.btForecast == btnlastPressed.getId())
                    ||
                    (R.id.btDailySummary == btnlastPressed.getId())
                    ) {
                TextView pollutantUnitsView = new TextView(getActivity());
                pollutantUnitsView.setLayoutParams(lp);
                pollutantUnitsView.setGravity(Gravity.CENTER_HORIZONTAL);
                pollutantUnitsView.setPadding(5, 1, 5, 1);
                pollutantUnitsView.setText(monitor.getUnitsWithBrackets());
                pollutantUnitsView.setTextColor(colorFG);
                tableRow.addView(pollutantUnitsView);
            }

            return tableRow;
        }


        /**
         * Receives forecast values for one marker's window. The reply is handled on the UI thread,
         * and only while that marker's window is open: it fills the date range, adds a chart to
         * popup and calls showInfoWindow so getInfoWindow returns the updated popup.
         */
        class MarkerCallback implements Forecast.ForecastReceivedListener {
            Marker marker = null;
            Monitor monitorRow;

            MarkerCallback(Marker marker) {
                this.marker = marker;
            }

            MarkerCallback(Marker marker, Monitor monitorRow) {
                this.marker = marker;
                this.monitorRow = monitorRow;
            }

            @Override
            public void onForecastReceivedListener(final List<MonitorValue> responses) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (marker != null && marker.isInfoWindowShown()) {
                            TextView tvTitle = ((TextView) popup.findViewById(R.id.title));

                            String sTitle = tvTitle.getText().toString();
                            if (sTitle.isEmpty())
                                tvTitle.setVisibility(View.GONE);
                            // A null reply replaces the title with no_forecast_data and redraws
                            // the window.
                            if (responses == null) {
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText(getString(R.string.no_forecast_data));
                                marker.showInfoWindow();
                                return;
                            }
                            final TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            final TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                            tvDateTime.setVisibility(View.VISIBLE);
                            final TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                            tvToDateTime.setVisibility(View.VISIBLE);
                            final TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                            tvTire.setVisibility(View.VISIBLE);
                            // The first and last values' times are shown as dd/MM/yyyy above
                            // HH:mm: the space in the formatted text becomes a line break and the
                            // dashes become slashes.
                            tvDateTime.setText(DateUtil.dateToString(responses.get(0).getDate(), "dd-MM-yyyy HH:mm").replace(" ","\n").replace("-","/"));
                            tvToDateTime.setText(DateUtil.dateToString(responses.get(responses.size() - 1).getDate(), "dd-MM-yyyy HH:mm").replace(" ","\n").replace("-","/"));

                            // Without a monitor row, a placeholder for monPollIdDraw is used, so
                            // the chart always has a name and a pollutant id.
                            if (monitorRow == null)
                                monitorRow = new Monitor("", "", "units", 0, true, monPollIdDraw, 0);
                            // A new Monitor built from monitorRow carries the forecast values into
                            // the chart.
                            Monitor monitorMyData = new Monitor(monitorRow);
                            monitorMyData.setMonitorValuesList(responses);
                            final CombinedChart finalChart = new CombinedChart(getActivity());


                            initCombinedChart(finalChart);
                            setMyData(finalChart, monitorMyData);
                            if (responses != null) {
                                finalChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                finalChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                            } else {
                                finalChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                finalChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));

                            }
                            // The chart sits below the table and overlaps it through a negative
                            // top margin of 20 converted units; the cast requires popup to be a
                            // RelativeLayout.
                            RelativeLayout.LayoutParams chartLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            chartLayoutParams.addRule(RelativeLayout.BELOW, tableLayout.getId());
                            chartLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            chartLayoutParams.setMargins(0, HelperMyViews.convertToPixels(getActivity(), 20) * -1, 0, 0);

                            finalChart.setLayoutParams(chartLayoutParams);
                            ((RelativeLayout) popup).addView(finalChart);
                            LogUtil.e("setForecastData callback complete");
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }


                    }
                });
            }
        }

        /**
         * Refreshes a marker's window from daily history data the same way MarkerCallback does for
         * forecasts; the end date comes from the last value of monitorRow.
         */
        class MarkerHistoryCallback implements Data.DataDailyReceivedListener {
            Marker marker = null;
            Monitor monitorRow;

            MarkerHistoryCallback(Marker marker) {
                this.marker = marker;
            }

            MarkerHistoryCallback(Marker marker, Monitor monitorRow) {
                this.marker = marker;
                this.monitorRow = monitorRow;
            }

            @Override
            public void onDataDailyReceivedListener(final List<Monitor> monitorsHistory) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (marker != null && marker.isInfoWindowShown()) {

                            final TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            final TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                            final TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                            tvToDateTime.setVisibility(View.VISIBLE);
                            final TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                            tvTire.setVisibility(View.VISIBLE);
                            tvDateTime.setText(tvDateTime.getText().toString().replace(" ", "\n"));

                            tvToDateTime.setText(DateUtil.dateToString(monitorRow.getMonitorValuesList().get(monitorRow.getMonitorValuesList().size() - 1).getDate(), "dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-","/"));

                            Monitor monitorMyData = new Monitor(monitorRow);
                            for (Monitor rainMonitor : monitorsHistory) {
                                if (rainMonitor.getPollutantId() == monPollIdDraw) {
                                    monitorRow = rainMonitor;
                                    break;
                                }
                            }

                            final CombinedChart finalChart = new CombinedChart(getActivity());


                            initCombinedChart(finalChart);
                            setMyData(finalChart, monitorMyData);
                            if (monitorRow.getMonitorValuesList() != null && monitorRow.getMonitorValuesList().size() > 0) {
                                finalChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                finalChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                            } else {
                                finalChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                finalChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));

                            }
                            RelativeLayout.LayoutParams chartLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            chartLayoutParams.addRule(RelativeLayout.BELOW, tableLayout.getId());
                            chartLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            chartLayoutParams.setMargins(0, HelperMyViews.convertToPixels(getActivity(), 20) * -1, 0, 0);

                            finalChart.setLayoutParams(chartLayoutParams);
                            ((RelativeLayout) popup).addView(finalChart);
                            LogUtil.e("setForecastData callback complete");
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }


                    }
                });
            }
        }
    }


    /**
     * Renders station markers and clusters from their icons and receives camera events. The
     * cluster manager passes camera-idle on to it, and onMapReady registers it for move-start.
     */
    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements
            GoogleMap.OnCameraIdleListener,
            GoogleMap.OnCameraMoveStartedListener {

        private boolean isToCluster = true;

        /**
         * Relies on mMap and mClusterManager being set, which onMapReady does before constructing
         * it.
         */
        public StationMarkerRenderer() {

            super(ApplicationMy.getAppContext(), mMap, mClusterManager);
        }

        /**
         * Each item marker gets the name as title and the id as snippet, which the click,
         * favorites and info-window code parse as the station id; the icon is centered on the
         * position and drawn flat.
         */
        @Override
        protected void onBeforeClusterItemRendered(StationMarker stationMarker, MarkerOptions markerOptions) {

            markerOptions.position(stationMarker.getPosition());
            markerOptions.title(stationMarker.getName());
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.snippet(stationMarker.getId());
            markerOptions.flat(true);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(stationMarker.getIcon()));

            markerOptions.zIndex(stationMarker.getZIndex());
        }


        @Override
        protected void onClusterItemRendered(StationMarker stationMarker, final Marker marker) {
            super.onClusterItemRendered(stationMarker, marker);
        }

        /**
         * A cluster is drawn as its top station: the items' stations are collected from
         * regionListGlobal and sorted with the Value_IndexOrMonitor comparator for monPollIdDraw.
         * The first one's icon is enlarged 1.5 times, e.g. 60 px wide becomes 90. Title, snippet
         * and position are the top station's, so the cluster opens that station's window. With no
         * item matching a known station, the options are left as they came.
         */
        @UiThread
        @Override
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {

            List<Station> stationsInCluster = new ArrayList<>();
            for (StationMarker stationMarker : cluster.getItems())
                for (Region region : regionListGlobal)
                    for (Station station : region.getStationsList())
                        if (station.getStationId().toString().equals(stationMarker.getId()))
                            stationsInCluster.add(station);

            Collections.sort(stationsInCluster, StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, "Northlincs", monPollIdDraw));
            if (stationsInCluster.size() < 1) return;

            // the cluster is drawn with the icon of its top station, enlarged
            Station station = stationsInCluster.get(0);
            // Starts with any item and switches to the one whose id is the top station's.
            StationMarker stationMarkerTop = cluster.getItems().iterator().next();

            for (StationMarker stationMarker : cluster.getItems())
                if (stationMarker.getId().equals(station.getStationId().toString())) {
                    stationMarkerTop = stationMarker;
                    break;
                }

            Double sizeInPx = stationMarkerTop.getIcon().getWidth() * 1.5;
            Bitmap scaledIcon = Bitmap.createScaledBitmap(stationMarkerTop.getIcon(), sizeInPx.intValue(), sizeInPx.intValue(), true);
            Bitmap myMarkerIcon = Bitmap.createBitmap(scaledIcon);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(myMarkerIcon));
            // The descriptor keeps its bitmap until the renderer adds the marker, so only the
            // scaled copy it was made from is recycled. The station icon is left untouched.
            if (myMarkerIcon != scaledIcon) scaledIcon.recycle();

            markerOptions.position(stationMarkerTop.getPosition());
            markerOptions.title(stationMarkerTop.getName());
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.snippet(stationMarkerTop.getId());
            markerOptions.flat(true);

            markerOptions.zIndex(stationMarkerTop.getZIndex());
        }

        private void setTextNumberMarker(Cluster<StationMarker> cluster) {

            int count = cluster.getSize();
        }

        @Override
        protected void onClusterRendered(Cluster<StationMarker> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        @Override
        public Marker getMarker(StationMarker clusterItem) {
            return super.getMarker(clusterItem);
        }

        @Override
        public Marker getMarker(Cluster<StationMarker> cluster) {
            return super.getMarker(cluster);
        }

        @Override
        public Cluster<StationMarker> getCluster(Marker marker) {
            return super.getCluster(marker);
        }

        @Override
        public StationMarker getClusterItem(Marker marker) {
            return super.getClusterItem(marker);
        }


        /**
         * Groups of two or more are clustered only when the isToClusterMarkers resource allows it
         * and the zoom is at most 9; e.g. at zoom 9.5 every station is drawn alone. Before the
         * first camera-idle zoomLevelCurr is -1, which counts as zoomed out.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            if (isToCluster && zoomLevelCurr <= 9)
                return cluster.getSize() > 1;
            else return false;
        }

        /**
         * Reads the isToClusterMarkers boolean resource; onMapReady calls it before installing the
         * renderer.
         */
        public void setMarkersToCluster() {
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }


        /**
         * Updates zoomLevelCurr and the region-layer alpha only when the zoom changed. It runs
         * before the cluster manager decides whether to re-cluster, so shouldRenderAsCluster sees
         * the new zoom.
         */
        @Override
        public void onCameraIdle() {

            CameraPosition cameraPosition = mMap.getCameraPosition();
            LogUtil.e("Zoom: " + cameraPosition.zoom);


            if (zoomLevelCurr != cameraPosition.zoom) {
                zoomLevelCurr = cameraPosition.zoom;
                isZooming = true;
                updateLayersVisibility();
            }


        }

        /**
         * Only logs the reason the camera started moving, by name.
         */
        @Override
        public void onCameraMoveStarted(int i) {

            LogUtil.e(getReasonString(i));
        }

        /**
         * Maps the three GoogleMap move-reason constants to their names; any other value gives an
         * empty string.
         */
        private String getReasonString(int reason) {
            String reasonString = "";
            switch (reason) {
                case REASON_GESTURE:
                    reasonString = "REASON_GESTURE";
                    break;
                case REASON_DEVELOPER_ANIMATION:
                    reasonString = "REASON_DEVELOPER_ANIMATION";
                    break;
                case REASON_API_ANIMATION:
                    reasonString = "REASON_API_ANIMATION";
                    break;
            }
            return reasonString;
        }
    }


}
