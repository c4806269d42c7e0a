/*
 * Tests MapGoogleFragment inside MapGoogleActivity: how markers are drawn and clustered, the
 * pollutant popup and its legend, recreation, info windows, the advisory ticker, start state taken
 * from preferences, wind icons, the menu that zooms to all stations, and the timed refresh. Most
 * tests begin with open, which waits for loading to end and then for the marker set to stop
 * changing. The static open and awaitSettled are also used by the other map test classes.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import daltara.max.apiadapter.ServerTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The map screen as the splash opens it, against the Envista stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapGoogleFragmentTest extends ServerTestBase {

    /**
     * Builds and sets up a new activity, then hands it to the static open.
     */
    private MapGoogleFragment open() throws Exception {
        return open(Robolectric.buildActivity(MapGoogleActivity.class).setup().get());
    }

    /** The map of the activity once it has drawn the stations. */
    public static MapGoogleFragment open(MapGoogleActivity activity) throws Exception {
        // The fragment is looked up under the tag "FragmentMap".
        final MapGoogleFragment map = (MapGoogleFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // the loads of onResume and of the area query, each with the data and index of both regions
        await(() -> map.mMap != null && !map.isAreaQueryToDo && map.progressStatusValue() == 2 && map.mMap.getMarkers().size() >= 4);
        // Even once the counts are reached, clustering can still replace markers, so the test also
        // waits for a stable set.
        awaitSettled(map.mMap);
        return map;
    }

    /** Waits until the clusters' rendering has settled, as a user sees it before a tap. */
    static void awaitSettled(GoogleMap map) throws Exception {
        // Holds the markers seen on the previous poll; each poll sleeps 100 ms, compares the
        // current markers with this snapshot and retakes it, so two matching polls in a row count
        // as settled.
        final java.util.List<Object> last = new java.util.ArrayList<>();
        await(() -> {
            Thread.sleep(100);
            boolean settled = last.equals(map.getMarkers());
            last.clear();
            last.addAll(map.getMarkers());
            return settled;
        });
    }

    @Test
    public void stationsAreDrawnByIndexAndClusterWhenZoomedOut() throws Exception {
        MapGoogleFragment map = open();
        // five stations have an index; the meteorology station has none
        await(() -> map.mMap.getMarkers().size() == 5);
        // Zooming out to level 8 around the stations must merge some of them into clusters,
        // leaving fewer than five markers.
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.6, -0.5), 8));
        await(() -> map.mMap.getMarkers().size() < 5);
    }

    @Test
    public void aPollutantFromThePopupIsDrawnWithItsLegend() throws Exception {
        MapGoogleFragment map = open();
        // The button opens the popup of indices; the loop finds the position of the item with id
        // 22, the pollutant whose legend is checked below.
        map.getView().findViewById(R.id.btMezahmim).performClick();
        int pm10 = 0;
        while (map.adapterMadad.getItem(pm10).getMadadId() != 22) pm10++;
        map.listPopupWindow.performItemClick(pm10);
        assertEquals(Integer.valueOf(22), map.monPollIdDraw);
        await(() -> map.mMap.getMarkers().size() == 5);
        LinearLayout legend = (LinearLayout) map.getView().findViewById(R.id.llayoutLegend);
        // The legend's text is also the failure message, so a mismatch shows all of it; only the
        // first two bands are checked.
        assertTrue(texts(legend), texts(legend).startsWith("Good  0-54\nModerate  54-154"));
    }

    @Test
    public void aRecreatedScreenDrawsTheStationsOnItsNewMap() throws Exception {
        ActivityController<MapGoogleActivity> controller = Robolectric.buildActivity(MapGoogleActivity.class).setup();
        MapGoogleFragment map = open(controller.get());
        GoogleMap first = map.mMap;
        // recreate destroys and rebuilds the activity. The same fragment instance must come back,
        // and it must then get a new GoogleMap.
        controller.recreate();
        assertSame(map, controller.get().getFragmentManager().findFragmentByTag("FragmentMap"));
        await(() -> map.mMap != null && map.mMap != first && map.mMap.getMarkers().size() == 5);
        // a cluster's enlarged icon stays drawable
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.6, -0.5), 8));
        await(() -> map.mMap.getMarkers().size() < 5);
        // After clustering on the new map, no marker's bitmap may be recycled.
        for (Marker marker : map.mMap.getMarkers()) assertFalse(marker.getIcon().getBitmap().isRecycled());
    }

    @Test
    public void markerShowsItsInfoWindowAndAdvisoryTickerShowsItems() throws Exception {
        MapGoogleFragment map = open();
        ViewFlipper advisory = (ViewFlipper) map.getView().findViewById(R.id.viewFlipperAdvisory);
        // The ticker must hold two advisory items, one of which mentions moderate particle levels.
        await(() -> advisory.getChildCount() == 2);
        assertTrue(texts(advisory).contains("Moderate particle levels"));

        Marker airport = null;
        // The marker east of longitude -0.4 is taken as the airport; if several qualify, the last
        // one wins.
        for (Marker marker : map.mMap.getMarkers()) if (marker.getPosition().longitude > -0.4) airport = marker;
        map.mMap.clickMarker(airport);
        await(() -> map.mMap.getInfoWindowView() != null);
        assertTrue(texts(map.mMap.getInfoWindowView()), texts(map.mMap.getInfoWindowView()).contains("Airport"));
    }

    @Test
    public void mapTypeAndStartPositionFollowThePreferences() throws Exception {
        // commit writes the preferences synchronously, so they are in place before the activity
        // below reads them; the LocStart value 52 is passed as given.
        RuntimeEnvironment.getApplication().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit()
                .putInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_TERRAIN).putInt("LocStart", 52)
                .putFloat("MAP_CENTER_LAT", 53.7f).putFloat("MAP_CENTER_LON", -0.45f).putFloat("MAP_ZOOM_LEVEL", 11f).commit();
        MapGoogleFragment map = open();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mMap.getMapType());
        // The camera must start at the stored centre and zoom rather than at a default position.
        assertEquals(53.7, map.mMap.getCameraPosition().target.latitude, 1e-4);
        assertEquals(11f, map.mMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void myStationsAsStartScreenOpenOnceOverTheMap() throws Exception {
        // With ScreenStart set to 2, my stations must open once, as a back-stack entry over the
        // map.
        RuntimeEnvironment.getApplication().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit().putInt("ScreenStart", 2).commit();
        MapGoogleFragment map = open();
        assertEquals(1, map.getFragmentManager().getBackStackEntryCount());
        assertEquals(FragmentGridStations.TAG, map.getFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Test
    public void windArrowsToggleAndTheMapMenuZoomsToAllStations() throws Exception {
        MapGoogleFragment map = open();
        // Harbour Road measures the wind direction: with the wind on, its icon is an arrow (45 dp, not a 30 dp circle)
        await(() -> iconWidth(map, "Harbour Road") == 45 && iconWidth(map, "Market Square") == 30);
        RoboMenuItem wind = new RoboMenuItem(R.id.menu_Wind);
        wind.setTitle("Wind");
        // Choosing the menu item turns the wind off, so Harbour Road's icon must shrink back to a
        // 30 dp circle.
        map.onOptionsItemSelected(wind);
        await(() -> iconWidth(map, "Harbour Road") == 30);

        // Moving the camera far away first makes the menu's recentring measurable.
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        RoboMenuItem all = new RoboMenuItem(R.id.menu_Map);
        all.setTitle("Map");
        map.onOptionsItemSelected(all);
        // The menu must centre the camera, within 0.01 degrees, on the point the test expects for
        // all stations.
        assertEquals(53.625, map.mMap.getCameraPosition().target.latitude, 0.01);
        assertEquals(-0.55, map.mMap.getCameraPosition().target.longitude, 0.01);
    }

    private static int iconWidth(MapGoogleFragment map, String title) {
        for (Marker marker : map.mMap.getMarkers())
            if (title.equals(marker.getTitle())) return marker.getIcon().getBitmap().getWidth();
        return -1;
    }

    @Test
    public void theRefreshEveryTwentyMinutesBringsNewValues() throws Exception {
        // A TestScheduler replaces the IO scheduler through RxJavaHooks, so refresh timing runs on
        // virtual time that only moves when the test advances it.
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            MapGoogleActivity activity = Robolectric.buildActivity(MapGoogleActivity.class).setup().get();
            final MapGoogleFragment map = (MapGoogleFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
            // triggerActions runs the IO work that is already due, so the first loads complete
            // while the await polls.
            await(() -> {
                io.triggerActions();
                return map.mMap != null && !map.isAreaQueryToDo && map.progressStatusValue() == 2;
            });
            // The PM10 value of station 1 is set to date 0 and value 1.0, which lets the test tell
            // whether a refresh has replaced it.
            Station harbour = Station.getStationFromRegionsList(map.regionListGlobal, null, 1);
            harbour.getMonitorByPollutantId(22).setMonitorLatestValue(new MonitorValue(new Date(0), 1.0, true));
            // After 19 virtual minutes no refresh has run yet, so the date is still 0.
            io.advanceTimeBy(19, TimeUnit.MINUTES);
            assertEquals(0, harbour.getMonitorByPollutantId(22).getMonitorLatestValue().getDate().getTime());
            // The twentieth minute makes the refresh due; it is then triggered repeatedly until
            // the value's date changes.
            io.advanceTimeBy(1, TimeUnit.MINUTES);
            await(() -> {
                io.triggerActions();
                return harbour.getMonitorByPollutantId(22).getMonitorLatestValue().getDate().getTime() > 0;
            });
            assertTrue(harbour.getMonitorByPollutantId(22).getMonitorLatestValue().getValue() > 1.0);
        } finally {
            // Done in finally so later tests get the normal schedulers back even if this one
            // fails.
            RxJavaHooks.reset();
        }
    }
}
