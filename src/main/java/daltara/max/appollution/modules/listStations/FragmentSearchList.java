/*
 * Shows the stations of the map's regions as a searchable list and hands a tapped station back to
 * the hosting map activity. onCreateView binds the search field and the list, then
 * onActivityCreated reads regionListGlobal from the fragment tagged "FragmentMap", keeps only
 * stations with a usable latest index, sorts them and installs AdapterSearchList. setupSearchView
 * runs last, so typing, which reaches onQueryTextChange, finds the adapter already in place. A tap
 * pops this fragment off the back stack before calling the host's OnInfoWindowMarkerClick.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.views.adapters.AdapterSearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSearchList extends ListStationsBaseFragment implements SearchView.OnQueryTextListener {

	private ListView listView;
	/**
	 * Created in onActivityCreated; onQueryTextChange filters through it, so it must exist before
	 * the search listener is registered.
	 */
	AdapterSearchList adapterSearchList;

	public static FragmentSearchList newInstance() {
		return new FragmentSearchList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		searchView = (SearchView) view.findViewById(R.id.searchView);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		setRetainInstance(true);//to save the list on rotation
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final Station item = (Station) parent.getItemAtPosition(position);
				// The back stack is popped before the keyboard is hidden and the station is
				// forwarded, so the map is showing when it receives the selection. The activity is
				// kept first: this fragment leaves it when popped.
				Activity activity = getActivity();
				activity.getFragmentManager().popBackStackImmediate();

				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Any host that is not a MapGoogleActivity is cast to MapArcgisActivity, so
				// another host fails with a ClassCastException.
				//forward the selected station to the hosting map activity
				if(activity instanceof MapGoogleActivity){
					((MapGoogleActivity) activity).OnInfoWindowMarkerClick(item);
				}
				else{
					((MapArcgisActivity) activity).OnInfoWindowMarkerClick(item);
				}
			}
		});

		// Requires a MapBaseFragment under the tag "FragmentMap" in the activity's fragment
		// manager; its regionListGlobal is the only source of stations for the list.
		MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
		List<Region> regionListGlobal = mapFragment.regionListGlobal ;

		List<Station> stationListRange = new ArrayList<>();
		for (Station station : Station.getStationsFromRegions(regionListGlobal)) {
			// A station is listed only if it has a latest index and that index's worst value
			// differs from MonitorValue.INVALID_VALUE; the rest are dropped before sorting.
			if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() != MonitorValue.INVALID_VALUE) {
				stationListRange.add(station);
			}
		}
		Collections.sort(stationListRange, StationsComparatorFactory.getNAME_SORT_StationsComparator());

		adapterSearchList = new AdapterSearchList(getActivity(), stationListRange);
		listView.setAdapter(adapterSearchList);
		setupSearchView();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text passes null to the filter instead of the empty string; returning true marks
		// the change as handled.
		if (TextUtils.isEmpty(newText)) {
			adapterSearchList.getFilter().filter(null);
		} else {
			adapterSearchList.getFilter().filter(newText);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling; the submit button
		// itself is turned off in setupSearchView.
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_list;
	}
}
