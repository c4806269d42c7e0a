/*
 * Holds the state and behaviour that the map fragments share, with empty or false defaults for the
 * hooks a concrete map overrides. onCreate seeds the region list from EnvistaDataManager, and
 * onStart renews the Rx subscription holder. buildGoogleApiClient makes the location client, and
 * its connection callback takes the last place and asks for updates each minute. While regions
 * load, buildRegionValueMap collects each region's worst value and the progress counter counts the
 * work done. drawLegendByPollId rebuilds the legend for the drawn item from the ranges in Pickers.
 */
package daltara.max.appollution.modules.map;

import android.Manifest;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.MyViews.MapModeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * What the map fragments share: the regions drawn, the mode and item drawn, the location client,
 * the progress of the regions' loading, the legend, favourites and the Rx subscriptions, with the
 * hooks that each map overrides.
 */
public abstract class MapBaseFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Pollutant id of the wind direction monitor
    protected static final int POLLUTANT_ID_WIND_DIRECTION = 20;
    // Wind direction value meaning "no wind arrow"
    protected static final long NO_WIND_DIRECTION = 400L;

    /**
     * Public so other classes can read the drawn regions; it is non-null once onCreate has
     * returned.
     */
    public List<Region> regionListGlobal;
    protected SharedPreferences prefs;
    protected MapView mapView;
    protected String mParam1;
    protected String mParam2;
    /**
     * The newest known device place; onConnected replaces it only with a non-null fix.
     */
    protected android.location.Location locationMyLast;
    protected GoogleApiClient googleApiClient;
    protected LocationManager locationManager;
    protected MapModeButton btnlastPressed;
    /** The mode drawn first: the index (daily summary on the Northlincs build's meteo map). */
    protected int mapModeButtonDefaultResId = BuildConfig.FLAVOR.equals("Northlincs") ? R.id.btDailySummary : R.id.btIndex;
    protected CheckBox chbIsMrkerDism;
    protected ToggleButton chbWind;
    protected Button btLegendToggle;
    protected ProgressBar progressBar;
    protected TextView tvProgressBar;
    /**
     * MapBaseActivity passes this to the station dashboard it opens.
     */
    protected PollutantModeDrawMap pollutantModeDrawMap = new PollutantModeDrawMap();
    /**
     * Starts at the overall index, 321.
     */
    protected Integer monPollIdDraw = PollutantUtils.INDEX_WORST;
    protected Advisory advisoryGlobal;
    protected Boolean isSavedInstanceState;
    /**
     * A CompositeSubscription that has been unsubscribed also unsubscribes anything added to it
     * later, at once, so onStart replaces it.
     */
    protected CompositeSubscription rxSubscriptions = new CompositeSubscription();
    protected Subscriber<Region> regionDataIndexSubscriber;

    private int progressStatus;
    /**
     * Keyed by region id; each entry holds the worst usable value seen so far.
     */
    private final Map<Integer, Double> regionWorstValues = new HashMap<>();

    /**
     * Each map supplies the layout it inflates.
     */
    protected abstract int getLayoutId();

    /** The map starts with the regions that are loaded already (by the splash), else none. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Regions set before onCreate are kept. A missing Regions object or list gives an empty
        // list, so the field is non-null afterwards.
        if (regionListGlobal == null) {
            Regions loaded = EnvistaDataManager.getInstance().getRegions();
            regionListGlobal = loaded != null && loaded.getRegions() != null ? loaded.getRegions() : new ArrayList<Region>();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // a stopped map unsubscribed its subscriptions: it subscribes anew
        if (rxSubscriptions.isUnsubscribed()) rxSubscriptions = new CompositeSubscription();
    }

    protected boolean checkGooglePlayServices() {
        // Any status other than SUCCESS, such as services missing or out of date, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
    }

    protected void buildGoogleApiClient() {
        // Only builds the client; connecting is left to the caller, and the results arrive in
        // onConnected and onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private boolean hasLocationPermission() {
        // A detached fragment has no activity and counts as lacking permission; only fine location
        // is checked.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Takes the last known place and asks for updates. */
    @Override
    public void onConnected(Bundle bundle) {
        // Without permission or a client it returns before asking for updates.
        if (!hasLocationPermission() || googleApiClient == null) return;
        android.location.Location last = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (last != null) locationMyLast = last;
        // The interval is 60000 ms, one minute, at balanced power; fixes arrive in
        // onLocationChanged, which this abstract class leaves to the concrete map.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                LocationRequest.create().setInterval(60000).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY), this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.i("cause " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogUtil.e("location client failed " + result.getErrorCode());
    }

    protected void stopLocationUpdates() {
        // Does nothing when the client is unbuilt or disconnected.
        if (googleApiClient != null && googleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /** Centres the map on the device's place. */
    protected boolean updateMyLoc() {
        // The base map has no place to centre on, so it returns false.
        return false;
    }

    void savePrefs() {
    }

    void mapClear() {
    }

    /** Back is handled by the map (an info window closed). */
    public boolean onBackPressed() {
        // False leaves Back to the activity; MapBaseActivity asks only when no screen is over the
        // map.
        return false;
    }

    public void onMenuSettingsClick() {
    }

    public void onMenu(View view) {
    }

    public Boolean isInfoWindowShown() {
        return false;
    }

    public void hideInfoWindow() {
    }

    public void setMapType(int mapType) {
    }

    protected void drawRegion(Integer pollutantId, Region region) {
    }

    /** Keeps a region's worst value of the item drawn (for an index, its lowest or highest by the index scale). */
    protected void buildRegionValueMap(int regionId, boolean isOutdated, Boolean isIndex, Double value) {
        // Outdated, missing and invalid values never count toward a region's worst value.
        if (isOutdated || value == null || value == MonitorValue.INVALID_VALUE) return;
        Double worst = regionWorstValues.get(regionId);
        // An index whose max resource is below its min runs downward, so lower values are worse;
        // other items keep the highest. With indexMaxValue 1 and indexMinValue 10, values 7 then 3
        // keep 3; for a pollutant, 40 then 55 keep 55.
        boolean lowerIsWorse = isIndex && getResources().getInteger(R.integer.indexMaxValue) < getResources().getInteger(R.integer.indexMinValue);
        // The first usable value of a region is always stored.
        if (worst == null || (lowerIsWorse ? value < worst : value > worst)) regionWorstValues.put(regionId, value);
    }

    protected void progressStatusInit() {
        // Reset before a new load so the count starts from zero.
        progressStatus = 0;
    }

    protected int progressStatusValue() {
        return progressStatus;
    }

    protected void progressStatusIncrement() {
        progressStatus++;
    }

    /** The legend of the item drawn: a row of each band of its ranges, or none for an item without ranges. */
    protected void drawLegendByPollId(Integer pollId) {
        // Without a view, before onCreateView or after the view is gone, there is no legend to
        // fill.
        if (getView() == null) return;
        LinearLayout legend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);
        // Rows of the previous item are removed first, or they would pile up across mode changes.
        legend.removeAllViews();
        // Every index id shares the overall index ranges: 22321 and 9321 both look up 321, while a
        // plain pollutant id such as 22 uses its own ranges.
        int rangesId = PollutantUtils.isIndexPollutant(pollId) ? PollutantUtils.INDEX_WORST : pollId;
        // Ranges not yet loaded, or an item without ranges, hide the legend.
        MonitorRangeInfo info = Pickers.monitorsRangesInfo == null ? null : Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(rangesId);
        if (info == null || info.getMonitorRanges() == null || info.getMonitorRanges().getMonitorRangesList() == null) {
            legend.setVisibility(View.GONE);
            return;
        }
        legend.setVisibility(View.VISIBLE);
        // 4 dp in pixels; the vertical padding is half of it.
        int padding = HelperMyViews.convertToPixels(getActivity(), 4);
        for (MonitorRange range : info.getMonitorRanges().getMonitorRangesList()) {
            // Bands without a colour are skipped, since Color.parseColor needs a colour string.
            if (range == null || range.getColor() == null) continue;
            TextView row = new TextView(getActivity());
            // Each row shows the band's description and its bounds, such as "Good  0-50" for a
            // band named Good with bounds 0.0 and 50.0.
            row.setText(String.format("%s  %s-%s", range.getDescription(), format(range.getValueLower()), format(range.getValueUpper())));
            row.setBackgroundColor(Color.parseColor(range.getColor()));
            row.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, range.getColor())));
            row.setTextSize(11);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            legend.addView(row);
        }
    }

    private static String format(Double value) {
        // Whole values drop the decimal part: 50.0 prints 50, 12.5 prints 12.5 and null prints
        // nothing.
        return value == null ? "" : value == Math.rint(value) ? String.valueOf(value.longValue()) : String.valueOf(value);
    }

    public void slideToLeft(View view) {
        // Moves the view left by its own width over 300 ms and hides it only when the animation
        // ends.
        view.animate().translationX(-view.getWidth()).setDuration(300).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public void slideToRight(View view) {
        // Made visible first, so the slide back into place can be seen.
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(0).setDuration(300).start();
    }

    /** Stores the station in my stations. */
    protected void addStationToFavorites(Station station) {
        // The adapter is opened and closed around one insert; a favourite that is already stored
        // stays as it is.
        StationFavDbAdapter adapter = new StationFavDbAdapter(getActivity());
        adapter.open();
        adapter.createStationFav(station.getStationId(), station.getName(), station.getLocation());
        adapter.close();
    }
}
