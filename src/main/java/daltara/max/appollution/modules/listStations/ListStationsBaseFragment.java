/*
 * Supplies the lifecycle, menu and search wiring shared by both station list fragments. onCreate
 * retains the instance, turns on the options menu and reads the optional station id and second
 * parameter from the arguments; onActivityCreated records whether state was restored. Subclasses
 * assign searchView in onCreateView and call setupSearchView afterwards, which routes query
 * changes to their onQueryTextChange. Most callbacks only log through LogUtil before delegating to
 * Fragment.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;

public abstract class ListStationsBaseFragment extends Fragment implements SearchView.OnQueryTextListener {
	protected	int stId;
	protected	String mParam2;
	/**
	 * Stays null until onActivityCreated sees a non-null saved state, then becomes true; it is
	 * never set to false.
	 */
	protected Boolean isSavedInstanceState = null;
	public static final String TAG = "FragmentSearchList";
	protected static final String ARG_StationId = "stId";
	protected static final String ARG_PARAM2 = "param2";
	protected SearchView searchView;

	@Override
	public void onAttach(Context context) {
		LogUtil.i("");
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);

		if (getArguments() != null) {
			// Bundle.getInt yields 0 when the key is missing, so stId is 0 without an id argument,
			// and it also stays 0 when no arguments are set at all.
			stId = getArguments().getInt(ARG_StationId);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.i("");
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation){
			case Configuration.ORIENTATION_LANDSCAPE:{
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT:{
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.i("");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.i("savedInstanceState=" + savedInstanceState);
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			isSavedInstanceState = true;
		}
	}

	@Override
	public void onStart() {
		LogUtil.i("");
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.i("");
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.i("");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.i("");
		super.onStop();
	}

	@Override
	public void onDetach() {
		LogUtil.i("");
		super.onDetach();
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
	}

	public boolean onBackPressed() {
		LogUtil.i("");
		return false;
	}

	/**
	 * Inflates nothing and skips super, so the items looked up in onPrepareOptionsMenu must
	 * already be in the menu; findItem would return null and the following setter would throw.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		LogUtil.i("");
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		LogUtil.i("");

		// The host must be a MapBaseActivity; while its navigation drawer is open the menu items
		// are left untouched.
		if (!((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
			MenuItem menuItem_MyStations = menu.findItem(R.id.menu_MyStations);
			menuItem_MyStations.setEnabled(true);

			MenuItem menuItem_List = menu.findItem(R.id.menu_List);
			menuItem_List.setEnabled(false);

			MenuItem menuItem_Map = menu.findItem(R.id.menu_Map);
			menuItem_Map.setEnabled(true);

			MenuItem menuItem_Wind = menu.findItem(R.id.menu_Wind);
			menuItem_Wind.setVisible(false);

			MenuItem menuItem_StationFav = menu.findItem(R.id.menu_StationFav);
			menuItem_StationFav.setVisible(false);

			MenuItem menuItem_reports = menu.findItem(R.id.menu_Reports);
			menuItem_reports.setEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.i(item.getTitle().toString());

	return super.onOptionsItemSelected(item);
	}

	/**
	 * Needs searchView assigned first; the field stays expanded, and this fragment, through the
	 * subclass's onQueryTextChange, receives every text change.
	 */
	protected void setupSearchView() {
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		searchView.setQueryHint(getResources().getString(R.string.search_here));
	}

	/**
	 * Fallback layout; both shown subclasses override it with their own.
	 */
	protected int getLayoutId(){
		return R.layout.fragment_about_tahana;
	}
}
