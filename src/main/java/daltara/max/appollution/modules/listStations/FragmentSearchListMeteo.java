/*
 * Shows every station of the map's regions in a sortable table whose columns are monitors chosen
 * by description id, filters the rows from the search field, and forwards a tapped row's station
 * to the hosting map activity. onActivityCreated pulls regionListGlobal from the fragment tagged
 * "FragmentMap" and builds the monitor column list. It then feeds that same list to both the
 * headers and StationTableViewDataAdapter, so each header matches its cells. The table is sorted
 * on column 0, and the search field is wired last, after the adapter that onQueryTextChange
 * filters exists.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.Utills;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;
import daltara.max.appollution.views.adapters.StationTableViewDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSearchListMeteo extends ListStationsBaseFragment implements SearchView.OnQueryTextListener, TableHeaderClickListener, TableDataClickListener<Station> {
	protected TableViewSortableStations tableView;
	protected StationTableViewDataAdapter stationTableViewDataAdapter;

	public static FragmentSearchListMeteo newInstance() {
		return new FragmentSearchListMeteo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		searchView = (SearchView) view.findViewById(R.id.searchView);
		tableView = (TableViewSortableStations) view.findViewById(R.id.tableView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");

		List<Region> regionListGlobal = mapFragment.regionListGlobal;

		// Unlike the simple list, no station is dropped for a missing or invalid index; the
		// stations are copied into a new list for the adapter.
		ArrayList<Station> stationListGlobal = new ArrayList<>(Station.getStationsFromRegions(regionListGlobal));

		List<Monitor> monitorListTable = new ArrayList<>();
		List<Integer> selectedDescriptionIdList;

		// Fixed here, so the switch below always takes the default branch: "Northlincs" matches no
		// case and the columns come from ids 15, 37, 19.
		String defaultMonitorArea = "Northlincs";

		//monitor description ids shown as table columns for the configured area
		switch (defaultMonitorArea) {
			case "HoChiMinh":
				selectedDescriptionIdList = Arrays.asList(87, 90, 94, 93);
				break;
			case "IsraelMeteo":
				selectedDescriptionIdList = Arrays.asList(15, 37, 19);
				break;
			case "IsraelFloods":
				selectedDescriptionIdList = Arrays.asList(37, 61);
				break;
			case "NeotHovav":
				selectedDescriptionIdList = Arrays.asList(15, 4);
				break;
			default:
				selectedDescriptionIdList = Arrays.asList(15, 37, 19);
				break;
		}
		// Column order follows the id list: one monitor is added per id, in the order given.
		for (Integer monitorDesc : selectedDescriptionIdList) {
			Monitor monitor = Monitor.getMonitorForDescription(regionListGlobal, monitorDesc);
			monitorListTable.add(monitor);
		}
		tableView.initHeaders(monitorListTable);
		stationTableViewDataAdapter = new StationTableViewDataAdapter(getActivity(), stationListGlobal, monitorListTable);
		tableView.setDataAdapter(stationTableViewDataAdapter);
		tableView.addHeaderClickListener(this);
		tableView.addDataClickListener(this);
		tableView.sort(0, true);//sort first column

		setupSearchView();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text passes null to the adapter's filter rather than the empty string.
		if (TextUtils.isEmpty(newText)) {
			stationTableViewDataAdapter.getFilter().filter(null);
		} else {
			stationTableViewDataAdapter.getFilter().filter(newText);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView apply its default submit handling.
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_list_meteo;
	}

	@Override
	public void onDataClicked(final int rowIndex, final Station station) {

		// Unlike the simple list, the back stack is not popped, so the table stays on screen.
		Utills.hideSoftKeyboard(getActivity());

		// Any host other than MapGoogleActivity is cast to MapArcgisActivity, so this fragment
		// needs one of those two activities.
		Activity activity = getActivity();
		//forward the selected station to the hosting map activity
		if (activity instanceof MapGoogleActivity) {
			((MapGoogleActivity) activity).OnInfoWindowMarkerClick(station);
		} else {
			((MapArcgisActivity) activity).OnInfoWindowMarkerClick(station);
		}
	}

	@Override
	public void onHeaderClicked(final int columnIndex) {
	}
}
