/*
 * Tests MapGoogleMeteoFragment: meteorology and forecast modes chosen from the mode buttons'
 * popups, recreation, and info windows that open a station dashboard or a forecast chart. open
 * keeps the controller and activity in fields, because the recreate and fragment lookups need
 * them. choose selects a popup item by its madad id, and chartIn finds the chart inside an info
 * window.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import daltara.max.apiadapter.ServerTestBase;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.stationDashboard.FragmentAboutTahana;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Northlincs build's meteo map (run with -Dflavor=Northlincs). */
@RunWith(RobolectricTestRunner.class)
public class MapGoogleMeteoFragmentTest extends ServerTestBase {
    /**
     * Kept so a test can call recreate on the same activity that open built.
     */
    private ActivityController<MapGoogleActivity> controller;
    private MapGoogleActivity activity;

    private MapGoogleMeteoFragment open() throws Exception {
        controller = Robolectric.buildActivity(MapGoogleActivity.class).setup();
        activity = controller.get();
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // after the area query, the data and the index of both regions drawn: one marker of each station with an index
        await(() -> map.mMap != null && !map.isAreaQueryToDo && map.progressStatusValue() >= 2 && map.mMap.getMarkers().size() == 5);
        // Reuses the map test's wait for a stable marker set.
        MapGoogleFragmentTest.awaitSettled(map.mMap);
        return map;
    }

    /** Chooses the item of a mode button's popup. */
    private static void choose(MapGoogleMeteoFragment map, int button, int madadId) {
        // The click fills adapterMadad with the button's items; the loop then finds the position
        // of the wanted id and clicks it.
        map.getView().findViewById(button).performClick();
        int position = 0;
        while (map.adapterMadad.getItem(position).getMadadId() != madadId) position++;
        map.listPopupWindow.performItemClick(position);
    }

    /**
     * Searches depth first and returns the first CombinedChart found, or null.
     */
    private static CombinedChart chartIn(View view) {
        if (view instanceof CombinedChart) return (CombinedChart) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CombinedChart chart = chartIn(((ViewGroup) view).getChildAt(i));
                if (chart != null) return chart;
            }
        return null;
    }

    @Test
    public void meteorologyModeDrawsTheChosenItemsValues() throws Exception {
        MapGoogleMeteoFragment map = open();
        // Picks item 15 from the meteorology button's popup, which then becomes the drawn id.
        choose(map, R.id.btMeteo, 15);
        assertEquals(Integer.valueOf(15), map.monPollIdDraw);
        // the four stations that measure the temperature
        await(() -> map.mMap.getMarkers().size() == 4);
    }

    @Test
    public void aRecreatedMapDrawsTheStationsOnItsNewMap() throws Exception {
        MapGoogleMeteoFragment map = open();
        GoogleMap first = map.mMap;
        controller.recreate();
        assertSame(map, controller.get().getFragmentManager().findFragmentByTag("FragmentMap"));
        // The retained fragment must get a new map and draw all five markers on it again.
        await(() -> map.mMap != null && map.mMap != first && map.mMap.getMarkers().size() == 5);
    }

    @Test
    public void aStationsInfoWindowOpensTheNorthlincsDashboard() throws Exception {
        MapGoogleMeteoFragment map = open();
        Marker airport = null, harbour = null;
        for (Marker marker : map.mMap.getMarkers()) if ("Airport".equals(marker.getTitle())) airport = marker;
        // the daily summary window of a station whose latest index has no worst index
        for (Marker marker : map.mMap.getMarkers()) if ("Harbour Road".equals(marker.getTitle())) harbour = marker;
        // Station 1 gets a new, empty IndexDateEntry before its marker is clicked, and its window
        // must still render with its name.
        Station.getStationFromRegionsList(map.regionListGlobal, null, 1).setIndexLatest(new IndexDateEntry());
        map.mMap.clickMarker(harbour);
        await(() -> map.mMap.getInfoWindowView() != null && texts(map.mMap.getInfoWindowView()).contains("Harbour Road"));
        // Clicking the airport replaces the open window, so clickInfoWindow acts on the airport's
        // window.
        map.mMap.clickMarker(airport);
        await(() -> map.mMap.getInfoWindowView() != null && texts(map.mMap.getInfoWindowView()).contains("Airport"));
        map.mMap.clickInfoWindow();
        await(() -> activity.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG) != null);
        // The dashboard opened from the airport's window must be a FragmentAboutTahana.
        assertTrue(activity.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG) instanceof FragmentAboutTahana);
    }

    @Test
    public void forecastModeDropsAMarkerWithTheForecastChartOfThePlace() throws Exception {
        MapGoogleMeteoFragment map = open();
        // Picks item 62 from the forecast button's popup.
        choose(map, R.id.btForecast, 62);
        // the data-date label: the run of the flow forecast's model (every 6 hours)
        TextView modelRun = (TextView) activity.findViewById(R.id.tvModelRunTime);
        await(() -> modelRun.getText().toString().startsWith("Model run: "));
        // The run time must be shown on the hour.
        assertTrue(modelRun.getText().toString(), modelRun.getText().toString().endsWith(":00"));
        // onMapClick is called directly on the fragment; it must drop a marker found by its
        // "-9999" snippet.
        map.onMapClick(new LatLng(53.6, -0.5));
        await(() -> map.mMap.getMarkers().stream().anyMatch(m -> "-9999".equals(m.getSnippet())));
        for (Marker marker : map.mMap.getMarkers()) if ("-9999".equals(marker.getSnippet())) map.mMap.clickMarker(marker);
        // The window's chart loads its data asynchronously, so the test waits for both the chart
        // and its data.
        await(() -> map.mMap.getInfoWindowView() != null && chartIn(map.mMap.getInfoWindowView()) != null
                && chartIn(map.mMap.getInfoWindowView()).getData() != null);
        map.mMap.clickInfoWindow();
        await(() -> activity.getFragmentManager().findFragmentByTag(FragmentMonitorChart.TAG) != null);
        FragmentMonitorChart chart = (FragmentMonitorChart) activity.getFragmentManager().findFragmentByTag(FragmentMonitorChart.TAG);
        // The full chart must hold more than 40 entries once its data has loaded.
        await(() -> chart.getChart() != null && chart.getChart().getData() != null && chart.getChart().getData().getEntryCount() > 40);
    }
}
