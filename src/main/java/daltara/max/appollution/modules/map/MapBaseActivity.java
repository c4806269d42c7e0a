/*
 * Hosts the map and the screens that open on top of it. onCreate wires the drawer and adds the map
 * only when none is found under its tag. Every other screen is added above the map with a back
 * stack entry named by its tag, so Back or the map drawer row removes it. Taps on a marker's info
 * window, in the favourites grid or in settings reach this activity through its listener
 * interfaces and are passed to the map found by tag. Subclasses choose the map by overriding
 * createMapFragment.
 */
package daltara.max.appollution.modules.map;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.listStations.ListStationsBaseFragment;
import daltara.max.appollution.modules.listStations.ListStationsFactory;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFactory;

/**
 * The map screen (a notification opens it): the map fragment (tag "FragmentMap") in content_frame, the navigation drawer
 * and the options menu, and the screens they open over the map.
 */
public class MapBaseActivity extends AppCompatActivity implements OnInfoWindowMarkerClickListener, OnMarkerMyClickListener,
        FragmentSettings.OnSettingsMapTypeSelectInterface {
    public static final String TAG_MAP = "FragmentMap";

    /**
     * Found in onCreate; the menu and marker handlers use it, so it has to be set before they run.
     */
    public NavigationDrawerFragment mNavigationDrawerFragment;

    /** The map that this activity hosts. */
    protected MapBaseFragment createMapFragment() {
        return MapGoogleFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(findViewById(R.id.navigation_drawer), (DrawerLayout) findViewById(R.id.drawer_layout));
        // After a recreation the fragment manager restores the map under its tag; adding another
        // here would stack two maps.
        if (getFragmentManager().findFragmentByTag(TAG_MAP) == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, createMapFragment(), TAG_MAP).commit();
        }
    }

    public MapBaseFragment getMapFragment() {
        // Null when no map is registered under the tag, for example before the first transaction
        // has run; callers check for it.
        return (MapBaseFragment) getFragmentManager().findFragmentByTag(TAG_MAP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_Drawer:
                // The menu button toggles the drawer.
                if (mNavigationDrawerFragment.isDrawerOpen()) mNavigationDrawerFragment.closeDrawer();
                else mNavigationDrawerFragment.openDrawer();
                return true;
            case R.id.menu_MyStations:
                // Options items take the same path as the drawer rows, so both open the same
                // screens.
                onDrawerItemSelected(NavigationDrawerFragment.ITEM_MY_STATIONS);
                return true;
            case R.id.menu_List:
                onDrawerItemSelected(NavigationDrawerFragment.ITEM_LIST);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Opens the screen of a drawer row over the map, or goes back to the map. */
    public void onDrawerItemSelected(int itemType) {
        switch (itemType) {
            case NavigationDrawerFragment.ITEM_MY_STATIONS:
                showOverMap(new FragmentGridStations(), FragmentGridStations.TAG);
                break;
            case NavigationDrawerFragment.ITEM_LIST:
                // The list screen comes from the factory for the build's region; its tag is the
                // base class name, whichever subclass is returned.
                showOverMap(ListStationsFactory.getListStationsFragment(BuildConfig.AppRegion), ListStationsBaseFragment.class.getSimpleName());
                break;
            case NavigationDrawerFragment.ITEM_SETTINGS:
                showOverMap(FragmentSettings.newInstance(), FragmentSettings.TAG);
                break;
            case NavigationDrawerFragment.ITEM_MAP:
            default:
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every screen on
                // top and leaves the map; unknown item types do the same.
                getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }

    protected void showOverMap(Fragment fragment, String tag) {
        // add rather than replace keeps the map alive under the screen, so it keeps its state when
        // Back pops the entry.
        getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void onBackPressed() {
        MapBaseFragment map = getMapFragment();
        // The map is asked first only when no screen lies over it; with one, the default Back pops
        // that screen. A true answer from the map keeps the activity open.
        if (getFragmentManager().getBackStackEntryCount() == 0 && map != null && map.onBackPressed()) return;
        super.onBackPressed();
    }

    /** Opens the station's dashboard, as the factory gives it for the app's region, over the map. */
    @Override
    public void OnInfoWindowMarkerClick(Station station) {
        if (station == null) return;
        MapBaseFragment map = getMapFragment();
        // The dashboard is given the map's current draw mode, or null when there is no map.
        showOverMap(StationDashboardFactory.getStationDashboard(BuildConfig.AppRegion, station, map == null ? null : map.pollutantModeDrawMap),
                StationDashboardBaseFragment.TAG);
    }

    @Override
    public void OnSettingsMapTypeSelect(int mapTypeId) {
        MapBaseFragment map = getMapFragment();
        if (map != null) map.setMapType(mapTypeId);
    }

    @Override
    public void OnMarkerMyClick() {
        // Closes the drawer.
        mNavigationDrawerFragment.closeDrawer();
    }
}
