/*
 * Shows stations in a table that sorts when a column header is tapped: the first column holds
 * names and each later column one monitor's pollutant. initHeaders must run with the monitor list
 * before the table is sorted, since it sets the column count, the header adapter and one
 * comparator per column. The value comparators read each station's latest valid reading through
 * value().
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.views.adapters.PollutantTableHeaderAdapter;

import de.codecrafters.tableview.SortableTableView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stations' table: a column of names, then a column of each monitor's latest value; a header
 * tap sorts by that column.
 */
public class TableViewSortableStations extends SortableTableView<Station> {

    public TableViewSortableStations(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initHeaders(List<Monitor> monitors) {
        List<Madad> headers = new ArrayList<>();
        // The blank first header sits over the name column, so header i+1 and comparator i+1
        // belong to monitors.get(i).
        headers.add(new Madad(0, "", ""));
        for (Monitor monitor : monitors) headers.add(new Madad(monitor.getPollutantId(), monitor.getName(), monitor.getUnitsWithBrackets()));
        setColumnCount(headers.size());
        setHeaderAdapter(new PollutantTableHeaderAdapter(getContext(), headers));
        // String.valueOf turns a null name into the text null, so the comparison never receives
        // null.
        setColumnComparator(0, (s1, s2) -> String.valueOf(s1.getName()).compareToIgnoreCase(String.valueOf(s2.getName())));
        for (int i = 0; i < monitors.size(); i++) setColumnComparator(i + 1, byValue(monitors.get(i).getPollutantId()));
    }

    /** By the latest value of the pollutant; stations without a valid one go last. */
    private static Comparator<Station> byValue(final Integer pollutantId) {
        return (s1, s2) -> {
            Double v1 = value(s1, pollutantId), v2 = value(s2, pollutantId);
            // A missing value sorts after a present one: v1 null and v2 5.0 gives 1, v1 3.0 and v2
            // null gives -1, and two nulls give 0.
            if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : 1) : -1;
            return Double.compare(v1, v2);
        };
    }

    private static Double value(Station station, Integer pollutantId) {
        Monitor monitor = station.getMonitorByPollutantId(pollutantId);
        // Null covers three cases: the station has no monitor for the pollutant, the monitor has
        // no latest value, or that value is not valid.
        return monitor == null || monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue().isValid()
                ? null : monitor.getMonitorLatestValue().getValue();
    }
}
