/*
 * Shows monitoring stations as clustered, colour-coded markers on a Google map and lets the user
 * pick which index or pollutant is drawn. onCreateView builds the mode and favorite buttons,
 * onActivityCreated requests the map, and onMapReady wires the cluster manager, the listeners and
 * the first camera position. Once the map has loaded, areaQuery leads to loadRegions. loadRegions
 * subscribes to the region list and to a 20-minute update stream, and each region goes through
 * drawRegion and drawStation into mClusterManager. The fields regionListGlobal, monPollIdDraw,
 * btnlastPressed, listMadads and mLastShownInfoWindowMarker tie drawing, dropdowns and info
 * windows together, and mMap is null before onMapReady and after onDestroyView.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.Snackbar;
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
import android.widget.EditText;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.ComparatorTestForTransitivity;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.managers.MadadsDropdownOnItemClickListener;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The fragment registers itself as the listener for cluster and item clicks, map clicks, the
 * my-location button, Play services connection events and fused location updates, and also as the
 * map's LocationSource. All of these callbacks therefore run against the same fields, so a change
 * to one handler can affect what the others see, for example the shared marker and mode state.
 */
public class MapGoogleFragment extends MapBaseFragment implements ClusterManager.OnClusterClickListener<StationMarker>, ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
        ClusterManager.OnClusterItemClickListener<StationMarker>, ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource {

    // Marks a missing or invalid measured value
    private static final double INVALID_VALUE = MonitorValue.INVALID_VALUE;
    // Pollutant id of the worst (combined) index
    private static final int POLLUTANT_ID_INDEX_WORST = PollutantUtils.INDEX_WORST;

    /**
     * Key under which the MapView's own saved-state bundle is nested inside the fragment's bundle.
     * onSaveInstanceState writes it and onCreateView reads it back, so both must use this same
     * constant.
     */
    final static String MapViewSaveStateKey = "MapViewSaveStateKey";
    /**
     * Created again with each inflated view. Every lifecycle call that MapView needs (onCreate,
     * onResume, onPause, onDestroy, onLowMemory) is forwarded to it by hand from the matching
     * fragment callback.
     */
    MapView mapView;
    /**
     * Set by onMapReady and cleared by onDestroyView, so it is null both before the first callback
     * and between views. onActivityResult, setMapType and onOptionsItemSelected use it without a
     * null check, so they assume the map is ready.
     */
    public GoogleMap mMap;
    /**
     * Opened in onActivityCreated. It is read for the tile type (TILE_PROVIDER), the start mode
     * (LocStart), the saved camera and how index markers look (IndexAs), so it must be set before
     * onMapReady or any marker is built.
     */
    SharedPreferences prefs;
    /**
     * When set, the menu_Map item fits the camera to this layer's bounding box instead of the
     * bounds from string resources; AsyncQueryTask adds it to the map.
     */
    GeoJsonLayer areaLayer;
    /**
     * Adapter of the dropdown that listPopWinByBtn opened most recently. The item click handler
     * reads the chosen Madad from it, and LoadAllMadads pushes a new list into it.
     */
    AdapterMadad adapterMadad;
    /**
     * Menu of the mode in use; the mode-button listener replaces it before each dropdown opens.
     * drawIndexMonitorMarker and the info-window adapters read it too, so they depend on a mode
     * button having been pressed at least once.
     */
    List<Madad> listMadads;
    /**
     * Last dropdown shown. The info-window adapters dismiss it right after opening it with
     * performClick, so it must already exist by the time they call dismiss.
     */
    ListPopupWindow listPopupWindow;
    RelativeLayout advisoryLayout;
    /**
     * The three main mode buttons. They are kept as fields so the dropdown handler can deselect
     * them and the info windows can re-open their menus.
     */
    MapModeButton btInd, btMet, btMez;
    protected Marker lastShownMarker;
    /**
     * Created in onMapReady and holds every station marker item. Redraws call clearItems, then
     * addItem for each station, then cluster to render the result.
     */
    private ClusterManager<StationMarker> mClusterManager;
    private OnFragmentInteractionListener mListener;
    StationMarkerRenderer stationMarkerRenderer;

    /**
     * Single adapter instance, installed on both the cluster and the item marker collections in
     * onMapReady, so clusters and single stations open the same kind of window.
     */
    MyInfoWindowAdapter myInfoWindowAdapter = new MyInfoWindowAdapter();
    /**
     * Set to 40 when zoomed in past level 10 and to 50 otherwise, by updateLayersVisibility on
     * each zoom change.
     */
    int alphaOfRegionLayerInPercent = 40;
    /**
     * Cleared by the area query tasks once they finish, just before they call loadRegions.
     */
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;

    /**
     * Set by the renderer's onCameraIdle whenever the zoom level changes.
     */
    private boolean isZooming = false;
    /**
     * Starts at -1 until the first camera-idle event stores the real zoom. shouldRenderAsCluster
     * tests for at most 9, so -1 counts as zoomed out and clustering is allowed from the start.
     */
    private float zoomLevelCurr = -1f;
    /**
     * onMarkerClick returns false for this marker, leaving its click to the map's default handling
     * instead of opening a station info window.
     */
    private Marker markerUser;
    /**
     * The single temporary marker placed by a long press; a new long press removes the old item
     * before adding the new one.
     */
    StationMarker stationMarkerForForecastOnly;
    Marker markerForForecastOnly;

    /**
     * Aggregate value per region id, built by buildRegionValueMap while stations are drawn.
     * drawStationsFromGlobalRegions clears it both before and after its pass, so outside that pass
     * it is empty.
     */
    protected Map<Integer, Double> regionValueMap = new HashMap<>();
    /**
     * Marker whose info window was opened most recently. Back handling, the favorites menu item,
     * hideInfoWindow and the cluster handlers read it.
     */
    public Marker mLastShownInfoWindowMarker;


    public static MapGoogleFragment newInstance() {
        MapGoogleFragment fragment = new MapGoogleFragment();
        return fragment;
    }

    /**
     * The two strings are not used; the fragment gets an empty argument bundle, the same as the
     * no-argument factory except that getArguments is not null.
     */
    public static MapGoogleFragment newInstance(String param1, String param2) {
        MapGoogleFragment fragment = new MapGoogleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MapGoogleFragment() {
        // Required empty public constructor
    }

    //-------------------------------location listener------------------------------------------------------------------------
    private LocationSource.OnLocationChangedListener onLocationChangedListener;


    /*
     * Called when the location has changed.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        LogUtil.e("");
        // The listener is set only between activate and deactivate; outside that window the
        // location is only kept.
        if (onLocationChangedListener != null) onLocationChangedListener.onLocationChanged(location);
        locationMyLast = location;
    }

    /**
     * The map calls this after onMapReady passes the fragment to setLocationSource. The stored
     * listener is how onLocationChanged and onConnected move the map's my-location dot.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        LogUtil.e("");
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * After this, fixes passed to onLocationChanged are only kept in locationMyLast.
     */
    @Override
    public void deactivate() {
        LogUtil.e("");
        this.onLocationChangedListener = null;
    }

    /**
     * updateMyLoc returns true in both of its branches, so the click is always consumed and the
     * map's built-in centering never runs; the camera move, if any, is done by updateMyLoc.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return updateMyLoc();
    }

    @Override
    protected boolean updateMyLoc() {
        LogUtil.e("");
        // The fused provider comes first, once connected, then GPS, then the network provider.
        android.location.Location location = googleApiClient != null && googleApiClient.isConnected()
                ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // Zooms to level 13 over 2000 ms, then passes the fix through onLocationChanged so the
        // map's dot and locationMyLast both get the new position.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            this.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 2000, null);
            this.onLocationChanged(location);
            LogUtil.e("MyLocation MY");
            return true;
        }
        // When no provider has a fix, the camera stays put, yet true is still returned, so the map
        // does not attempt its own move either.
        LogUtil.e("MyLocation DEF");
        return true;
    }


    /**
     * Opens a modal dropdown under the pressed mode button, listing listMadads, which the caller
     * must have set. Picking an entry makes that button the active mode, stores the entry's id in
     * monPollIdDraw and redraws every region for it. The title argument is not used.
     */
    public void listPopWinByBtn(View anchorButton, int title) {

        //---------------layoutList in popup window----------------

        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));

        // The button is fetched again by id from the fragment view. Its width becomes the popup
        // width, so the list lines up with the button.
        final MapModeButton btnPressed = (MapModeButton) getView().findViewById(anchorButton.getId());

        // The button shows as selected while the list is open. The dismiss listener clears that
        // unless the button has become btnlastPressed, so closing without a pick restores the
        // earlier state.
        btnPressed.setSelected(true);
        adapterMadad = new AdapterMadad(getActivity(), listMadads, anchorButton.getId());
        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(anchorButton);
        listPopupWindow.setWidth(btnPressed.getWidth());

        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);

        listPopupWindow.setModal(true);

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (btnPressed != btnlastPressed)
                    btnPressed.setSelected(false);
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An open info window is closed before the mode changes because its table is built
                // for the old mode. Unchecking chbIsMrkerDism redraws the options menu through its
                // listener.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                }

                listPopupWindow.dismiss();

                // All station-mode buttons and the three main buttons are deselected, so only the
                // button chosen next shows as selected.
                LinearLayout buttonsLayout = (LinearLayout) getView().findViewById(R.id.llStationsModButtons);
                for (int ind = 0; ind < buttonsLayout.getChildCount(); ind++) {
                    buttonsLayout.getChildAt(ind).setSelected(false);
                }
                btInd.setSelected(false);
                btMet.setSelected(false);
                btMez.setSelected(false);

                // setMapModePollutant returns the button itself, which lets setSelected be
                // chained. Selecting it again here undoes the deselection that the dismiss
                // listener may have applied just before.
                btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName()).setSelected(true);

                // btnlastPressed decides the table layout in the info windows and which dropdown
                // re-opens when listMadads is null, so it is updated before the redraw.
                btnlastPressed = btnPressed;
                // GoogleMap.clear removes every marker, polygon and overlay, and clearItems
                // empties the clustering model. Without both steps, markers of the old pollutant
                // would stay next to the new ones.
                mMap.clear();
                mClusterManager.clearItems();
                monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        // ListPopupWindow builds its ListView only when shown, so the scrollbar setting can be
        // applied only after show and only while it is showing.
        listPopupWindow.show();
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }

    /**
     * Builds a plain PopupWindow, 250 px wide, whose list holds two fixed entries. It also
     * replaces the shared listMadads with those two entries, which changes what
     * drawIndexMonitorMarker and the info windows read.
     */
    public PopupWindow popupWindowMadads() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewMadads = new ListView(getActivity());
        listViewMadads.setScrollbarFadingEnabled(false);
        AdapterMadad adapterMadad = new AdapterMadad(getActivity(), new ArrayList<Madad>());
        listViewMadads.setAdapter(adapterMadad);

        listMadads = new ArrayList<Madad>();
        listMadads.add(new Madad(1, "co", "co2"));
        listMadads.add(new Madad(1, "ck", "ck2"));
        adapterMadad.setMadadList(listMadads);
        adapterMadad.notifyDataSetChanged();

        // set on item selected
        listViewMadads.setOnItemClickListener(new MadadsDropdownOnItemClickListener());

        // some other visual settings for popup window
        popupWindow.setFocusable(true);

        popupWindow.setWidth(250);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewMadads);

        return popupWindow;
    }

    /**
     * Returns false for a null monitor or a monitor with no pollutant id or name. Otherwise only
     * the first Madad of the list is compared: a matching id, or a wind-direction monitor, gives
     * false, and anything else gives true. An empty list gives true before the wind check is
     * reached. For example, with a list headed by id 5, a monitor with id 7 gives true and one
     * with id 5 gives false.
     */
    public Boolean isToAddMadadToList(List<Madad> madadList, Monitor monitor) {
        if (monitor != null && monitor.getPollutantId() != null && monitor.getName() != null) {
            Iterator<Madad> iterator = madadList.iterator();
            if (iterator.hasNext()) {
                Madad madad = iterator.next();
                if (madad.getMadadId().equals(monitor.getPollutantId()) || monitor.getPollutantId().equals(POLLUTANT_ID_WIND_DIRECTION))
                    return false;
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Same first-item test for an index value, without the wind-direction exclusion. Unlike the
     * monitor version, an empty list gives false here.
     */
    public Boolean isToAddMadadToList(List<Madad> madadList, IndexValue indexValue) {
        if (indexValue != null && indexValue.getPollutantId() != null && indexValue.getPollutantName() != null) {
            Iterator<Madad> iterator = madadList.iterator();
            if (iterator.hasNext()) {
                Madad madad = iterator.next();
                if (madad.getMadadId().equals(indexValue.getPollutantId()))
                    return false;
                return true;
            }
        }
        return false;
    }

    /**
     * onPostExecute runs on the main thread and replaces the list of adapterMadad, so adapterMadad
     * must already exist, for example from listPopWinByBtn, before the task finishes.
     */
    public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {

        @Override
        protected List<Madad> doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Madad> s) {
            super.onPostExecute(s);
            adapterMadad.setMadadList(s);
            adapterMadad.notifyDataSetChanged();
        }

        /**
         * Reads the keys Id, Name and Desc. getInt and getString throw JSONException when a key is
         * missing or has the wrong type, and the caller has to handle that.
         */
        private Madad convertMadad(JSONObject jsonObject) throws JSONException {

            int madadId = jsonObject.getInt("Id");
            String madadName = jsonObject.getString("Name");
            String madadDesc = jsonObject.getString("Desc");
            Madad madad = new Madad(madadId, madadName, madadDesc);
            return madad;
        }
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
        // A retained instance survives configuration changes, so fields such as regionListGlobal
        // and mClusterManager outlive the view, while onCreateView and onDestroyView still run for
        // each new view.
        setRetainInstance(true);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        // The layout comes from getLayoutId, so the view ids looked up below must exist in
        // R.layout.fragment_map_google.
        View view = inflater.inflate(getLayoutId(), container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        Bundle mapViewSaveState = null;
        if (savedInstanceState != null) {
            mapViewSaveState = savedInstanceState.getBundle(MapViewSaveStateKey);
        }
        // MapView has to receive onCreate before getMapAsync is called on it. The nested bundle
        // restores its camera and state after a recreation and is null on a fresh start.
        mapView.onCreate(mapViewSaveState);

//START Init of Views
        this.chbIsMrkerDism = (CheckBox) view.findViewById(R.id.chbIsMrkerDism);
        this.chbWind = (ToggleButton) view.findViewById(R.id.chbWind);
        this.btLegendToggle = (Button) view.findViewById(R.id.btLegendToggle);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.tvProgressBar = (TextView) view.findViewById(R.id.tvProgressBar);
        // The progress bar and its label stay hidden until a region load sets a maximum and starts
        // counting.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvProgressBar.setVisibility(View.GONE);


        // The advisory bar is hidden for some regions
        switch (BuildConfig.AppRegion) {
            case "SouthAfrica":
            case "UKAir":
            case "Wisconsin":
            case "IsraelMeteo":
            case "Haifa":
                advisoryLayout = (RelativeLayout) view.findViewById(R.id.advisoryLayout);
                advisoryLayout.setVisibility(View.GONE);
                break;
            default:
                advisoryLayout = (RelativeLayout) view.findViewById(R.id.advisoryLayout);
                advisoryLayout.setVisibility(View.VISIBLE);
                break;
        }

        // For the two listed regions, the label under the map switches to the standard-time
        // wording; all others keep the text from the layout.
        switch (BuildConfig.AppRegion) {
            case "Hawaii":
            case "Oregon":
                TextView tvTime = (TextView) view.findViewById(R.id.tvTimeDisplayedByXTime);
                tvTime.setText(getString(R.string.time_displayed_by_standard_time));
                break;
            default:
                break;
        }

        // Water mode menus, filled per region
        final List<Madad> listMadadsIndexWater = new ArrayList<>();
        // Both water lists are final locals captured by the mode listener, so their contents are
        // fixed when the view is built. An empty list hides its button further below.
        final List<Madad> listMadadsWater = new ArrayList<>();
        switch (BuildConfig.AppRegion) {
            case "BacNinh":
                // Two fixed water entries, built from string resources, with HYDROLOGY passed as
                // their description.
                Madad mdWaterPH = new Madad(93, ApplicationMy.getAppContext().getString(R.string.PH), "HYDROLOGY");
                Madad mdWaterTSS = new Madad(90, ApplicationMy.getAppContext().getString(R.string.TSS), "HYDROLOGY");
                listMadadsWater.add(mdWaterPH);
                listMadadsWater.add(mdWaterTSS);
                break;
            case "HoChiMinh":
                // This region reuses the index and pollutant menus of the current draw mode for
                // its water buttons.
                listMadadsIndexWater.addAll(AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap));
                listMadadsWater.addAll(AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap));
                break;
            default:
                break;
        }
        // One listener serves every mode button. It swaps listMadads to the menu for the clicked
        // mode and opens the dropdown under that button. The AppConfig menus are rebuilt from
        // pollutantModeDrawMap on each click, so they follow the current draw mode.
        final View.OnClickListener onClickListenerModeSort = (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btIndex:
                        listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.index);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.meteorologia);
                        break;
                    case R.id.btMezahmim:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.mezahmim);
                        break;

                    case R.id.btWater:
                        listMadads = listMadadsWater;
                        listPopWinByBtn(view, R.string.Water);
                        break;

                    case R.id.btWaterIndex:
                        listMadads = listMadadsIndexWater;
                        listPopWinByBtn(view, R.string.IndexWater);
                        break;

                    // Station-mode buttons get this same listener, and their ids land here, where
                    // the click does nothing.
                    default://all other Stations Buttons

                        break;
                }
            }
        });

        btInd = (MapModeButton) view.findViewById(R.id.btIndex);
        btInd.setSelected(false);
        btInd.setOnClickListener(onClickListenerModeSort);

        btMet = (MapModeButton) view.findViewById(R.id.btMeteo);
        btMet.setSelected(false);
        btMet.setOnClickListener(onClickListenerModeSort);

        btMez = (MapModeButton) view.findViewById(R.id.btMezahmim);
        btMez.setSelected(false);
        btMez.setOnClickListener(onClickListenerModeSort);

        MapModeButton btWaterIndex = (MapModeButton) view.findViewById(R.id.btWaterIndex);
        btWaterIndex.setSelected(false);
        btWaterIndex.setOnClickListener(onClickListenerModeSort);

        MapModeButton btWater = (MapModeButton) view.findViewById(R.id.btWater);
        btWater.setSelected(false);
        btWater.setOnClickListener(onClickListenerModeSort);

        // A mode whose menu is empty loses its button, so the user never opens an empty dropdown.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0)
            btInd.setVisibility(View.GONE);
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0)
            btMet.setVisibility(View.GONE);
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0)
            btMez.setVisibility(View.GONE);

        if (listMadadsIndexWater.size() == 0)
            btWaterIndex.setVisibility(View.GONE);
        if (listMadadsWater.size() == 0)
            btWater.setVisibility(View.GONE);

        LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.llStationsModButtons);
        for (int ind = 0; ind < buttonsLayout.getChildCount(); ind++) {
            buttonsLayout.getChildAt(ind).setOnClickListener(onClickListenerModeSort);
        }

        // Floating action menu item listener
        FloatingActionMenu fabMenuAddToFavorites = (FloatingActionMenu) view.findViewById(R.id.fabMenuAddToFavorites);

        // The toggle listener is left empty; opening and closing are handled by the menu itself
        // and by the close call in the shared listener.
        fabMenuAddToFavorites.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });

        // The current-location buttons open the add-favorite dialog prefilled with locationMyLast
        // when a fix exists. Otherwise they show a Snackbar and open it empty. The address buttons
        // always open it empty. fabByMapClick reaches the default branch and only closes the menu,
        // since adding by map point is done by long-pressing the map. Every click ends by closing
        // the menu with animation.
        View.OnClickListener fabMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("fabMenuClickListener");
                switch (v.getId()) {
                    case R.id.fabMenuAddToFavorites:
                        fabMenuAddToFavorites.toggle(true);
                        break;
                    case R.id.fabCurrentLocation:
                    case R.id.fabCurrentLocationOnly:
                        if (locationMyLast != null) {
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(), new Location(locationMyLast.getLatitude(), locationMyLast.getLongitude()));
                        } else {
                            Snackbar.make(getView(), "Can't take your location", Snackbar.LENGTH_SHORT).show();
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        }
                        break;
                    case R.id.fabByAddress:
                    case R.id.fabByAddressOnly:
                        AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        break;
                    default:
                        break;
                }
                fabMenuAddToFavorites.close(true);
            }
        };
        FloatingActionButton fabCurrentLocation = (FloatingActionButton) view.findViewById(R.id.fabCurrentLocation);
        FloatingActionButton fabByAddress = (FloatingActionButton) view.findViewById(R.id.fabByAddress);
        FloatingActionButton fabByMapClick = (FloatingActionButton) view.findViewById(R.id.fabByMapClick);
        fabCurrentLocation.setOnClickListener(fabMenuClickListener);
        fabByAddress.setOnClickListener(fabMenuClickListener);
        fabByMapClick.setOnClickListener(fabMenuClickListener);

        for (int i = 0; i < fabMenuAddToFavorites.getChildCount(); i++) {
            if (fabMenuAddToFavorites.getChildAt(i) instanceof FloatingActionButton &&
                    (fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabCurrentLocation ||
                            fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByAddress ||
                            fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByMapClick)) {
                fabMenuAddToFavorites.getChildAt(i).setOnClickListener(fabMenuClickListener);
            }
        }
        // The two stand-alone buttons share the listener with the menu items, so they behave the
        // same as their counterparts inside the menu.
        FloatingActionButton fabCurrentLocationOnly = (FloatingActionButton) view.findViewById(R.id.fabCurrentLocationOnly);
        FloatingActionButton fabByAddressOnly = (FloatingActionButton) view.findViewById(R.id.fabByAddressOnly);
        fabCurrentLocationOnly.setOnClickListener(fabMenuClickListener);
        fabByAddressOnly.setOnClickListener(fabMenuClickListener);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A new Bundle built from outState starts as a copy of its entries. The MapView writes its own
     * state into that copy, which is then nested under MapViewSaveStateKey, keeping the map's keys
     * apart from the fragment's.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);
        if (mMap != null)
            outState.putParcelable("myLocation", mMap.getMyLocation());


        // Camera and tile type are stored here as well as in onPause, so a save that comes before
        // a pause still keeps them.
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the zoom from the live camera, or zoomLevelCurr when the map is gone; that is -1 if
     * no camera-idle event has come yet. The center is written only when LocStart is 52 (also its
     * default) and the map exists. Coordinates go through a string to become floats, so
     * 32.123456789 is kept roughly as 32.123455. commit writes synchronously.
     */
    @Override
    void savePrefs() {
        SharedPreferences settings = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (mMap != null) {
            editor.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
        } else editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
        if (settings.getInt("LocStart", 52) == 52 && mMap != null) {
            LatLng centerBounds = mMap.getCameraPosition().target;
            editor.putFloat("MAP_CENTER_LAT", Float.valueOf("" + centerBounds.latitude));
            editor.putFloat("MAP_CENTER_LON", Float.valueOf("" + centerBounds.longitude));
        }
        if (mMap != null)
            editor.putInt("TILE_PROVIDER", mMap.getMapType());
        editor.commit();
    }

    /**
     * Reads two default-preference values into locals that are not used afterwards.
     */
    private void loadPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean promptAgain = prefs.getBoolean("checkbox_preference", false);
        String userEmail = prefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Opens the same preferences file that savePrefs and onMapReady use. onMapReady reads this
        // field, so it has to be set before the map is requested just below.
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Without Play services there is no API client and no map request. The later location code
        // then falls back to LocationManager, and onResume asks for the map again.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
            setUpMapIfNeeded();
        }
        //---Checking if is saved State creating---
        if (savedInstanceState != null) isSavedInstanceState = true;

        // The advisory callback can arrive off the main thread, so it first returns if the
        // fragment has been detached and then moves all view work onto the UI thread. Each
        // advisory item becomes one TextView in the flipper. Two or more items flip automatically
        // every 3000 ms, while one item, or the fallback message when there are none, stays still
        // with the play icon shown.
        DataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory advisory) {
                if (getActivity() == null) return;
                advisoryGlobal = advisory;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Prev, play/pause and next buttons and the flipper sit inside
                        // advisoryLayout, which onCreateView found for every region, even where it
                        // is hidden.
                        final Button btPreviousAdvisory = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPlayPauseAdvisory = (Button) advisoryLayout.findViewById(R.id.btPagerPlay_Pause);
                        final Button btNextAdvisory = (Button) advisoryLayout.findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) advisoryLayout.findViewById(R.id.viewFlipperAdvisory);
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));


                        if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {
                            for (Advisory.AdvisoryItem advisoryItem : advisoryGlobal.getAdvisoryItemList()) {
                                final TextView textView = new TextView(getActivity());
                                int padXandY = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                                textView.setPadding(padXandY, padXandY / 2, padXandY, padXandY / 2);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setGravity(View.TEXT_ALIGNMENT_CENTER);
                                textView.setText(advisoryItem.toString());
                                textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                textView.setAlpha(0.9f);
                                textView.setTextColor(Color.WHITE);
                                viewFlipperAdvisory.addView(textView);
                            }
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                viewFlipperAdvisory.startFlipping();
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }

                        } else {
                            //Ordinary Advisory
                            final TextView textView = new TextView(getActivity());
                            int padXandY = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                            textView.setPadding(padXandY, padXandY / 2, padXandY, padXandY / 2);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setGravity(View.TEXT_ALIGNMENT_CENTER);
                            textView.setText(R.string.No_Current_Advisories);
                            textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            textView.setAlpha(0.4f);
                            textView.setTextColor(Color.WHITE);
                            viewFlipperAdvisory.addView(textView);
                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(3000);
                            btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }

                        // Next and Prev set slide directions that match the move, step once and
                        // stop auto flipping. Play/pause toggles flipping, restores the forward
                        // slide direction and swaps the icon.
                        View.OnClickListener advisoryPagerClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btPagerNext:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPrev:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPlayPauseAdvisory.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));

                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        btNextAdvisory.setOnClickListener(advisoryPagerClickListener);
                        btPreviousAdvisory.setOnClickListener(advisoryPagerClickListener);
                        btPlayPauseAdvisory.setOnClickListener(advisoryPagerClickListener);
                        Button btAdvisory = (Button) getView().findViewById(R.id.btAdvisory);

                        btAdvisory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final LinearLayout llAdvisoryControlButtons = (LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons);

                                // When the controls are visible, the flipper rolls out over 500 ms
                                // and only the control row is hidden when the animation ends.
                                // Otherwise the flipper and controls are made visible first so the
                                // 700 ms roll-in can be seen.
                                if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {
                                    YoYo.with(Techniques.RollOut).duration(500).withListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            llAdvisoryControlButtons.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).playOn(viewFlipperAdvisory);
                                } else {
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn).duration(700).playOn(viewFlipperAdvisory);
                                }
                            }
                        });

                    }
                });
            }
        });

        // The check box tracks whether a station info window is open; each change redraws the
        // options menu so that items depending on it are refreshed.
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getActivity().invalidateOptionsMenu();//Redraw the menu options
            }
        });
        // Wind starts switched on, so getWindDirection returns real directions and markers get
        // arrows until the user turns it off.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        btLegendToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The legend slides out and its toggle shows the no state, or slides back in with
                // the yes state.
                final LinearLayout llToHide = (LinearLayout) getView().findViewById(R.id.llayoutLegend);
                if (llToHide.getVisibility() == View.VISIBLE) {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_no);
                    slideToLeft(llToHide);
                } else {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_yes);
                    slideToRight(llToHide);

                }
            }
        });

        // Only on a fresh start does the default mode button become btnlastPressed, labelled with
        // the drawn pollutant's name and selected. On a restore the retained field is kept as it
        // was.
        if (savedInstanceState == null) {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            final SpannableStringBuilder txtPollName = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName", getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(txtPollName);
            btnlastPressed.setMapModePollutant(pollutantModeDrawMap.getName());
            btnlastPressed.setSelected(true);

        }

    }


    /**
     * Here we start Google Api Client onStart Activity
     */
    @Override
    public void onStart() {
        LogUtil.i("isSavedInstanceState=" + isSavedInstanceState);
        super.onStart();
        // Connecting leads to onConnected, which pushes the last known fix to the map's location
        // listener.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        LogUtil.e("regionListGlobal=" + regionListGlobal);
        // MapView needs onResume to draw. setUpMapIfNeeded then requests the map if onDestroyView
        // had cleared it, and loadRegions restarts the region subscriptions that onStop ended.
        mapView.onResume();
        setUpMapIfNeeded();
        loadRegions();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Runs before mapView.onPause, while the camera can still be read.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // Location updates stop and the client disconnects. Unsubscribing ends the region
        // subscriber and the 20-minute stream, so no callback touches views after the fragment
        // stops.
        stopLocationUpdates();

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        rxSubscriptions.unsubscribe();
        rxSubscriptions.clear();
        super.onStop();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        LogUtil.i("");

        super.onDetach();
        // The listener is dropped so the detached activity is no longer referenced.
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

    @Override
    public void onLowMemory() {
        LogUtil.i("");

        super.onLowMemory();
        // MapView needs this call forwarded so it can free its own caches.
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 returns from the preferences screen
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            // Puts back the map type that the preferences screen may have changed. A default of 1
            // is GoogleMap.MAP_TYPE_NORMAL. mMap must be ready at this point.
            mMap.setMapType(prefs.getInt("TILE_PROVIDER", 1));
        }
    }

    /**
     * Returns true, consuming the back press, only when it closed an open info window; otherwise
     * false lets the activity handle back.
     */
    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + mLastShownInfoWindowMarker.isVisible());

            mLastShownInfoWindowMarker.hideInfoWindow();
            chbIsMrkerDism.setChecked(false);
            return true;
        }
        return false;
    }

    /**
     * Callback for interactions from this fragment to the host activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Layout inflated by this fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }

    /****
     * Nav Drawer Interface
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items; the menu items handled below come from elsewhere.
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_Wind:
                // performClick toggles chbWind, and the full redraw that follows rebuilds every
                // icon with or without wind arrows.
                chbWind.performClick();

                mMap.clear();
                mClusterManager.clearItems();

                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();//Redraw the menu options
                return true;


            case R.id.menu_StationFav://This refers Station Current to Favorites

                LogUtil.i("menu_StationFav do");

                getActivity().invalidateOptionsMenu();//Redraw the menu options
                if (mLastShownInfoWindowMarker != null) {
                    // Marker snippets carry the station id as text, as set by the renderer, so the
                    // favorite is built from the snippet and the title. A non-numeric snippet
                    // makes Integer.valueOf throw. With no marker, the case breaks and falls to
                    // the super call.
                    int stationId = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String stationName = mLastShownInfoWindowMarker.getTitle();

                    Station station = new Station(stationId, stationName);

                    addStationToFavorites(station);
                    return true;
                }
                break;

            case R.id.menu_Map:

                // A first press only closes an open info window; the next press frames the region.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return true;
                } else {
                    if (areaLayer == null) {
                        // Region edges come from four string resources parsed as doubles.
                        // LatLngBounds rejects a south edge above the north edge.
                        LatLng sw = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
                        LatLng ne = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));

                        LatLngBounds bounds = new LatLngBounds(sw, ne);
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // Padding is 2 percent of the screen width, for example 21 px on a 1080 px
                        // wide screen. Width and height are passed explicitly, so the update does
                        // not depend on the map's layout.
                        int padding = width;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (padding * 0.02)));
                    } else {
                        LogUtil.e("mMap=" + mMap);
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        int padding = width;
                        // Frames the loaded area layer instead of the resource bounds.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), width, height, (int) (padding * 0.02)));
                    }
                    getActivity().invalidateOptionsMenu();//Redraw the menu options
                    return true;
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }


    @Override
    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }

    /**
     * Sets up the cluster manager, the map listeners and the initial camera once the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map does not arrive in normal use; the else branch only logs.
        if (googleMap != null) {
            LogUtil.e("");
            mMap = googleMap;
            // The renderer's constructor reads mMap and mClusterManager, so both must be assigned
            // before it is created.
            mClusterManager = new ClusterManager<StationMarker>(getActivity(), mMap);

            stationMarkerRenderer = new StationMarkerRenderer();
            // Reads the boolean resource that switches clustering on or off for this build.
            stationMarkerRenderer.setMarkersToCluster();
            mClusterManager.setRenderer(stationMarkerRenderer);

            mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<StationMarker>());
            // The map sends camera-idle events, marker clicks and info-window clicks to the
            // cluster manager, which forwards them to the renderer and collections and then to the
            // four cluster listeners below. The renderer implements OnCameraIdleListener, and that
            // is how zoomLevelCurr stays current.
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            // The map's single info-window adapter is the marker manager, which hands each marker
            // to its collection's adapter, myInfoWindowAdapter.
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);
            // With the fragment as the location source, the map calls activate and deactivate and
            // shows only the fixes pushed through onLocationChangedListener. setMyLocationEnabled
            // needs the location permission at runtime.
            mMap.setLocationSource(this);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.setBuildingsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // Tile type saved by savePrefs, with 1 (MAP_TYPE_NORMAL) as the default.
            mMap.setMapType(prefs.getInt("TILE_PROVIDER", 1));
            LatLng sw = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
            LatLng ne = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));

            LatLngBounds bounds = new LatLngBounds(sw, ne);
            LatLng centerBounds = bounds.getCenter();

            // Same provider order as updateMyLoc: fused, then GPS, then network. The result is
            // stored in locationMyLast for later use.
            if (googleApiClient != null && googleApiClient.isConnected())
                locationMyLast = LocationServices.FusedLocationApi.getLastLocation(googleApiClient); //Taking GoogleApi last Location

            if (locationMyLast == null) {
                locationMyLast = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationMyLast == null)
                    locationMyLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }
            // The center is first the middle of the region bounds, then the user's fix if one
            // exists. When LocStart is 52 or unset, the saved center wins, even when it is the
            // default 0,0.
            if (locationMyLast != null) {

                centerBounds = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
            }
            if (prefs.getInt("LocStart", 52) == 52) { //last saved position chosen in Settings
                centerBounds = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
            }

            LogUtil.e(BuildConfig.AppRegion + " centerBounds " + centerBounds.toString());

            // When either coordinate is 0, for example on a first run before any center was saved,
            // the camera jumps to the region bounds. Otherwise it is only logged.
            if (centerBounds.latitude != 0 && centerBounds.longitude != 0) {
                LogUtil.e("notBounds " + centerBounds.latitude + "," + centerBounds.longitude);
            } else {
                LogUtil.e("bounds " + bounds.toString());
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = width;
                // The explicit screen width and height avoid the layout requirement of the
                // two-argument newLatLngBounds.
                CameraUpdate camUpd = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (padding * 0.02));

                mMap.moveCamera(camUpd);
            }


            CameraPosition newCamPos = null;

            // The default here is 54, unlike the 52 used above, so with LocStart unset the
            // saved-center check above applies but this switch frames the bounds.
            switch (prefs.getInt("LocStart", 54)) {
                // Zooms to the fix at level 13 over 3000 ms, then issues a second animation to
                // centerBounds at the saved zoom, with 12 as the default.
                case 50: // at my location
                    if (locationMyLast != null) {
                        LatLng latLng = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 3000, null);
                    }
                    if (locationMyLast != null)
                        centerBounds = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());


                    newCamPos = new CameraPosition.Builder(mMap.getCameraPosition())
                            .target(centerBounds)
                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
                            .build();


                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
                    break;
                // Nothing more is done; the camera stays where the steps above left it.
                case 51: // at my last known location
                    break;
                case 52: // last saved position
                    newCamPos = new CameraPosition.Builder(mMap.getCameraPosition())
                            .target(new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0)))
                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
                    break;

                case 54: //Bounds
                    int width = getResources().getDisplayMetrics().widthPixels;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, getResources().getDisplayMetrics().heightPixels, (int) (width * 0.02)));
                    break;
                default:
                    // The two-argument form of newLatLngBounds requires the map view to have been
                    // laid out already.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                    break;
            }

            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LogUtil.e("");
                    getActivity().setTheme(R.style.AppTheme);
                    LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
                    // On a fresh start, or when no regions are held yet, the area query is
                    // started, and it ends in loadRegions. A restore that still holds regions
                    // skips both the query and the opening of the grid screen.
                    if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
                        areaQuery();
                        SharedPreferences settings = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                        // ScreenStart value 2 opens the station grid over the map on launch, with
                        // flip animations, on the back stack so back returns to the map.
                        // commitAllowingStateLoss lets the commit go through even if the state has
                        // already been saved.
                        if (settings.getInt("ScreenStart", 1) == 2) {
                            FragmentGridStations fragmentGridStations = new FragmentGridStations();

                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                            fragmentTransaction
                                    .add(R.id.content_frame, fragmentGridStations);
                            fragmentTransaction.addToBackStack(FragmentGridStations.TAG);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }

                }
            });

        } else {
            LogUtil.e("mMap == null Why ?");
        }
    }


    /**
     * Requests the map asynchronously if it is not available yet.
     */
    private void setUpMapIfNeeded() {
        // MapsInitializer prepares the factories such as CameraUpdateFactory and
        // BitmapDescriptorFactory before anything uses them.
        MapsInitializer.initialize(getActivity());

        LogUtil.e("mMap=" + mMap);
        // The map is requested once for each view. onMapReady fills mMap and onDestroyView
        // clears it.
        if (mMap == null) {
            mapView.getMapAsync(this);
        }
    }

    /**
     * Maps x linearly from the range i1 to i2 onto 0 to radius. For example x=15, i1=10, i2=20,
     * radius=100 gives 50. Equal i1 and i2 divide by zero, giving infinity or NaN as a float.
     */
    public float convert(int x, int i1, int i2, int radius) {
        return (float) (x - i1) / (float) (i2 - i1) * radius;
    }

    /**
     * Only the alpha field changes: 40 above zoom 10 and 50 at 10 or below. Zoom 10.0 itself gives
     * 50.
     */
    public void updateLayersVisibility() {
        if (zoomLevelCurr > 10) {
            this.alphaOfRegionLayerInPercent = 40;
        } else {
            this.alphaOfRegionLayerInPercent = 50;
        }
    }

    /**
     * A map tap closes any open info window, so the check box is cleared to match.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        chbIsMrkerDism.setChecked(false);
    }


    @Override
    public void onMapLongClick(LatLng latLng) {
        LogUtil.i("");
        //ADDING TO FAVORITES LIST BY PRESSING MAP
        if (!AddFavoriteLocationFragment.isLocationInRange(new Location(latLng.latitude, latLng.longitude), getActivity()))
            return;
        // Points that isLocationInRange rejects are ignored. Any earlier temporary marker is
        // removed so that only one remains.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_plus);
        if (stationMarkerForForecastOnly != null) {
            mClusterManager.removeItem(stationMarkerForForecastOnly);
            LogUtil.e("removed:Old Marker to add to Fav Stations");
        }
        // The temporary item has an empty name, the text of ConstAppollution.InvalidValue as its
        // id and the plus icon. A z-index of Float.MAX_VALUE keeps it above every station marker.
        stationMarkerForForecastOnly = new StationMarker("", "" + ConstAppollution.InvalidValue, bmp, Float.MAX_VALUE, latLng);
        markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
        mClusterManager.addItem(stationMarkerForForecastOnly);

        // Reclustering renders the added item.
        mClusterManager.cluster();
    }

    /**
     * When the renderer has a marker for the cluster, the click is handled like a marker click.
     * Otherwise, if any member sits exactly at the cluster's position, false is returned and the
     * map's default handling applies. If no member does, the last info-window marker is shown
     * again.
     */
    @Override
    public boolean onClusterClick(Cluster<StationMarker> stationMarkerCluster) {
        LogUtil.e("cluster:" + stationMarkerCluster);
        Marker marker = stationMarkerRenderer.getMarker(stationMarkerCluster);
        if (marker == null) {
            String stationsInCluster = "stationsInCluster:\n";

            for (StationMarker sm : stationMarkerCluster.getItems()) {
                stationsInCluster += sm + "     ";
            }
            LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
            LogUtil.e(stationsInCluster);

            marker = mLastShownInfoWindowMarker;

            for (StationMarker stationMarker : stationMarkerCluster.getItems()) {
                if (stationMarker.getPosition().equals(stationMarkerCluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + stationMarker.toString());

                    LogUtil.e("marker=" + stationMarkerRenderer.getMarker(stationMarker) + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
                    LogUtil.e(stationsInCluster);

                    return false;
                }
            }


        }
        return onMarkerClick(marker);
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> stationMarkerCluster) {
        LogUtil.e("cluster:" + stationMarkerCluster);
        LatLng pos = stationMarkerCluster.getPosition();
        // A cluster drawn as one marker carries its representative station's id in the snippet,
        // which is resolved against regionListGlobal and passed to the host activity. The activity
        // must implement OnInfoWindowMarkerClickListener, or the cast throws.
        Marker marker = stationMarkerRenderer.getMarker(stationMarkerCluster);
        if (marker != null) {
            OnInfoWindowMarkerClickListener infoWindowMarkerClickListener = (OnInfoWindowMarkerClickListener) getActivity();
            Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getSnippet()));
            infoWindowMarkerClickListener.OnInfoWindowMarkerClick(station);
            LogUtil.e("marker " + marker.getSnippet() + " " + marker.getTitle());
        } else {
            for (StationMarker stationMarker : stationMarkerCluster.getItems()) {
                // The LatLng objects are compared by value, so an item matches the position the
                // cluster reports even when it returns another object.
                if (stationMarker.getPosition().equals(pos)) {
                    OnInfoWindowMarkerClickListener infoWindowMarkerClickListener = (OnInfoWindowMarkerClickListener) getActivity();
                    // Here the station comes from the last info-window marker, so
                    // mLastShownInfoWindowMarker must be set when a member matches the cluster's
                    // position.
                    Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(mLastShownInfoWindowMarker.getSnippet()));
                    infoWindowMarkerClickListener.OnInfoWindowMarkerClick(station);
                    LogUtil.e("mLastShownInfoWindowMarker " + mLastShownInfoWindowMarker.getSnippet() + " " + mLastShownInfoWindowMarker.getTitle());

                    break;
                }
            }
        }
    }


    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        // The long-press marker has the text of ConstAppollution.InvalidValue as its id.
        if (stationMarker.getId().equals("" + ConstAppollution.InvalidValue)) {
            // Tapping the temporary marker opens the add-favorite dialog at its position, removes
            // its rendered marker and reclusters. Returning true consumes the tap.
            LogUtil.e("Virtual Station clicked to add to favorites");
            Location location = new Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude);
            AddFavoriteLocationFragment.showDialog(getFragmentManager(), location);
            stationMarkerRenderer.getMarker(stationMarker).remove();
            mClusterManager.cluster();
            return true;
        }

        // Every other item is handled through its rendered marker, which also becomes the last
        // info-window marker.
        mLastShownInfoWindowMarker = stationMarkerRenderer.getMarker(stationMarker);
        return onMarkerClick(mLastShownInfoWindowMarker);
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        OnInfoWindowMarkerClickListener infoWindowMarkerClickListener = (OnInfoWindowMarkerClickListener) getActivity();
        // The item id is the station id as text; a non-numeric id makes Integer.valueOf throw.
        Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(stationMarker.getId()));
        infoWindowMarkerClickListener.OnInfoWindowMarkerClick(station);
    }

    /**
     * Returns false for a null marker or the user's marker, leaving the map's default handling.
     * Otherwise it records the marker, checks chbIsMrkerDism, notifies the host activity, which
     * must implement OnMarkerMyClickListener, shows the window and moves the camera.
     */
    public boolean onMarkerClick(Marker marker) {
        if (marker == null) return false;
        LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
        if (marker == markerUser) return false;
        mLastShownInfoWindowMarker = marker;
        chbIsMrkerDism.setChecked(true);
        OnMarkerMyClickListener onMarkerMyClickListener = (OnMarkerMyClickListener) getActivity();
        onMarkerMyClickListener.OnMarkerMyClick();

        RelativeLayout mapFragmentRL = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        int mFragmentHeight = mapFragmentRL.getHeight();

        // Move the camera so the info window above the marker fits on screen
        Projection proj = mMap.getProjection();
        // The new camera center lies 1/2.5 of the fragment height above the marker on screen. With
        // a 1000 px fragment and the marker at y 500, the target is y 100, so after the move the
        // marker sits near y 900 and the window has room above it.
        Point markerMapPoint = proj.toScreenLocation(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        LatLng lat = proj.fromScreenLocation(new Point(markerMapPoint.x, (int) (markerMapPoint.y - mFragmentHeight / 2.5)));
        marker.showInfoWindow();

        CameraUpdate center =
                CameraUpdateFactory.newLatLng(lat);

        mMap.animateCamera(center);
        return true;
    }


    public void onInfoWindowClick(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        OnInfoWindowMarkerClickListener infoWindowMarkerClickListener = (OnInfoWindowMarkerClickListener) getActivity();

        // Resolves the station from the marker's id parsed as an integer and passes it to the host
        // activity.
        Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getId()));
        infoWindowMarkerClickListener.OnInfoWindowMarkerClick(station);
    }

    @Override
    public Boolean isInfoWindowShown() {
        if (mLastShownInfoWindowMarker != null) {
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        }
        return false;
    }


    @Override
    public void hideInfoWindow() {
        chbIsMrkerDism.setChecked(false);
        // The caller must make sure a marker has been recorded, since it is used without a null
        // check.
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    @Override
    public void setMapType(int mapType) {
        // mMap must already be ready.
        mMap.setMapType(mapType);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);

        // After connecting, the last known location is pushed to the map's listener once it is
        // active.
        if (locationMyLast != null && onLocationChangedListener != null) {
            onLocationChangedListener.onLocationChanged(locationMyLast);
        }
    }

    /**
     * Starts and ends with an empty regionValueMap, so values gathered in one pass never leak into
     * the next. regionListGlobal must be non-null. Callers clear the map and the cluster items
     * first, and each drawRegion call reclusters.
     */
    protected void drawStationsFromGlobalRegions(Integer pollutantId) {
        regionValueMap.clear();
        drawLegendByPollId(pollutantId);
        for (Region region : regionListGlobal) {
            drawRegion(pollutantId, region);
        }
        regionValueMap.clear();
    }

    @Override
    protected void drawRegion(Integer pollutantId, Region region) {
        // Index and monitor modes currently draw the same way
        if (pollutantId.toString().contains(String.valueOf(POLLUTANT_ID_INDEX_WORST))) {
            // The check compares decimal text, so any pollutant id whose digits contain the
            // worst-index id takes this branch.
            for (Station station : region.getStationsList()) {
                drawStation(pollutantId, station);
            }
            // Reclustering after each region shows its markers at once, at the cost of one cluster
            // pass per region.
            mClusterManager.cluster();
            return;
        }
        for (Station station : region.getStationsList()) {
            drawStation(pollutantId, station);
        }
        mClusterManager.cluster();
    }

    @Override
    protected void buildRegionValueMap(int regionId, boolean isOutdated, Boolean isIndex, Double value) {
        // Outdated readings never count toward a region's value.
        if (isOutdated) {
            return;
        }
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
        } else if (isIndex) {
            // Monitor values keep the largest reading, so a stored 40 and a new 55 leaves 55.
            boolean isIndexMaxAboveMin = getResources().getInteger(R.integer.indexMaxValue)
                    > getResources().getInteger(R.integer.indexMinValue);
            Double currentValue = regionValueMap.get(regionId);
            if (isIndexMaxAboveMin) {
                if (currentValue > value) {
                    regionValueMap.put(regionId, value);
                }
            } else if (currentValue < value) {
                regionValueMap.put(regionId, value);
            }
        } else if (regionValueMap.get(regionId).doubleValue() < value) {
            regionValueMap.put(regionId, value);
        }
    }

    protected void drawStation(Integer pollutantId, Station station) {
        Boolean isIndex = PollutantUtils.isIndexPollutant(pollutantId);
        // A station is skipped when the mode has a category list that names neither its category
        // nor the empty string; an empty string in the list lets every category through.
        if (pollutantModeDrawMap.getCategoriesList() != null
                && !pollutantModeDrawMap.getCategoriesList().contains(station.getCategory())
                && !pollutantModeDrawMap.getCategoriesList().contains("")) {
            return;
        }
        // Only active stations with a location are drawn. Index ids take the latest index entry,
        // while other ids take the monitor with that pollutant id, which may be null and is then
        // rejected by drawMonitorMarker.
        if (station.getActive() && !station.getLocation().isEmpty()) {
            if (isIndex) {
                drawIndexMonitorMarker(station, station.getIndexLatest(), pollutantId, isIndex);
            } else {
                drawMonitorMarker(station, station.getMonitorByPollutantId(pollutantId.intValue()), isIndex);
            }
        }
    }

    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexEntry, Integer pollutantId, Boolean isIndex) {
        // Stations without a valid worst index, or without an index for the requested id, get no
        // marker.
        if (indexEntry == null || indexEntry.getWorstIndex() == null
                || indexEntry.getWorstIndex().getIndexValue().doubleValue() == INVALID_VALUE) {
            return;
        }
        if (station.getIndexByPollutantId(pollutantId) == null) {
            return;
        }
        // getWindDirection returns a primitive long, so the boxed value here is never null.
        Long windDirection = getWindDirection(station);
        IndexDateEntry indexLatest = station.getIndexLatest();
        // A valid value outside the recent time range is drawn as outdated
        boolean isOutdated = !DateUtils.isInRangeByHour(indexLatest.getDate())
                && indexLatest.getWorstIndex().getValue().doubleValue() != INVALID_VALUE;

        IndexValue indexValue = new IndexValue();
        int color;
        // For one particular index, its name is taken from listMadads, which must be non-null. The
        // first latest index whose id equals the base pollutant id, or whose name starts with that
        // name, and whose value is valid, supplies the value and the colour. When no name is found
        // it stays empty, every name starts with it, and the first valid index wins.
        if (pollutantId.intValue() != POLLUTANT_ID_INDEX_WORST) {
            String madadName = "";
            for (int ind = 0; ind < listMadads.size(); ind++) {
                if (listMadads.get(ind).getMadadId().equals(pollutantId)) {
                    madadName = listMadads.get(ind).getMadadName();
                    break;
                }
            }
            Integer basePollutantId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
            // Stays -1 when no index matches, and then no marker is added.
            color = -1;
            for (IndexValue candidate : indexLatest.getIndexes()) {
                if ((candidate.getPollutantId().equals(basePollutantId)
                        || candidate.getPollutantName().startsWith(madadName))
                        && candidate.getIndexValue().doubleValue() != INVALID_VALUE) {
                    indexValue = candidate;
                    color = Color.parseColor(candidate.getColor());
                    break;
                }
            }
        } else {
            indexValue = indexLatest.getWorstIndex();
            color = Color.parseColor(indexValue.getColor());
        }

        if (color != -1 && indexValue.getIndexValue().doubleValue() != INVALID_VALUE) {
            // Outdated stations keep INVALID_VALUE as z-index. Current ones use their index value,
            // so an index of 80 is drawn above one of 30, unless the region negates it as
            // described below.
            float zIndex = (float) INVALID_VALUE;
            switch (BuildConfig.AppRegion) {
                case "NeotHovav":
                case "Haifa":
                case "appollution":
                    // In these regions a lower index is worse, so it is drawn on top
                    if (!isOutdated) {
                        zIndex = indexValue.getIndexValue("Northlincs").floatValue() * -1.0f;
                    }
                    break;
                default:
                    if (!isOutdated) {
                        zIndex = indexValue.getIndexValue("Northlincs").floatValue();
                    }
                    break;
            }
            // Shown value, icon and z-index all come from getIndexValue with its string argument,
            // while the region aggregate gets the plain getIndexValue.
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(isOutdated, isIndex, (double) indexValue.getIndexValue("Northlincs").intValue(),
                            color, windDirection), zIndex,
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
            buildRegionValueMap(station.getRegionId(), isOutdated, isIndex, indexValue.getIndexValue());
        }
    }

    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndex) {
        // isMonitorGoodToShow receives the setting for showing invalid monitors, so that setting
        // decides whether invalid ones are drawn.
        if (monitor == null || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            return;
        }
        boolean isOutdated = false;
        MonitorValue latestValue = monitor.getMonitorLatestValue();
        // A valid reading older than the hour range counts as outdated, and so does any reading
        // flagged invalid. Both draw as a gray dash and sit at the lowest z-index.
        if (!DateUtils.isInRangeByHour(latestValue.getDate())
                && latestValue.getValue().doubleValue() != INVALID_VALUE) {
            isOutdated = true;
        }
        Long windDirection = getWindDirection(station);
        int color = Color.parseColor(Pickers.getColorHexByValAndPollId(latestValue.getValue(),
                monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId()));
        if (!monitor.getMonitorLatestValue().isValid()) {
            isOutdated = true;
        }
        if (color != -1) {
            // The value comes as an integer or a float depending on the monitor. A reading of 42.0
            // gets z-index 42 unless it is outdated.
            Double value = latestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(isOutdated, isIndex, value, color, windDirection),
                    isOutdated ? (float) INVALID_VALUE : value.floatValue(),
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
            buildRegionValueMap(station.getRegionId(), isOutdated, isIndex, latestValue.getValue());
        }
    }

    /**
     * Outdated, null or invalid values give a gray 30 px circle with "--". In index mode with
     * IndexAs set to 1, a smiley drawable in the marker colour is used, and that colour's ARGB
     * hex, such as ffff0000, gets a leading #. Otherwise a known wind direction gives a 45 px
     * arrow and anything else a 30 px circle. Whole numbers drop the fraction, so 42.0 shows as 42
     * and 42.5 stays 42.5. A missing activity is only logged.
     */
    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean isOutdated, boolean isIndex, Double value, int color, Long windDirection) {
        if (getActivity() == null) {
            LogUtil.e("activity==null");
        }
        if (!isOutdated && value != null && value.doubleValue() != INVALID_VALUE) {
            if (isIndex && prefs.getInt("IndexAs", 2) == 1) {
                return new SmileGradientDrawable(getActivity(),
                        new IndexValue("pName", POLLUTANT_ID_INDEX_WORST, "units", value.doubleValue(), value.doubleValue(),
                                "#" + Integer.toHexString(color), "desc")).toBitmap();
            }
            if (windDirection.longValue() != NO_WIND_DIRECTION) {
                if (Validations.isInteger(value)) {
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), color, windDirection.longValue());
                }
                return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, color, windDirection.longValue());
            }
            if (Validations.isInteger(value)) {
                return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.intValue(), color);
            }
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value, color);
        }
        return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
    }

    /**
     * With the wind toggle on, the first active wind-direction monitor with a valid latest value
     * supplies the rounded direction. Otherwise NO_WIND_DIRECTION tells the icon builders to draw
     * no arrow.
     */
    protected long getWindDirection(Station station) {
        if (chbWind.isChecked()) {
            for (Monitor monitor : station.getMonitors()) {
                if (monitor.getPollutantId().intValue() == POLLUTANT_ID_WIND_DIRECTION && monitor.isActive()
                        && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid()) {
                    return Math.round(monitor.getMonitorLatestValue().getValue().doubleValue());
                }
            }
        }
        return NO_WIND_DIRECTION;
    }

    /**
     * If the id text contains the worst-index id, every occurrence is removed and the rest is
     * parsed. With W standing for that text, W followed by 7 gives 7, while W alone leaves an
     * empty string and Integer.valueOf throws. Anything else gives null. madadList is not read.
     */
    @Nullable
    public static Integer getPollutantIdFromIndexPollutantId(List<Madad> madadList, String indexPollutantId) {
        if (indexPollutantId.contains(String.valueOf(POLLUTANT_ID_INDEX_WORST))) {
            return Integer.valueOf(indexPollutantId.replaceAll(String.valueOf(POLLUTANT_ID_INDEX_WORST), ""));
        }
        return null;
    }

    /**
     * Same choices as getBitmapGraphicForStation, applied to MarkerOptions. Values are rounded,
     * arrows are 50 px, and the smiley takes the HotPink colour resource instead of the given
     * colour.
     */
    protected MarkerOptions getGraphicForStation(MarkerOptions markerOptions, boolean isIndex, Double value, int color, Long windDirection) {
        if (value != null && value.doubleValue() != INVALID_VALUE) {
            if (isIndex && prefs.getInt("IndexAs", 2) == 1) {
                return markerOptions.icon(BitmapDescriptorFactory.fromBitmap(new SmileGradientDrawable(getActivity(),
                        new IndexValue("pName", POLLUTANT_ID_INDEX_WORST, "units", value.doubleValue(), value.doubleValue(),
                                ApplicationMy.getAppContext().getString(R.color.HotPink), "desc"))
                        .toBitmap()));
            }
            if (windDirection.longValue() != NO_WIND_DIRECTION) {
                return markerOptions.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawArrowText(getActivity(), 50,
                        50, "" + Math.round(value.doubleValue()), color, windDirection.longValue())));
            }
            return markerOptions.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawCircleText(getActivity(), 30, 30,
                    "" + Math.round(value.doubleValue()), color)));
        }
        return markerOptions.icon(BitmapDescriptorFactory.fromBitmap(new BitmapDrawable(getResources(),
                HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY)).getBitmap()));
    }

    protected void drawRegionsWithIndexColor(List<Region> regionList) {
        for (Region region : regionList) {
            drawRegionWithIndexColor(region);
        }
    }

    public void areaQuery() {
        // AsyncTask.execute must run on the main thread. The task's onPostExecute ends in
        // loadRegions.
        new AsyncAreasQueryTask().execute(R.raw.basins_extra_small);
    }

    public void loadRegions() {
        LogUtil.e("started");
        // A new load (onResume, then the area query) replaces the one before, with its refresh.
        rxSubscriptions.clear();
        // The legend and the progress counter are reset before any region arrives.
        drawLegendByPollId(monPollIdDraw);
        progressStatusInit();
        LogUtil.e("Region.getRegions start request");

        // Legacy regions listener, created but never registered
        new Region.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(List<Region> regionList) {
                if (getActivity() == null) {
                    return;
                }
                if (regionList == null) {
                    return;
                }
                progressStatusInit();
                regionListGlobal = regionList;
                LogUtil.e("received regionList.size=" + regionList.size());
                StationLocationDbAdapter dbAdapter = new StationLocationDbAdapter(getActivity());
                dbAdapter.open();
                dbAdapter.deleteAllStationLocations();
                dbAdapter.close();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                                + getString(R.string.regions));
                    }
                });
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region region : regionList) {
                    region.data.getLatestDataAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionDataLatestReceivedListener() {
                                @Override
                                public void onRegionDataLatestReceivedListener(Region updatedRegion) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                }
                            });
                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(Region updatedRegion) {
                                    progressStatusIncrement();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            progressBar.setProgress(progressStatusValue());
                                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                                                    + getString(R.string.regions));
                                            if (progressStatusValue() >= regionListGlobal.size()) {
                                                progressBar.setVisibility(View.GONE);
                                                tvProgressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    if (updatedRegion != null) {
                                        LogUtil.e("" + region.getRegionId());
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.e("drawRegion(" + region.toString() + ") WAS(not) called here");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        };

        // On each region list it stores the list globally and sets the progress maximum to its
        // size. It then rewrites the station-location table, deleting all rows and inserting every
        // station region by region, draws each region when the map and cluster manager exist, and
        // finally hands the list to EnvistaDataManager.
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

            @Override
            public void onNext(Regions regions) {
                LogUtil.e("regionsSubscriber Observer " + regions.source + " " + Thread.currentThread());
                regionListGlobal = regions.getRegions();
                LogUtil.e("received regionList size:" + regions.getRegions().size() + " =" + regions.getRegions());
                progressStatusInit();
                progressBar.setMax(regionListGlobal.size());
                tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                        + getString(R.string.regions));
                LogUtil.e("DB deleteAllStationLocations start");
                // Deleting first leaves the table holding only stations of the current list,
                // without rows from an earlier load.
                StationLocationDbAdapter dbAdapter = new StationLocationDbAdapter(getActivity());
                dbAdapter.open();
                dbAdapter.deleteAllStationLocations();
                dbAdapter.close();
                LogUtil.e("DB deleteAllStationLocations finish");
                for (Region region : regions.getRegions()) {
                    dbAdapter.open();
                    for (Station station : region.getStationsList()) {
                        dbAdapter.createStationLocation(station.getStationId(), station.getName(),
                                station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                                station.getRegionId());
                    }
                    dbAdapter.close();
                    // Before the map is ready, regions are only stored and indexed; they are drawn
                    // later, when the update stream delivers them.
                    if (mMap != null && mClusterManager != null) {
                        drawRegion(monPollIdDraw, region);
                    }
                }
                EnvistaDataManager.getInstance().setRegions(regions);
            }
        };
        rxSubscriptions.add(regionsSubscriber);
        // Added to rxSubscriptions first, so clear or unsubscribe ends it.
        EnvistaDataManager.getInstance().getRegions(false, null).subscribe(regionsSubscriber);

        // Each update brings one refreshed region. It bumps the counter, updates the bar, hides
        // the bar once the count reaches the number of regions, and draws that region. An onError
        // ends the subscription, so no further ticks are drawn after a failure.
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
                progressStatusIncrement();
                progressBar.setProgress(progressStatusValue());
                tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                        + getString(R.string.regions));
                // The progress views are hidden once the count reaches the number of regions.
                if (progressStatusValue() >= regionListGlobal.size()) {
                    progressBar.setVisibility(View.GONE);
                    tvProgressBar.setVisibility(View.GONE);
                }
                drawRegion(monPollIdDraw, region);
            }
        };
        rxSubscriptions.add(regionDataIndexSubscriber);

        // Reloads data and index of all regions every 20 minutes
        Observable.interval(0L, 20, TimeUnit.MINUTES, Schedulers.io()).flatMap(new Func1<Long, Observable<Region>>() {
            // The interval starts with no delay and ticks on the io scheduler. flatMap merges the
            // region streams of all ticks into the one subscriber. Each tick first posts a map
            // clear to the UI thread, except in the two listed regions, so the regions that follow
            // are drawn on an empty map.
            @Override
            public Observable<Region> call(Long tick) {
                LogUtil.e("ticker call # " + tick.toString() + " " + Thread.currentThread());
                switch (BuildConfig.AppRegion) {
                    case "IsraelFloods":
                    case "IsraelMeteo":
                        break;
                    default:
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mapClear();
                                }
                            });
                        }
                        break;
                }
                return EnvistaDataManager.getInstance().updateDataIndexForRegion();
            }
        }).subscribe(regionDataIndexSubscriber);
    }

    /**
     * In the two listed regions the map's shapes and overlays are kept and only the cluster items
     * are cleared. Elsewhere the whole map is cleared as well.
     */
    @Override
    void mapClear() {
        LogUtil.e("");
        switch (BuildConfig.AppRegion) {
            case "IsraelFloods":
            case "IsraelMeteo":
                break;
            default:
                if (mMap != null) {
                    mMap.clear();
                }
                break;
        }
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }
    }

    private Point convertLatLongPointToEsriMapPoint(double latitude, double longitude) {
        return null;
    }

    private void setUpMap() {
    }

    protected void drawRegionWithIndexColor(Region region) {
    }

    protected void fillRegionUidArea(Region region) {
    }

    protected void zoomToLocation(android.location.Location location, double zoom) {
    }

    private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the map cannot be used until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....OverlayLayer task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(OverlayLayer overlayLayer) {
            // A non-null overlay is added to the map and its polygon count logged. In either case
            // the area query is marked done and loadRegions runs, replacing the subscriptions that
            // onResume started.
            progressDialog.dismiss();
            String result = "no areaRegions received";
            if (overlayLayer != null) {
                overlayLayer.addLayerToMap();
                result = String.valueOf(overlayLayer.polygonList.size()) + " regions ";
            }
            LogUtil.e(result);
            isAreaQueryToDo = false;
            loadRegions();
        }

        @Override
        protected OverlayLayer doInBackground(Integer... params) {
            return null;
        }
    }

    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query area task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(GeoJsonLayer geoJsonLayer) {
            String result = "no areaRegions received";
            // Works from the areaLayer field, not from the layer passed in. It adds that layer to
            // the map and counts its features for the log.
            if (areaLayer != null) {
                areaLayer.addLayerToMap();
                int featuresCount = 0;
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    featuresCount++;
                }
                result = String.valueOf(featuresCount) + " regions ";
            }
            progressDialog.dismiss();
            LogUtil.e(result);
            isAreaQueryToDo = false;
            loadRegions();
        }

        @Override
        protected GeoJsonLayer doInBackground(String... params) {
            return null;
        }
    }

    /**
     * ---Custom Popup Window Adapter---
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener {
        /**
         * One info-window view is kept and returned again for the same marker, so a forecast chart
         * that MarkerCallback adds to it survives the re-render that showInfoWindow triggers. A
         * different marker gets a fresh view.
         */
        private View popup = null;
        private LayoutInflater inflater = null;
        private Marker lastMarker = null;

        PopupAdapter(Context ctxt, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            // Recorded first, so back handling and the menu work on this marker even if building
            // the view fails later.
            mLastShownInfoWindowMarker = marker;

            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }

            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;

                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                /**
                 * *STARTING Rendering popup*
                 */
                Station station = new Station();
                // The station is found by a linear search over all regions using the snippet id.
                // If none matches, an empty Station is used, and parseInt throws for a non-numeric
                // snippet.
                List<Station> stationsList = Station.getStationsFromRegions(regionListGlobal);
                for (Station stationIterator : stationsList) {
                    if (stationIterator.getStationId() == Integer.parseInt(marker.getSnippet())) {
                        station = stationIterator;
                        break;
                    }
                }
                String title = marker.getTitle();
                TextView tvTitleRow = ((TextView) popup.findViewById(R.id.title));
                if (title != null) {
                    tvTitleRow.setText(title);

                } else {
                    tvTitleRow.setText("TitleProblema");
                }


                ImageView ivImage = (ImageView) popup.findViewById(R.id.btnIndexImg);
                TextView tvIndValue = (TextView) popup.findViewById(R.id.tvInd);
                TextView tvIndExplanation = (TextView) popup.findViewById(R.id.tvIndKoteret);

                // The worst-index value and the smiley appear only in index mode with a valid
                // latest worst index. Otherwise the three views are removed from the layout.
                if (R.id.btIndex == btnlastPressed.getId()) {
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() != INVALID_VALUE) {
                        tvIndValue.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Northlincs").toString());

                        ivImage.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                    } else {
                        tvIndExplanation.setVisibility(View.GONE);
                        tvIndValue.setVisibility(View.GONE);
                        ivImage.setVisibility(View.GONE);
                    }
                } else {
                    tvIndExplanation.setVisibility(View.GONE);
                    tvIndValue.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                }

                String snippet = marker.getSnippet();
                TextView tvSnippetRow = (TextView) popup.findViewById(R.id.snippet);
                if (snippet != null) {
                    tvSnippetRow.setText(snippet);

                } else {
                    tvSnippetRow.setText("SnippetProblema");
                }
                // The table is emptied because the layout may carry rows of its own.
                TableLayout table = (TableLayout) popup.findViewById(R.id.tableLayout1);
                table.removeAllViews();

                TextView tvDate = (TextView) popup.findViewById(R.id.tvDateTime);
                TextView tvIndTire = (TextView) popup.findViewById(R.id.tvToDateTime);
                TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                tvIndTire.setVisibility(View.GONE);
                tvTire.setVisibility(View.GONE);

                switch (btnlastPressed.getId()) {
                    case R.id.btIndex: {
                        // With no menu loaded yet, performClick runs the mode listener
                        // synchronously, which fills listMadads and opens the dropdown, and
                        // dismiss closes it again at once.
                        if (listMadads == null) {
                            btInd.performClick();
                            listPopupWindow.dismiss();
                        }

                        // The title row goes in before the first valid index. One row follows for
                        // each valid index, paired with the station's monitor of that pollutant
                        // id.
                        if (station.getIndexLatest() != null) {
                            boolean isNeedToDrawTitles = true;

                            for (IndexValue indexValue : station.getIndexLatest().getIndexes()) {
                                if (indexValue.getIndexValue().doubleValue() != INVALID_VALUE) {
                                    if (isNeedToDrawTitles) {
                                        tvDate.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                        table.addView(drawTableTitles());
                                        isNeedToDrawTitles = false;
                                    }
                                    table.addView(drawTableRowPollutants(station.getMonitorByPollutantId(indexValue.getPollutantId().intValue()), indexValue));
                                }
                            }

                        }
                        break;
                    }

                    case R.id.btMeteo: {
                        if (listMadads == null) {
                            btMet.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Monitors are ordered by the drawn pollutant first and then by menu
                        // order, so the table follows the menu.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

                        boolean isNeedToDrawTitles = true;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                if (isNeedToDrawTitles) {
                                    tvDate.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    table.addView(drawTableTitles());
                                    isNeedToDrawTitles = false;
                                }
                                // A row appears only for monitors whose pollutant is in the
                                // current menu; a monitor matching several entries gets several
                                // rows.
                                for (Madad madad :
                                        listMadads) {
                                    if (madad.getMadadId().equals(monitor.getPollutantId()))
                                        table.addView(drawTableRowPollutants(monitor, null));
                                }
                            }
                        }
                        break;
                    }

                    case R.id.btWater:
                    case R.id.btMezahmim: {

                        if (listMadads == null) {
                            btMez.performClick();
                            listPopupWindow.dismiss();

                        }

                        boolean isNeedToDrawTitles = true;
                        for (Monitor monitor : station.getMonitors()) {
                            // These modes list monitors whose latest value is valid and not
                            // INVALID_VALUE, rather than using isMonitorGoodToShow.
                            if (monitor != null && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue().doubleValue() != INVALID_VALUE) {
                                if (isNeedToDrawTitles) {
                                    tvDate.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    table.addView(drawTableTitles());
                                    isNeedToDrawTitles = false;
                                }
                                for (Madad madad :
                                        listMadads) {
                                    if (madad.getMadadId().equals(monitor.getPollutantId()))
                                        table.addView(drawTableRowPollutants(monitor, null));
                                }
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }

            }
            return popup;
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }


        /**
         * Receives forecast values for one marker and adds a chart under the table of the info
         * window that is open.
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
            public void onForecastReceivedListener(final List<MonitorValue> forecastMonitorValuesList) {
                // The view work is moved onto the UI thread, and it is skipped when the marker's
                // window has been closed in the meantime.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (marker != null && marker.isInfoWindowShown()) {
                            TableLayout table = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            LineChart lineChart = new LineChart(getActivity());
                            initLineChart(lineChart);
                            final Monitor monitor = new Monitor(monitorRow);
                            monitor.setMonitorValuesList(forecastMonitorValuesList);
                            setMyData(lineChart, monitor);
                            // With data the chart gets 260 by 300 dp, without data 250 by 50 dp.
                            // The negative 20 dp top margin pulls it up under the table, and popup
                            // must be a RelativeLayout for the cast below.
                            if (forecastMonitorValuesList != null) {
                                lineChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                lineChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                            } else {
                                lineChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                lineChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
                            }

                            RelativeLayout.LayoutParams chartLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            chartLayoutParams.addRule(RelativeLayout.BELOW, table.getId());
                            chartLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            chartLayoutParams.setMargins(0, HelperMyViews.convertToPixels(getActivity(), 20) * (-1), 0, 0);
                            lineChart.setLayoutParams(chartLayoutParams);

                            ((RelativeLayout) popup).addView(lineChart);
                            LogUtil.e("setForecastData callback complete");
                            // Info windows are drawn as a snapshot image, so the chart appears
                            // only when showInfoWindow renders the window again.
                            marker.showInfoWindow();
                        } else
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                    }
                });
            }
        }


        public LineChart initLineChart(LineChart chart) {
            // Point values are drawn only while fewer than 25 points are visible.
            chart.setMaxVisibleValueCount(25);

            chart.setDrawBorders(true);
            chart.setBorderWidth(1);
            chart.getDescription().setText("");

            chart.setNoDataText("You need to provide data for the chart.");

            chart.setDrawGridBackground(true);
            // enable the highlighting of selected values
            chart.setHighlightPerDragEnabled(true);
            // enable touch gestures
            chart.setTouchEnabled(true);
            chart.setDragDecelerationFrictionCoef(0.9f);
            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);

            // Zero durations show the chart at once without animation.
            chart.animateXY(0, 0);

            return chart;
        }

        /**
         * Adds one point per forecast value, with x being its position 0, 1, 2 and so on. The line
         * is named after the monitor. Point values are drawn only when there are points, and an
         * empty set clears the chart so its no-data text shows.
         */
        private void setMyData(LineChart chart, Monitor monitor) {

            if (monitor != null && monitor.getMonitorValuesList() != null) {
                ArrayList<String> labelList = new ArrayList<>();
                ArrayList<Entry> forecastValues = new ArrayList<>();

                String lineName = "";
                int lineColor = Color.RED;

                int index = 0;

                List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
                String pattern = "dd/MM HH:mm";
                for (MonitorValue monitorValue : monitorValuesList) {

                    labelList.add(DateUtil.dateToString(monitorValue.getDate(), pattern));
                    if (index == 0) {
                        lineName = monitor.getName();
                    }
                    forecastValues.add(new Entry(index, monitorValue.getValue().floatValue()));
                    index++;
                }

                LineDataSet set1;
                set1 = new LineDataSet(forecastValues, lineName);
                set1.setColor(lineColor);
                set1.setCircleColor(Color.BLACK);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setLineWidth(3f);

                set1.setValueTextSize(10f);
                set1.setFillAlpha(165);
                set1.setDrawFilled(false);
                set1.setDrawValues(set1.getEntryCount() > 0);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                LineData data = new LineData(dataSets);
                // set data
                chart.setData(data);
                if (data.getEntryCount() == 0)
                    chart.clear();

                Legend l2 = chart.getLegend();
                l2.setEnabled(false);
                l2.setForm(Legend.LegendForm.CIRCLE);
                l2.setFormSize(13f);
                l2.setXEntrySpace(0.5f);
                l2.setYEntrySpace(0.5f);
                l2.setForm(Legend.LegendForm.CIRCLE);
                l2.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                l2.setTextSize(13f);


                XAxis xAxis2;
                {   // X-AXIS
                    xAxis2 = chart.getXAxis();
                    xAxis2.setTextSize(12f);
                    xAxis2.setTextColor(Color.BLACK);
                    xAxis2.setDrawGridLines(true);
                    xAxis2.setDrawAxisLine(true);
                    xAxis2.setLabelRotationAngle(60f);
                    xAxis2.setDrawLabels(true);
                    // Integer division: 6 default labels become 2, and fewer than 3 become 0.
                    xAxis2.setLabelCount(xAxis2.getLabelCount() / 3);

                    // vertical grid lines
                    xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis2.setAvoidFirstLastClipping(false);
                }
                YAxis yAxisLeft;
                {   // LEFT Y-AXIS
                    yAxisLeft = chart.getAxisLeft();
                    yAxisLeft.setTextColor(Color.BLACK);
                    yAxisLeft.setDrawGridLines(true);
                    yAxisLeft.setDrawZeroLine(true);
                    yAxisLeft.setTextSize(12f);
                    // Ten labels per y axis, not forced, so the chart may round the steps.
                    yAxisLeft.setLabelCount(10, false);
                    yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                }

                YAxis yAxisRight;
                {   // RIGHT Y-AXIS
                    yAxisRight = chart.getAxisRight();
                    yAxisRight.setTextColor(Color.BLACK);
                    yAxisRight.setDrawGridLines(false);
                    yAxisRight.setDrawZeroLine(false);
                    yAxisRight.setTextSize(12f);
                    yAxisRight.setLabelCount(10, false);
                    yAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                }
                chart.invalidate();
            } else {

                chart.getDescription().setText("");

                chart.setNoDataText("You need to provide data for the chart.");
            }

        }

        private void setData(LineChart chart, int count, float range) {

            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                xVals.add((i) + "");
            }

            ArrayList<Entry> yVals = new ArrayList<Entry>();

            for (int i = 0; i < count; i++) {
                float mult = (range + 1);
                float val = (float) (Math.random() * mult) + 3;
                yVals.add(new Entry(i, val));
            }

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

            // set the line to be drawn like this "- - - - - -"
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);

            // set the filled area
            set1.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets


            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }


        /**
         * Header row with Pollutant and either index or Value. A Units column is added only in
         * meteo, pollutant and water modes, matching the rows built by drawTableRowPollutants.
         */
        public TableRow drawTableTitles() {

            TableRow row;
            TextView tv1, tv2, tv4;

            row = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

            row.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            tv1 = new TextView(getActivity());
            tv1.setLayoutParams(layoutParamsRow);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);
            tv1.setTextColor(Color.WHITE);

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamsRow);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);

            tv2.setPadding(5, 1, 5, 1);
            tv2.setTextColor(Color.WHITE);

            tv4 = new TextView(getActivity());
            tv4.setLayoutParams(layoutParamsRow);

            tv4.setGravity(Gravity.CENTER_HORIZONTAL);
            tv4.setPadding(5, 1, 1, 1);
            tv4.setTextColor(Color.WHITE);


            tv1.setText(getString(R.string.Pollutant));
            if (R.id.btIndex == btnlastPressed.getId()) {

                tv2.setText(getString(R.string.index) + "  ");
            } else {
                tv2.setText(getString(R.string.Value));
            }

            row.addView(tv1);
            row.addView(tv2);
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {

                tv4.setText(getString(R.string.Units));
                tv4.setTextColor(Color.WHITE);
                row.addView(tv4);
            }

            return row;
        }

        public LineChart drawTableRowPollutantForecast(Monitor monitor, List<MonitorValue> listForecast) {
            LogUtil.e(listForecast.toString());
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

            LimitLine llXAxis = new LimitLine(130f, "Upper Limit");
            llXAxis.setLineWidth(4f);
            llXAxis.enableDashedLine(10f, 10f, 0f);
            llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            llXAxis.setTextSize(10f);

            LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
            ll2.setLineWidth(4f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll2.setTextSize(10f);


            YAxis leftAxis;
            leftAxis = lineChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(llXAxis);
            leftAxis.addLimitLine(ll2);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawLimitLinesBehindData(true);

            lineChart.getAxisRight().setEnabled(false);

            setData(lineChart, 45, 100f);

            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            return lineChart;
        }


        /**
         * Builds a row of monitor name, value text and date, coloured by value and pollutant, with
         * text in a colour worked out from that background. monitor must be non-null because its
         * pollutant id is read for the colour even though the name falls back to "---".
         */
        public TableRow drawTableRowPollutantForecastRowsAsText(Monitor monitor, MonitorValue monitorValue) {
            LogUtil.e("");
            boolean isIndividualMonitor = (monitor != null);
            String sta_name;
            if (isIndividualMonitor) {
                sta_name = monitor.getName();

            } else {
                sta_name = "---";
            }

            TableRow row;
            TextView tv1, tv2, tv4;


            row = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParamsRow);
            row.setPadding(2, 2, 2, 2);

            tv1 = new TextView(getActivity());

            tv1.setLayoutParams(layoutParamsRow);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);
            tv1.setTextColor(Color.BLACK);

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamsRow);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);

            tv2.setPadding(5, 1, 1, 1);
            tv2.setTextColor(Color.BLACK);

            tv1.setText(sta_name);

            if (R.id.btIndex == btnlastPressed.getId()) {
                tv2.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(monitor));
            } else {
                tv2.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(monitor));

            }
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String colorHex = "#ffffff";
            if (R.id.btIndex == btnlastPressed.getId()) {
                colorHex = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId());
                drawable.setColor(Color.parseColor(colorHex));
            } else {
                colorHex = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId());
                drawable.setColor(Color.parseColor(colorHex));
            }
            row.setBackground(drawable);
            // The text colour is derived from the background colour so the text stays readable on
            // any row colour.
            String complementosColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
            int complementosColorHexInt = Color.parseColor(complementosColorHex);
            tv1.setTextColor(complementosColorHexInt);
            tv2.setTextColor(complementosColorHexInt);

            row.addView(tv1);
            row.addView(tv2);

            tv4 = new TextView(getActivity());
            tv4.setLayoutParams(layoutParamsRow);

            tv4.setGravity(Gravity.CENTER_HORIZONTAL);
            tv4.setPadding(5, 1, 5, 1);
            tv4.setText(DateUtil.dateToString(monitorValue.getDate(), ApplicationMy.getContext()));
            tv4.setTextColor(complementosColorHexInt);
            row.addView(tv4);

            return row;
        }


        /**
         * The name comes from the monitor, then from the index's pollutant name, and "---"
         * otherwise. The value text always comes from the monitor's latest value, so monitor must
         * be non-null. In index mode the colour is the index's own colour, so indexValue must be
         * non-null there.
         */
        public TableRow drawTableRowPollutants(Monitor monitor, IndexValue indexValue) {

            boolean isIndividualMonitor = (monitor != null);
            String sta_name = "---";
            if (isIndividualMonitor) {
                sta_name = monitor.getName();

            } else if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty()) {
                sta_name = indexValue.getPollutantName();
            }

            TableRow row;
            TextView tv1, tv2, tv4;


            row = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParamsRow);
            row.setPadding(2, 2, 2, 2);

            tv1 = new TextView(getActivity());

            tv1.setLayoutParams(layoutParamsRow);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);
            tv1.setTextColor(Color.BLACK);

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamsRow);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);

            tv2.setPadding(5, 1, 1, 1);
            tv2.setTextColor(Color.BLACK);

            tv1.setText(sta_name);

            tv2.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String colorHex = "#ffffff";
            if (R.id.btIndex == btnlastPressed.getId()) {
                colorHex = indexValue.getColor();
                drawable.setColor(Color.parseColor(colorHex));
            } else {
                colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                drawable.setColor(Color.parseColor(colorHex));
            }
            row.setBackground(drawable);
            String complementosColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
            int complementosColorHexInt = Color.parseColor(complementosColorHex);
            tv1.setTextColor(complementosColorHexInt);
            tv2.setTextColor(complementosColorHexInt);

            row.addView(tv1);
            row.addView(tv2);

            // The Units cell appears in the same modes in which drawTableTitles adds its Units
            // header, so columns line up.
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {

                tv4 = new TextView(getActivity());
                tv4.setLayoutParams(layoutParamsRow);

                tv4.setGravity(Gravity.CENTER_HORIZONTAL);
                tv4.setPadding(5, 1, 5, 1);
                tv4.setText(monitor.getUnitsWithBrackets());
                tv4.setTextColor(complementosColorHexInt);
                row.addView(tv4);
            }

            return row;
        }


        // Builds a table row from the row_table_monitor layout
        private View rowBuild(String stringIlluminationDate, String stringIlluminationValue, String row_name) {
            TableRow row = new TableRow(getActivity());
            View rowView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.row_table_monitor, row, false);

            // The first argument goes into tvTbMonName, the second into tvTbLvVal and the third
            // into tvTbMonFrndName.
            TextView date = (TextView) rowView.findViewById(R.id.tvTbLvVal);
            TextView illumination = (TextView) rowView.findViewById(R.id.tvTbMonName);
            TextView row_N = (TextView) rowView.findViewById(R.id.tvTbMonFrndName);
            date.setText(stringIlluminationValue);
            illumination.setText(stringIlluminationDate);
            row_N.setText(row_name);
            return rowView;
        }

        public void createTableRow() {
            TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.tableLayout1);

            TableRow tableRow = new TableRow(getActivity());

            TableLayout.LayoutParams layoutParamRow = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(layoutParamRow);


            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(layoutParamRow);

            tv1.setBackgroundColor(Color.WHITE);
            tv1.setText("OMG");

            TextView tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamRow);
            tv2.setBackgroundColor(Color.WHITE);
            tv2.setText("It");


            TextView tv3 = new TextView(getActivity());
            tv3.setLayoutParams(layoutParamRow);
            tv3.setBackgroundColor(Color.WHITE);
            tv3.setText("WORKED!!!");


            tableRow.addView(tv1);
            tableRow.addView(tv2);
            tableRow.addView(tv3);

            TableLayout.LayoutParams layoutParamTable = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableLayout.addView(tableRow, layoutParamTable);

        }

        /**
         * A labelled number field: the EditText gets ba times 7 px as both its minimum and maximum
         * width, ient as its view id, and right-aligned text.
         */
        public void inputRow(TableLayout tableLayout, String b, int ba, int ient) {
            TableRow tableRow = new TableRow(getActivity());
            TextView textView = new TextView(getActivity());
            EditText editText = new EditText(getActivity());

            tableRow.setPadding(20, 10, 20, 0);
            textView.setText(b);
            int max = 7 * ba;
            editText.setMaxWidth(max);
            editText.setMinimumWidth(max);
            editText.setId(ient);
            editText.setGravity(Gravity.RIGHT);

            tableRow.addView(textView);
            tableRow.addView(editText);


            tableLayout.addView(tableRow);
        }


        public void drawScreen() {
            TableRow rowTitle = new TableRow(getActivity());
            TableRow rowInternalButtons = new TableRow(getActivity());

            rowTitle.setPadding(20, 10, 20, 10);
            rowInternalButtons.setPadding(20, 10, 20, 10);
            TextView titleTv = new TextView(getActivity());
            titleTv.setText("Data input form");
            titleTv.setTextSize(14);
            titleTv.setTextColor(Color.YELLOW);
            titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
            rowTitle.addView(titleTv);
            rowTitle.setGravity(Gravity.CENTER);

            TableLayout tableLayout = new TableLayout(getActivity());
            tableLayout.addView(rowTitle);

            //Table for Cancel and Accept
            TableLayout tableLayout2 = new TableLayout(getActivity());
            rowInternalButtons.setPadding(20, 50, 40, 0);

            Button b1 = new Button(getActivity());
            b1.setText("Accept");

            Button b2 = new Button(getActivity());
            b2.setText("Cancel");

            rowInternalButtons.addView(b1);
            rowInternalButtons.addView(b2);
            rowInternalButtons.setGravity(Gravity.RIGHT);
            tableLayout2.addView(rowInternalButtons);
        }

        /**
         * The map asks for contents only when getInfoWindow returns null, which the method above
         * does not do.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * The adapter the map actually uses for stations and clusters. Each call inflates a fresh
     * view, unlike PopupAdapter, and fills it for the mode of btnlastPressed.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {

        public MyInfoWindowAdapter() {

        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            // Recorded first, so back handling and the favorites item act on the marker whose
            // window is being built.
            mLastShownInfoWindowMarker = marker;
            View v = getActivity().getLayoutInflater().inflate(R.layout.layout_marker_info_window, null);

            /**
             * *STARTING Rendering popup*
             */
            Station station = new Station();
            List<Station> stationsList = Station.getStationsFromRegions(regionListGlobal);
            for (Station stationIterator : stationsList) {
                if (stationIterator.getStationId() == Integer.parseInt(marker.getSnippet())) {
                    station = stationIterator;
                    break;
                }
            }
            String title = marker.getTitle();
            TextView tvTitleRow = ((TextView) v.findViewById(R.id.title));
            if (title != null) {
                tvTitleRow.setText(title);

            } else {
                tvTitleRow.setText("TitleProblema");
            }

            ImageView ivImage = (ImageView) v.findViewById(R.id.btnIndexImg);
            TextView tvIndValue = (TextView) v.findViewById(R.id.tvInd);
            TextView tvIndExplanation = (TextView) v.findViewById(R.id.tvIndKoteret);

            // In index mode with no valid worst index, the header views are made invisible but
            // keep their space. In other modes they are removed from the layout.
            if (R.id.btIndex == btnlastPressed.getId()) {
                // The index value is drawn in its own colour next to the smiley.
                if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() != INVALID_VALUE) {
                    tvIndValue.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Northlincs").toString());
                    tvIndValue.setTextColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));

                    ivImage.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                } else {
                    tvIndExplanation.setVisibility(View.INVISIBLE);
                    tvIndValue.setVisibility(View.INVISIBLE);
                    ivImage.setVisibility(View.INVISIBLE);
                }
            } else {
                tvIndExplanation.setVisibility(View.GONE);
                tvIndValue.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
            }

            String snippet = marker.getSnippet();
            TextView tvSnippetRow = (TextView) v.findViewById(R.id.snippet);
            if (snippet != null) {
                tvSnippetRow.setText(snippet);

            } else {
                tvSnippetRow.setText("SnippetProblema");
            }
            TableLayout table = (TableLayout) v.findViewById(R.id.tableLayout1);

            TextView tvDate = (TextView) v.findViewById(R.id.tvDateTime);

            switch (btnlastPressed.getId()) {
                case R.id.btIndex: {
                    // performClick on the active mode button runs the mode listener synchronously,
                    // filling listMadads for that mode and opening its dropdown, which is then
                    // closed at once.
                    if (listMadads == null) {
                        btnlastPressed.performClick();
                        listPopupWindow.dismiss();
                    }

                    // Sorting needs listMadads, so it comes after the fill above.
                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

                    if (station.getIndexLatest() != null) {
                        boolean isNeedToDrawTitles = true;

                        // Rows are built for valid index values only, with the title row placed
                        // before the first one.
                        for (IndexValue indexValue : station.getIndexLatest().getIndexes()) {
                            if (indexValue.getIndexValue().doubleValue() != INVALID_VALUE) {
                                if (isNeedToDrawTitles) {
                                    tvDate.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                    table.addView(drawTableTitles());
                                    isNeedToDrawTitles = false;
                                }

                                table.addView(drawTableRowPollutants(station, station.getMonitorByPollutantId(indexValue.getPollutantId().intValue()), indexValue));
                            }
                        }
                    }
                    break;
                }

                // Water, meteo and pollutant modes all list monitors that pass isMonitorGoodToShow
                // and are in the current menu.
                case R.id.btWater:
                case R.id.btMeteo:
                case R.id.btMezahmim: {

                    if (listMadads == null) {
                        btnlastPressed.performClick();
                        listPopupWindow.dismiss();
                    }

                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

                    boolean isNeedToDrawTitles = true;

                    for (Monitor monitor : station.getMonitors()) {
                        if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                            if (isNeedToDrawTitles) {
                                tvDate.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                table.addView(drawTableTitles());
                                isNeedToDrawTitles = false;
                            }
                            for (Madad madad :
                                    listMadads) {
                                if (madad.getMadadId().equals(monitor.getPollutantId()))
                                    table.addView(drawTableRowPollutants(station, monitor, null));
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }

            return v;
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }


        /**
         * Same header as PopupAdapter builds: a Units column only in meteo, pollutant and water
         * modes.
         */
        public TableRow drawTableTitles() {

            TableRow row;
            TextView tv1, tv2, tv4;

            row = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

            row.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            tv1 = new TextView(getActivity());
            tv1.setLayoutParams(layoutParamsRow);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);
            tv1.setTextColor(Color.WHITE);

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamsRow);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);

            tv2.setPadding(5, 1, 5, 1);
            tv2.setTextColor(Color.WHITE);

            tv4 = new TextView(getActivity());
            tv4.setLayoutParams(layoutParamsRow);

            tv4.setGravity(Gravity.CENTER_HORIZONTAL);
            tv4.setPadding(5, 1, 1, 1);
            tv4.setTextColor(Color.WHITE);


            tv1.setText(getString(R.string.Pollutant));
            if (R.id.btIndex == btnlastPressed.getId()) {

                tv2.setText(getString(R.string.index) + "  ");
            } else {
                tv2.setText(getString(R.string.Value));
            }

            row.addView(tv1);
            row.addView(tv2);
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {

                tv4.setText(getString(R.string.Units));
                tv4.setTextColor(Color.WHITE);
                row.addView(tv4);
            }

            return row;
        }

        /**
         * The index mode formats the value with %4d, so 7 shows as three spaces then 7. That
         * format needs getIndexValue with its string argument to return an integer type. Other
         * modes read the monitor's latest value, so monitor must be non-null there.
         */
        public TableRow drawTableRowPollutants(Station station, Monitor monitor, IndexValue indexValue) {

            boolean isIndividualMonitor = (monitor != null);
            String pollutantsName = "---";
            String sta_name;
            if (isIndividualMonitor) {
                sta_name = monitor.getName();

            } else {
                if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty())
                    sta_name = indexValue.getPollutantName();
                else
                    sta_name = pollutantsName;
            }

            TableRow row;
            TextView tv1, tv2, tv4;


            row = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParamsRow);
            row.setPadding(2, 2, 2, 2);

            tv1 = new TextView(getActivity());

            tv1.setLayoutParams(layoutParamsRow);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);
            tv1.setTextColor(Color.BLACK);

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(layoutParamsRow);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);

            tv2.setPadding(5, 1, 1, 1);
            tv2.setTextColor(Color.BLACK);

            tv1.setText(sta_name);

            if (R.id.btIndex == btnlastPressed.getId()) {
                tv2.setText(String.format("%4d", indexValue.getIndexValue("Northlincs")));

            } else {
                tv2.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));
            }
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String colorHex = "#ffffff";
            if (R.id.btIndex == btnlastPressed.getId()) {
                colorHex = indexValue.getColor();
                drawable.setColor(Color.parseColor(colorHex));
            } else {
                // Colour takes validity into account here, as drawMonitorMarker does, so invalid
                // readings get the same colour in the table as on the map.
                colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());

                drawable.setColor(Color.parseColor(colorHex));
            }
            row.setBackground(drawable);
            String complementosColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
            int complementosColorHexInt = Color.parseColor(complementosColorHex);
            tv1.setTextColor(complementosColorHexInt);
            tv2.setTextColor(complementosColorHexInt);

            row.addView(tv1);
            row.addView(tv2);

            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {

                tv4 = new TextView(getActivity());
                tv4.setLayoutParams(layoutParamsRow);

                tv4.setGravity(Gravity.CENTER_HORIZONTAL);
                tv4.setPadding(5, 1, 5, 1);
                tv4.setText(monitor.getUnitsWithBrackets());
                tv4.setTextColor(complementosColorHexInt);
                row.addView(tv4);
            }

            return row;
        }

        /**
         * The station comes from the snippet id and goes to the host activity, which must
         * implement OnInfoWindowMarkerClickListener.
         */
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
            OnInfoWindowMarkerClickListener infoWindowMarkerClickListener = (OnInfoWindowMarkerClickListener) getActivity();
            Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getSnippet()));
            infoWindowMarkerClickListener.OnInfoWindowMarkerClick(station);
        }

    }

    /**
     * Draws station items and clusters and tracks the zoom for shouldRenderAsCluster. It must be
     * built after mMap and mClusterManager are assigned.
     */
    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements GoogleMap.OnCameraIdleListener {

        /**
         * Filled from a boolean resource by setMarkersToCluster.
         */
        boolean isToCluster = true;

        public StationMarkerRenderer() {

            super(ApplicationMy.getAppContext(), mMap, mClusterManager
            );
        }

        /**
         * Copies the item's position, name, icon and z-index onto the marker. The snippet holds
         * the item id, which every click handler parses as a station id. Only the temporary
         * long-press marker is draggable.
         */
        @Override
        protected void onBeforeClusterItemRendered(StationMarker stationMarker, MarkerOptions markerOptions) {
            markerOptions.position(stationMarker.getPosition());
            markerOptions.title(stationMarker.getName());
            if (stationMarker.getId().equals("" + ConstAppollution.InvalidValue)) {
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.draggable(true);
            } else
                markerOptions.anchor(0.5f, 0.5f);

            markerOptions.snippet(stationMarker.getId());
            markerOptions.flat(true);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(stationMarker.getIcon()));
            markerOptions.zIndex(stationMarker.getZIndex());
        }

        @Override
        protected void onClusterItemRendered(StationMarker stationMarker, Marker marker) {
            super.onClusterItemRendered(stationMarker, marker);

        }

        @UiThread
        @Override
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
            // The cluster is drawn with an enlarged icon of its most significant station
            ArrayList<Station> stationsOfCluster = new ArrayList<>();
            // Finds the stations of all members by matching id text across every region, so the
            // cost grows with members times stations.
            for (StationMarker stationMarker : cluster.getItems()) {
                for (Region region : regionListGlobal) {
                    for (Station station : region.getStationsList()) {
                        if (station.getStationId().toString().equals(stationMarker.getId()))
                            stationsOfCluster.add(station);
                    }
                }
            }

            // Orders the members by their value for the drawn pollutant with the comparator for
            // this region, so the first one represents the cluster.
            Collections.sort(stationsOfCluster, StationsComparatorFactory.getStationsComparator(
                    StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor,
                    BuildConfig.AppRegion,
                    monPollIdDraw));

            ComparatorTestForTransitivity.checkIsSorted_printBadSorted(monPollIdDraw, stationsOfCluster);
            if (stationsOfCluster.size() >= 1) {
                Station stationSelectedForRepresentationCluster = stationsOfCluster.get(0);
                // Starts from the first member in case no item id matches the chosen station.
                StationMarker selectedStationMarker = cluster.getItems().iterator().next();
                for (StationMarker stationMarker : cluster.getItems()) {
                    if (stationMarker.getId().equals(stationSelectedForRepresentationCluster.getStationId().toString())
                            ) {
                        selectedStationMarker = stationMarker;
                        break;
                    }
                }
                // The representative icon is enlarged 1.5 times as a square, for example 30 px to
                // 45 px.
                Double sizeInPx = selectedStationMarker.getIcon().getWidth() * 1.5d;
                Bitmap scaledIcon = Bitmap.createScaledBitmap(selectedStationMarker.getIcon(), sizeInPx.intValue(), sizeInPx.intValue(), true);
                // createBitmap(Bitmap) makes an immutable bitmap. The descriptor keeps it until the
                // renderer adds the marker, so only the scaled copy it was made from is recycled.
                Bitmap editedIcon = Bitmap.createBitmap(scaledIcon);

                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(editedIcon));
                if (editedIcon != scaledIcon) scaledIcon.recycle();

                // The cluster marker takes the representative's position, name, snippet id and
                // z-index, so clicks on it resolve to that station. When no station was found, the
                // options are left as they came.
                markerOptions.position(selectedStationMarker.getPosition());
                markerOptions.title(selectedStationMarker.getName());
                markerOptions.anchor(0.5f, 0.5f);

                markerOptions.snippet(selectedStationMarker.getId());
                markerOptions.flat(true);

                markerOptions.zIndex(selectedStationMarker.getZIndex());
            }
        }

        private void setTextNumberMarker(Cluster<StationMarker> stationMarkerCluster) {
            int count = stationMarkerCluster.getSize();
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

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Groups of two or more are clustered only while clustering is on and the zoom is at
            // most 9. At zoom 9.5 every station shows on its own.
            if (isToCluster && zoomLevelCurr <= 9) {
                return cluster.getSize() > 1;
            } else return false;
        }

        public void setMarkersToCluster() {
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }

        @Override
        public void onCameraIdle() {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            // Any change in zoom, even a fractional one, updates zoomLevelCurr, sets isZooming and
            // recomputes the region alpha; panning at the same zoom does nothing.
            if (zoomLevelCurr != cameraPosition.zoom) {
                zoomLevelCurr = cameraPosition.zoom;
                isZooming = true;
                updateLayersVisibility();

            }
        }
    }
}
