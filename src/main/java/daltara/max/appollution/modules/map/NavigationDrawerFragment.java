/*
 * Builds the map screen's drawer menu and forwards a tapped row to the hosting MapBaseActivity.
 * The host must first call setUp with the drawer's container view and DrawerLayout. isDrawerOpen
 * and closeDrawer do nothing harmful before that call, because they check for a missing layout.
 * openDrawer has no such check. Each row carries its own menu id, so the host receives that id and
 * not the row's position.
 */
package daltara.max.appollution.modules.map;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.DrawerItem;
import daltara.max.appollution.views.adapters.CustomDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer of the map screen: its rows open the screens of MapBaseActivity.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * The ids skip numbers, so a row's id and its list position differ. Position 2 is ITEM_LIST
     * (3), and position 4 is ITEM_REPORTS (7).
     */
    public static final int ITEM_MAP = 0, ITEM_MY_STATIONS = 1, ITEM_LIST = 3, ITEM_SETTINGS = 4, ITEM_REPORTS = 7;

    private DrawerLayout drawerLayout;
    private View container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
        final List<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem(getString(R.string.menu_map), R.drawable.ic_drawer_map, ITEM_MAP));
        items.add(new DrawerItem(getString(R.string.menu_my_stations), R.drawable.ic_drawer_favorites, ITEM_MY_STATIONS));
        items.add(new DrawerItem(getString(R.string.menu_list), R.drawable.ic_drawer_list, ITEM_LIST));
        items.add(new DrawerItem(getString(R.string.menu_settings), R.drawable.ic_drawer_settings, ITEM_SETTINGS));
        items.add(new DrawerItem(getString(R.string.menu_reports), R.drawable.ic_drawer_list, ITEM_REPORTS));
        list.setAdapter(new CustomDrawerAdapter(getActivity(), R.layout.drawer_list_item, items));
        // The row is looked up by position to read its menu id. The drawer is closed before the
        // host switches screens. The cast means the host activity must be a MapBaseActivity.
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            closeDrawer();
            ((MapBaseActivity) getActivity()).onDrawerItemSelected(items.get(position).getMenuItemType());
        });
        return list;
    }

    public void setUp(View container, DrawerLayout drawerLayout) {
        this.container = container;
        this.drawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(container);
    }

    public void openDrawer() {
        // This opens the start-side drawer directly, with no null check. It needs setUp to have
        // run first.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) drawerLayout.closeDrawer(container);
    }
}
