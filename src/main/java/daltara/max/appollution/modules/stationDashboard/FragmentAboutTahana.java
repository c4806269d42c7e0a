/*
 * Builds a station dashboard as a table. There is one row per monitor, showing the monitor's name
 * and units next to its latest value on a background coloured by that value. Tapping a row opens
 * the monitor's chart. Subclasses choose which monitors appear by overriding isMonitorShown. The
 * layout comes from the base class, and the rows are added in onActivityCreated, once the view
 * exists.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.R;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

/**
 * The default station dashboard: the station's header and a row of each monitor with its
 * coloured latest value; a tap on a row opens its chart.
 */
public class FragmentAboutTahana extends StationDashboardBaseFragment {

    /**
     * The station's own region id is passed to the base factory.
     */
    public static FragmentAboutTahana newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        return newInstance(new FragmentAboutTahana(), station, station.getRegionId(), pollutantModeDrawMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewBase(getLayoutId(), inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no station there is nothing to list, so the table is left as the layout defines it.
        if (station == null) return;
        buildDateTimeViews(station);
        TableLayout table = (TableLayout) getView().findViewById(R.id.tlMonitors);
        // Old rows are cleared so that a repeated call does not list each monitor twice.
        table.removeAllViews();
        for (final Monitor monitor : station.getMonitors()) {
            // A monitor must pass both filters: the subclass's choice, and the monitor's own
            // validity check under the app setting for showing invalid monitors.
            if (!isMonitorShown(monitor) || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) continue;
            TableRow row = new TableRow(getActivity());
            TextView name = new TextView(getActivity());
            name.setText(monitor.getName() + " " + monitor.getUnitsWithBrackets());
            name.setTextColor(Color.DKGRAY);
            TextView value = new TextView(getActivity());
            // The padding is 6 dp on the sides and 3 dp above and below, converted to pixels for
            // this screen.
            int padding = HelperMyViews.convertToPixels(getActivity(), 6);
            value.setPadding(padding, padding / 2, padding, padding / 2);
            // Without a latest value the value cell stays empty and uncoloured, but the row can
            // still be tapped.
            if (monitor.getMonitorLatestValue() != null) {
                value.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));
                String color = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                        monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                value.setBackgroundColor(Color.parseColor(color));
                // The text is black or white, whichever has more contrast with the value's colour.
                value.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color)));
            }
            row.addView(name);
            row.addView(value);
            row.setOnClickListener(v -> openMonitorChartFragment(monitor));
            table.addView(row);
        }
    }

    /** Which monitors this dashboard lists: all of them. */
    protected boolean isMonitorShown(Monitor monitor) {
        // The base dashboard keeps every monitor. Subclasses narrow this list.
        return true;
    }
}
