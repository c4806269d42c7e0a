/*
 * Drives MapGoogleActivity from the loaded map to the search list, a meteo table, the settings
 * screen and the my-stations grid. Each test first calls openMap, which waits through
 * MapGoogleFragmentTest.open until the stations are drawn. The shown helper then waits for a
 * fragment by tag and returns it once it has a view. dashboardStation turns the name shown on a
 * dashboard back into a Station from the map's regionListGlobal. The qualifiers give every test a
 * tall, narrow portrait screen.
 */
package daltara.max.appollution.modules.listStations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import daltara.max.apiadapter.ServerTestBase;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;
import daltara.max.appollution.modules.map.MapGoogleFragmentTest;
import daltara.max.appollution.modules.map.NavigationDrawerFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The station lists, the settings and my stations, as a user reaches them from the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ListsSettingsFavoritesTest extends ServerTestBase {
    /**
     * Both fields are set by openMap; shown and dashboardStation read them, so every test calls
     * openMap before anything else.
     */
    private MapGoogleActivity activity;
    private MapGoogleFragment map;

    private void openMap() throws Exception {
        // setup() takes the activity through create, start and resume; open then waits until the
        // map has loaded and settled.
        activity = Robolectric.buildActivity(MapGoogleActivity.class).setup().get();
        map = MapGoogleFragmentTest.open(activity);
    }

    /**
     * The cast to T is unchecked, so a wrong type fails at the caller's assignment. The wait also
     * covers the view, since callers call findViewById on getView at once.
     */
    private <T extends Fragment> T shown(String tag) throws Exception {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        @SuppressWarnings("unchecked") T fragment = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** The station of the dashboard shown. */
    private Station dashboardStation() throws Exception {
        StationDashboardBaseFragment dashboard = shown(StationDashboardBaseFragment.TAG);
        // Matches on the exact name text; the first station with that name wins, and null comes
        // back when none matches, which makes a caller's getStationId throw.
        String name = ((TextView) dashboard.getView().findViewById(R.id.tvTahanaName)).getText().toString();
        for (Station station : Station.getStationsFromRegions(map.regionListGlobal))
            if (station.getName().equals(name)) return station;
        return null;
    }

    @Test
    public void searchListFiltersByNameAndOpensTheStation() throws Exception {
        openMap();
        // Delivers the list item's id to the activity as if it had been chosen from the options
        // menu.
        RoboMenuItem list = new RoboMenuItem(R.id.menu_List);
        activity.onOptionsItemSelected(list);
        // The search list is registered under ListStationsBaseFragment's simple name, not under
        // FragmentSearchList's own.
        FragmentSearchList search = shown(ListStationsBaseFragment.class.getSimpleName());
        ListView stations = search.getView().findViewById(R.id.listView);
        // All five loaded stations are listed before any query.
        assertEquals(5, stations.getAdapter().getCount());
        ((SearchView) search.getView().findViewById(R.id.searchView)).setQuery("ROAD", false);
        // "ROAD" and later "harbour" each leave one row, so the name match ignores case; setQuery
        // with false filters on the typed text without submitting it.
        await(() -> stations.getAdapter().getCount() == 1);
        ((SearchView) search.getView().findViewById(R.id.searchView)).setQuery("", false);
        // An empty query brings back all five rows.
        await(() -> stations.getAdapter().getCount() == 5);
        ((SearchView) search.getView().findViewById(R.id.searchView)).setQuery("harbour", false);
        await(() -> stations.getAdapter().getCount() == 1);
        // Clicking the only remaining row opens that station's dashboard, and its id must be 1.
        stations.performItemClick(null, 0, 0);
        assertEquals(Integer.valueOf(1), dashboardStation().getStationId());
    }

    @Test
    public void meteoTableHasAColumnPerMonitorAndSortsByAHeaderTap() throws Exception {
        openMap();
        // The "IsraelMeteo" key picks the table layout; commitNow attaches the fragment
        // synchronously, so its view exists for the findViewById on the next line.
        Fragment meteo = ListStationsFactory.getListStationsFragment("IsraelMeteo");
        activity.getFragmentManager().beginTransaction().add(R.id.content_frame, meteo, "meteo").commitNow();
        TableViewSortableStations table = meteo.getView().findViewById(R.id.tableView);
        assertEquals(4, table.getColumnCount());
        // Child 0 of the table is the header row; tapping cell 1 of that row must sort by
        // temperature, which the test reads from pollutant 15.
        ViewGroup header = (ViewGroup) table.getChildAt(0);
        header.getChildAt(1).performClick();
        // After the first tap, the rows must equal a sorted copy, meaning ascending order.
        java.util.List<Double> ascending = temperatures(table.getDataAdapter().getData());
        java.util.List<Double> sorted = new java.util.ArrayList<>(ascending);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, ascending);
        assertEquals(4, ascending.size());
        // A second tap on the same header must give exactly the reversed order.
        header.getChildAt(1).performClick();
        java.util.Collections.reverse(sorted);
        assertEquals(sorted, temperatures(table.getDataAdapter().getData()));
    }

    /**
     * Collects each row's latest value for pollutant 15 in table order and skips rows without that
     * monitor, so the list mirrors the table's order.
     */
    private static java.util.List<Double> temperatures(java.util.List<Station> rows) {
        java.util.List<Double> values = new java.util.ArrayList<>();
        for (Station row : rows)
            if (row.getMonitorByPollutantId(15) != null) values.add(row.getMonitorByPollutantId(15).getMonitorLatestValue().getValue());
        return values;
    }

    @Test
    public void settingsAreSavedShownChosenAndTheMapTypeChangesTheMap() throws Exception {
        openMap();
        // a drawer row shrunk for the hidden Reports item gets its size back for another item
        ListView drawer = (ListView) activity.mNavigationDrawerFragment.getView();
        // Row 4 is built with height 1; passing that same view as the recycled view for position 0
        // checks that the adapter sets the height again instead of keeping the shrunk one.
        android.view.View row = drawer.getAdapter().getView(4, null, drawer);
        assertEquals(1, row.getLayoutParams().height);
        assertTrue(drawer.getAdapter().getView(0, row, drawer).getLayoutParams().height > 1);
        activity.onDrawerItemSelected(NavigationDrawerFragment.ITEM_SETTINGS);
        FragmentSettings settings = shown(FragmentSettings.TAG);
        ListView mapTypes = settings.getView().findViewById(R.id.listViewMapType);
        // The first map-type row must switch the live map to terrain and store the same value
        // under TILE_PROVIDER; the default of 1 in getInt applies only if nothing was stored.
        mapTypes.performItemClick(null, 0, 0);
        ListView indexAs = settings.getView().findViewById(R.id.listViewIndexAs);
        // The first "index as" row must store 1 under IndexAs; the default of 2 would show that
        // nothing was saved.
        indexAs.performItemClick(null, 0, 0);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mMap.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, RuntimeEnvironment.getApplication().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("TILE_PROVIDER", 1));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("IndexAs", 2));
        // another language, then back to the first one
        ListView languages = settings.getView().findViewById(R.id.listViewLang);
        // Choosing row 1 and then row 0 must leave "en" under Lang, so row 0 is English.
        languages.performItemClick(null, 1, 1);
        languages.performItemClick(null, 0, 0);
        assertEquals("en", RuntimeEnvironment.getApplication().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getString("Lang", ""));

        // Back closes the settings; a fresh settings fragment must read the saved map type and
        // mark position 0 as selected.
        activity.onBackPressed();
        activity.onDrawerItemSelected(NavigationDrawerFragment.ITEM_SETTINGS);
        FragmentSettings again = shown(FragmentSettings.TAG);
        assertEquals(0, ((daltara.max.appollution.views.adapters.AdapterPrefsItem)
                ((ListView) again.getView().findViewById(R.id.listViewMapType)).getAdapter()).getSelectedPosition());
    }

    @Test
    public void myStationsListAStationAndAPlaceAddedOnTheMap() throws Exception {
        openMap();
        // a station from its dashboard
        for (Marker marker : map.mMap.getMarkers()) if ("Harbour Road".equals(marker.getTitle())) map.mMap.clickMarker(marker);
        map.mMap.clickInfoWindow();
        StationDashboardBaseFragment dashboard = shown(StationDashboardBaseFragment.TAG);
        RoboMenuItem add = new RoboMenuItem(R.id.menu_StationFav);
        add.setTitle("Add");
        // The item, with its id and the "Add" title, is handed straight to the dashboard to add
        // this station to my stations.
        dashboard.onOptionsItemSelected(add);
        // Back returns to the map, where the long press happens.
        activity.onBackPressed();

        // a place: a long press drops the "+" marker, a tap on it asks for the place's name
        map.mMap.longClickMap(new LatLng(53.65, -0.5));
        // The new marker is found by its "-9999" snippet, the same value used to click it on the
        // next line.
        await(() -> map.mMap.getMarkers().stream().anyMatch(m -> "-9999".equals(m.getSnippet())));
        for (Marker marker : map.mMap.getMarkers()) if ("-9999".equals(marker.getSnippet())) map.mMap.clickMarker(marker);
        await(() -> activity.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG) != null);
        AddFavoriteLocationFragment dialog = (AddFavoriteLocationFragment) activity.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
        // The fragment is attached before its dialog is shown, so both steps are awaited
        // separately.
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // findEdit looks for the first EditText under the dialog's decor view, which is where the
        // place's name goes.
        findEdit(alert.getWindow().getDecorView()).setText("Home");
        // The positive button saves the place under the name "Home".
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        activity.onDrawerItemSelected(NavigationDrawerFragment.ITEM_MY_STATIONS);
        FragmentGridStations grid = shown(FragmentGridStations.TAG);
        GridView cells = grid.getView().findViewById(R.id.gridStations);
        await(() -> cells.getAdapter().getCount() == 2);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < cells.getAdapter().getCount(); i++) names.add(((Station) cells.getAdapter().getItem(i)).getName());
        // The grid must list the station first and the place second, in the order they were added.
        assertEquals(java.util.Arrays.asList("Harbour Road", "Home"), names);
        // The first cell must open Harbour Road's dashboard, which has station id 1.
        cells.performItemClick(null, 0, 0);
        assertEquals(Integer.valueOf(1), dashboardStation().getStationId());
    }

    /**
     * Searches depth first, taking children in index order, and returns the first EditText found,
     * or null.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
