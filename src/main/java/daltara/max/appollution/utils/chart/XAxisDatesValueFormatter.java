/*
 * Labels a chart's x axis from a list where each entry's x value is an index into the list. The
 * list holds either the monitor's value dates, in list order and formatted "dd/MM HH:mm", or
 * labels the caller supplies.
 */
package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels of a chart's x axis: an entry's x is the index of its value, labelled with the value's
 * date (or with the given labels).
 */
public class XAxisDatesValueFormatter implements IAxisValueFormatter {
    private final List<String> xAxisDateTimeList = new ArrayList<>();

    public XAxisDatesValueFormatter(Station station, Monitor monitor) {
        for (MonitorValue value : monitor.getMonitorValuesList()) {
            // The pattern overload is used, so there is no settings format and no one-hour shift.
            xAxisDateTimeList.add(DateUtil.dateToString(value.getDate(), "dd/MM HH:mm"));
        }
    }

    public XAxisDatesValueFormatter(List<String> labels) {
        xAxisDateTimeList.addAll(labels);
    }

    /**
     * This returns the live list itself, so changes to it change the labels.
     */
    public List<String> getXAxisDateTimeList() {
        return xAxisDateTimeList;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // x is rounded to the nearest index, so 2.4 gives index 2 and 2.6 gives 3. An index
        // outside the list gets an empty label.
        int index = Math.round(value);
        return index >= 0 && index < xAxisDateTimeList.size() ? xAxisDateTimeList.get(index) : "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
