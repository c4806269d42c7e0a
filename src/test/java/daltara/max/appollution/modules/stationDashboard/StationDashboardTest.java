/*
 * Robolectric tests of the station dashboard, opened through the map the way a user would, against
 * the test server's stations. `openDashboard` builds MapGoogleActivity, waits for the five station
 * markers, taps the named marker and then its info window, and waits until the dashboard fragment
 * exists and has a view; it also sets `activity`, which later steps use for the fragment manager
 * and menus. `rowViews` reads only the rows that are children of the monitors list at that moment,
 * which is why the tests run on tall screens. The tests cover the gauge and group order, a
 * dashboard built before the monitor ranges arrive, the favourites menu, the pollutant info
 * dialog, the monitor chart and the other flavours' dashboards.
 */
package daltara.max.appollution.modules.stationDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import daltara.max.apiadapter.ServerTestBase;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;
import daltara.max.appollution.modules.map.MapGoogleFragmentTest;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.views.Pickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The station dashboard that a station's info window opens, and the monitor chart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StationDashboardTest extends ServerTestBase {
    /**
     * Set by `openDashboard`, so every test has to open a dashboard before it uses this field.
     */
    private MapGoogleActivity activity;

    /** Opens the map, taps the station's marker and then its info window. */
    private StationDashboardBaseFragment openDashboard(String name) throws Exception {
        activity = Robolectric.buildActivity(MapGoogleActivity.class).setup().get();
        MapGoogleFragment map = MapGoogleFragmentTest.open(activity);
        // The map has five markers once every station from the test server is placed.
        await(() -> map.mMap.getMarkers().size() == 5);
        Marker marker = null;
        // The last marker with that title wins; if none matches, `marker` stays null.
        for (Marker m : map.mMap.getMarkers()) if (name.equals(m.getTitle())) marker = m;
        map.mMap.clickMarker(marker);
        map.mMap.clickInfoWindow();
        // Both checks are needed: the fragment can be found by tag before its view is created, and
        // callers read `getView()` straight away.
        await(() -> activity.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG) != null
                && activity.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG).getView() != null);
        return (StationDashboardBaseFragment) activity.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG);
    }

    /** The visible views of the monitors list with that id, in the list's rows. */
    private static java.util.List<View> rowViews(StationDashboardBaseFragment dashboard, int id) {
        ViewGroup list = dashboard.getView().findViewById(R.id.rvMonitorsByGroupExpandable);
        java.util.List<View> views = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Rows that lack the view, or hide it, are skipped, so the result holds one entry for
            // each row that actually shows it.
            if (view != null && view.getVisibility() == View.VISIBLE) views.add(view);
        }
        return views;
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void dashboardShowsTheStationGaugeAndColouredGroups() throws Exception {
        StationDashboardBaseFragment dashboard = openDashboard("Steel Works");
        // With this app flavour, the factory should pick the vertical scroll variant.
        assertTrue(dashboard instanceof StationDashboardScrollVerticalFragment);
        String shown = texts(dashboard.getView());
        assertTrue(shown, shown.contains("Steel Works") && shown.contains("Environment Agency") && shown.contains("Humber Bank"));
        assertTrue(((TextView) dashboard.getView().findViewById(R.id.tvDateTime)).getText().length() > 0);
        daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer gauge = dashboard.getView().findViewById(R.id.indexGaugeSpeedometer);
        // The gauge starts at the station's worst index.
        assertEquals(dashboard.station.getIndexLatest().getWorstIndex(), gauge.getIndexMonitor());
        // The group rows come after the first layout, so the test waits for a pollutant's name and
        // its group text.
        await(() -> texts(dashboard.getView()).contains("PM10") && texts(dashboard.getView()).contains("Particles"));
        // each group's items follow its header; the meteorology group has none of the pollutants
        java.util.List<String> names = new java.util.ArrayList<>();
        for (View name : rowViews(dashboard, R.id.tvMonitorName)) names.add(((TextView) name).getText().toString());
        // Three headers each read "Pollutant": the first two are followed by six pollutants each,
        // and the last by none, giving 1 + 6 + 1 + 6 + 1 = 15 rows.
        assertEquals(java.util.Arrays.asList("Pollutant", "NOX", "CO", "SO2", "PM10", "PM2.5", "NO2",
                "Pollutant", "NO2", "SO2", "NOX", "PM10", "PM2.5", "CO", "Pollutant"), names);
        // a new value moves the gauge at once
        shadowOf(gauge).clearWasInvalidated();
        gauge.setIndexMonitor(dashboard.station.getIndexLatest().getIndexes().get(1));
        assertTrue(shadowOf(gauge).wasInvalidated());
    }

    @Test
    public void aDashboardBeforeTheRangesArriveAnUnknownStationAndAGapInTheMonitors() throws Exception {
        // The test waits for the ranges to load before taking them away, so it has a real value to
        // put back.
        await(() -> Pickers.monitorsRangesInfo != null);
        MonitorsRangesInfo ranges = Pickers.monitorsRangesInfo;
        // This static field is shared by the whole app, so clearing it makes the dashboard build
        // as if the ranges had not yet arrived.
        Pickers.monitorsRangesInfo = null;
        StationDashboardBaseFragment dashboard;
        try {
            dashboard = openDashboard("Steel Works");
        } finally {
            // It is restored in finally, so even a failed open leaves the ranges in place for the
            // rest of the test.
            Pickers.monitorsRangesInfo = ranges;
        }
        daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer gauge = dashboard.getView().findViewById(R.id.indexGaugeSpeedometer);
        assertEquals(dashboard.station.getIndexLatest().getWorstIndex(), gauge.getIndexMonitor());

        // a monitor list with a gap still gives the time of the latest value
        Station station = dashboard.station;
        // A null at the head of the monitor list must be skipped when the date and time are worked
        // out.
        station.getMonitors().add(0, null);
        dashboard.buildDateTimeViews(station);
        assertTrue(((TextView) dashboard.getView().findViewById(R.id.tvDateTime)).getText().length() > 0);

        // a dashboard of a station that is not known offers no "add to my stations"
        StationDashboardBaseFragment unknown = StationDashboardFactory.getStationDashboard("Northlincs", new Station(999, "None"), null);
        // `commitNow` adds the fragment synchronously, so its view and menu handling are ready on
        // the next line.
        activity.getFragmentManager().beginTransaction().add(R.id.content_frame, unknown, "unknown").commitNow();
        Menu menu = new RoboMenu(activity);
        // Inflating the map menu into a RoboMenu gives the `menu_StationFav` item that
        // `onPrepareOptionsMenu` shows or hides.
        activity.getMenuInflater().inflate(R.menu.menu_map, menu);
        unknown.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_StationFav).isVisible());
    }

    @Test
    public void pollutantInfoOpensItsDialog() throws Exception {
        StationDashboardBaseFragment dashboard = openDashboard("Harbour Road");
        // The units appear once the monitor rows have been filled in.
        await(() -> texts(dashboard.getView()).contains("ug/m3"));
        // the O3 monitor's row has the info icon
        for (View name : rowViews(dashboard, R.id.tvMonitorName)) {
            View info = ((View) name.getParent()).findViewById(R.id.ivPollutantInfo);
            // Only the O3 row whose info icon is visible is clicked; rows that hide the icon are
            // passed over.
            if ("O3".contentEquals(((TextView) name).getText()) && info.getVisibility() == View.VISIBLE) info.performClick();
        }
        // This is the dialog that the click opened; the assertion message below is its text, so a
        // failure shows what was there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("Ozone near the ground"));
    }

    @Test
    public void addToMyStationsStoresTheStationOnce() throws Exception {
        StationDashboardBaseFragment dashboard = openDashboard("Airport");
        RoboMenuItem add = new RoboMenuItem(R.id.menu_StationFav);
        add.setTitle("Add to my stations");
        // The same item is selected twice; the store must still hold a single row for the station.
        dashboard.onOptionsItemSelected(add);
        dashboard.onOptionsItemSelected(add);
        StationFavDbAdapter favorites = new StationFavDbAdapter(activity);
        // The adapter has to be opened before it is read and closed afterwards.
        favorites.open();
        assertEquals(1, favorites.getAllStationFavs().size());
        assertEquals("Airport", favorites.getAllStationFavs().get(0).getName());
        favorites.close();
    }

    @Test
    public void aMonitorRowOpensItsChartWithTheServersHistory() throws Exception {
        StationDashboardBaseFragment dashboard = openDashboard("Hill Farm");
        await(() -> texts(dashboard.getView()).contains("ug/m3"));
        // the PM10 rows: its index (no chart) and its monitor
        for (View name : rowViews(dashboard, R.id.tvMonitorName))
            if ("PM10".contentEquals(((TextView) name).getText())) ((View) name.getParent()).performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag(FragmentMonitorChart.TAG) != null);
        FragmentMonitorChart chart = (FragmentMonitorChart) activity.getFragmentManager().findFragmentByTag(FragmentMonitorChart.TAG);
        // a bar of each valid hourly value of the last day
        await(() -> chart.getChart() != null && chart.getChart().getData() != null && chart.getChart().getData().getEntryCount() >= 20);
    }

    @Test
    public void theOtherDashboardsOpenWithTheirStation() throws Exception {
        // Opening a dashboard first loads the regions and sets `activity`.
        openDashboard("Airport");
        Station airport = Station.getStationFromRegionsList(
                daltara.max.apiadapter.data.EnvistaDataManager.getInstance().getRegions().getRegions(), null, 3);
        for (String flavor : new String[]{"IsraelMeteo", "Bangkok", "Northlincs"}) {
            StationDashboardBaseFragment other = StationDashboardFactory.getStationDashboard(flavor, airport, null);
            // Each flavour's dashboard is added under its own tag, so it sits next to the earlier
            // ones without replacing them.
            activity.getFragmentManager().beginTransaction().add(R.id.content_frame, other, flavor).commitNow();
            await(() -> other.getView() != null && texts(other.getView()).contains("Airport"));
            // Every flavour except IsraelMeteo lists NO2; the flavour is the failure message.
            assertEquals(flavor, texts(other.getView()).contains("NO2"), !flavor.equals("IsraelMeteo"));
            // All three flavours show a temperature row.
            assertTrue(flavor, texts(other.getView()).contains("Temp"));
        }
    }
}
