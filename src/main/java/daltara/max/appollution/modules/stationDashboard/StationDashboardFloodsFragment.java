/*
 * Reuses the default dashboard's table and rows. After the base inflates the layout, it binds two
 * inherited fields, tvToDateTime and tvTire, to views in that layout. onActivityCreated runs after
 * onCreateView, so both fields are set before the inherited dashboard builds its date views. The
 * id-only factory passes no region and no map mode.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.models.PollutantModeDrawMap;

/**
 * The floods dashboard: the station's monitors with the dates from and to of their values.
 */
public class StationDashboardFloodsFragment extends FragmentAboutTahana {

    public static StationDashboardFloodsFragment newInstance(int stationId) {
        return newInstance(new StationDashboardFloodsFragment(), stationId, null, null);
    }

    public static StationDashboardFloodsFragment newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        return newInstance(new StationDashboardFloodsFragment(), station, station.getRegionId(), pollutantModeDrawMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base must inflate the layout first. The lookups below search the view it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvToDateTime = view.findViewById(R.id.tvToDateTime);
        tvTire = view.findViewById(R.id.tvTire);
        return view;
    }
}
