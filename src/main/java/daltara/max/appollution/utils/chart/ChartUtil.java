/*
 * Configures MPAndroidChart charts that plot a station monitor's measured values over time.
 * setMyData is the main path: it builds bar and/or line datasets from the monitor's values, then
 * styles the X axis with date labels, sets up both Y axes with per-pollutant ranges, attaches the
 * data and decides on the legend. The init methods set each chart's touch, border and animation
 * options before any data arrives. The requester string, a caller name such as "FragmentMap" or
 * "LineChartMonitorItem", picks the layout variant in several methods. The scatter, candle and
 * bubble generators build fixed or random sample data of 24 points each.
 */
package daltara.max.appollution.utils.chart;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.testing.PollutantName;
import daltara.max.appollution.utils.testing.PollutantNameBase;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ChartUtil
{

    /**
     * Calls the static and instance name lookups of PollutantNameBase and PollutantName with id 15
     * and discards every result, so the only effect is whatever those calls do themselves.
     */
    public void checkingStaticExtendsOverride()
    {
        PollutantNameBase.getStaticPolNameByPolId(15);
        PollutantNameBase pollutantName = new PollutantNameBase();
        pollutantName.getPolNameByPolId(15);
        PollutantName.getStaticPolNameByPolId(15);
        PollutantName.getPollutantName();
    }

    /**
     * Shared setup for bar, line and combined charts. The monitor-item requesters get a static,
     * non-interactive chart with a value-label limit of 15. Every other requester gets drag, zoom
     * and a 500 ms X animation, with a limit of 25 for "FragmentMap" and 12 otherwise.
     */
    public static void initLineCombinedBarChart(String requester, BarLineChartBase chart)
    {
        chart.setLogEnabled(false);
        chart.getDescription().setText("");
        chart.setNoDataText("No data found for the chart.");
        chart.setDrawGridBackground(true);
        switch (requester)
        {
            case "LineChartMonitorItem":
            case "BarChartMonitorItem":
                chart.setTouchEnabled(false);
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setPinchZoom(false);
                chart.setMaxVisibleValueCount(15);
                break;
            default:
                chart.setTouchEnabled(true);
                chart.setDragEnabled(true);
                chart.setDragDecelerationFrictionCoef(0.5f);
                chart.setScaleEnabled(true);
                chart.setPinchZoom(true);
                chart.animateX(500, Easing.EasingOption.EaseInOutQuart);
                // For example, requester "FragmentMap" gives 25 and a monitor-detail requester
                // gives 12.
                int max_x_visible_dates = (requester.equals("FragmentMap") ? 25 : 12);
                chart.setMaxVisibleValueCount(max_x_visible_dates);
                break;
        }

        chart.setDrawBorders(true);
        chart.setBorderWidth(1.0f);
        chart.setHighlightPerTapEnabled(true);
        chart.setHighlightPerDragEnabled(true);

        // Only a combined chart has a draw order. Bars come first so that lines and scatter points
        // are drawn on top of them.
        if (chart instanceof CombinedChart)
        {
            CombinedChart combinedChart = (CombinedChart) chart;
            combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]
                    {CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});
        }
    }

    /**
     * Maps a pollutant id to a color resource read as text. The dataset builders pass that text to
     * Color.parseColor. Ids 37, 51 and 61 to 76 (except 70 to 72) give DeepSkyBlue, 20 gives
     * Orange, 53 gives Blue, and every other id gives Green. A null pollutantId throws
     * NullPointerException when the switch unboxes it.
     */
    public static String getColorForDatasetChart(Integer pollutantId)
    {
        String str;
        switch (pollutantId)
        {
            case 37:
            case 51:
                str = ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);
                break;
            case 20:
                str = ApplicationMy.getAppContext().getResources().getString(R.color.Orange);
                break;
            case 53:
                str = ApplicationMy.getAppContext().getResources().getString(R.color.Blue);
                break;
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 73:
            case 74:
            case 75:
            case 76:
                str = ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);
                break;
            default:
                str = ApplicationMy.getAppContext().getResources().getString(R.color.Green);
                break;
        }
        return str;
    }

    /**
     * Styles the X axis with the date formatter as the label source, one-unit granularity and
     * labels rotated 80 degrees. The requester then decides how many labels to show, and the
     * dataset count decides it for the default case.
     */
    public static void initXAxis(String requester, Chart chart, XAxisDatesValueFormatter dateFormatter, ChartData data)
    {
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(80f);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceMin(0f);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(dateFormatter);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);

        switch (requester)
        {
            case "FragmentMap":
                // Shows about one label per four dates. For example, 48 dates give 12 labels, and
                // fewer than 4 dates give 0 by integer division.
                xAxis.setLabelCount(dateFormatter.getXAxisDateTimeList().size() / 4, false);
                break;
            case "LineChartMonitorItem":
            case "BarChartMonitorItem":
            {
                // Caps the label count at 6. For example, 4 dates give 4 labels and 30 dates give
                // 6, and these smaller charts also use a gentler 30 degree rotation.
                int labels_max_count = (dateFormatter.getXAxisDateTimeList().size() <= 6 ? dateFormatter.getXAxisDateTimeList().size() : 6);
                xAxis.setLabelRotationAngle(30f);
                xAxis.setLabelCount(labels_max_count, false);
                break;
            }
            default:
            {
                // Starts from the date count capped at 24, but if the data has any dataset, the
                // first dataset's entry count replaces that value. For example, 30 dates and a
                // first set of 20 entries give 20 labels.
                int labels_max_count = (dateFormatter.getXAxisDateTimeList().size() <= 24 ? dateFormatter.getXAxisDateTimeList().size() : 24);

                // in case of the combined data, use only the one entry count to display in the charts.
                int sets_count = data.getDataSetCount();
                labels_max_count = sets_count > 0 ? data.getDataSetByIndex(0).getEntryCount() : labels_max_count;
                xAxis.setLabelCount(labels_max_count, false);
                break;
            }
        }
    }

    /**
     * A null label count falls back to 10. Both axes then receive the same count and data, so
     * their ticks line up.
     */
    public static void initYAxises(String requester, BarLineChartBase chart, ChartData data, @Nullable Integer labels_max_count)
    {
        if (labels_max_count == null)
        {
            labels_max_count = 10;
        }
        initYLeftAxis(requester, chart.getAxisLeft(), data, labels_max_count);
        initYRightAxis(requester, chart.getAxisRight(), data, labels_max_count);
    }

    /**
     * Draws the grid and zero line on the left axis only, so the two axes never both draw grids.
     * With two or more datasets the label count is forced, so ticks land at even steps. With
     * exactly one dataset the text turns green.
     */
    private static YAxis initYLeftAxis(String requester, final YAxis yAxisLeft, ChartData data, @NotNull Integer labels_max_count)
    {
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setGridColor(Color.GRAY);

        yAxisLeft.setLabelCount(labels_max_count, data.getDataSetCount() >= 2);
        if (data.getDataSetCount() == 1)
        {
            yAxisLeft.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }

        yAxisLeft.setTextSize(12f);
        return yAxisLeft;
    }

    /**
     * Mirrors the left axis setup without grid or zero line. With one dataset it uses the same
     * green text, so both sides read as belonging to that single series.
     */
    private static YAxis initYRightAxis(String requester, final YAxis yAxisRight, ChartData data, @NotNull Integer labels_max_count)
    {
        yAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawZeroLine(false);
        yAxisRight.setGridColor(Color.GRAY);

        yAxisRight.setLabelCount(labels_max_count, data.getDataSetCount() >= 2);
        if (data.getDataSetCount() == 1)
        {
            yAxisRight.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }
        yAxisRight.setTextSize(12f);

        return yAxisRight;
    }

    /**
     * Applies the per-pollutant range rules and then colors the axis text to match a dataset. The
     * left axis, and the right axis with a single set, take the first dataset's color, while the
     * right axis with two or more sets takes the second dataset's color. The data must hold at
     * least one dataset, or the color lookup has nothing to read.
     */
    public static YAxis updateYAxis(String requester, Monitor monitor, BarLineChartBase chart, ChartData data, YAxis.AxisDependency yAxisDependency)
    {

        YAxis axis = chart.getAxis(yAxisDependency);
        axis = updateYAxis(requester, monitor, axis);
        axis.setTextColor(data.getDataSetByIndex(0).getColor());
        if (data.getDataSetCount() >= 2 && yAxisDependency == YAxis.AxisDependency.RIGHT)
        {
            axis.setTextColor(data.getDataSetByIndex(1).getColor());
        }
        return axis;
    }

    /**
     * The fixed requester "FragmentMonitorChart" means pollutant 18 always gets the 0 to 100 range
     * here.
     */
    protected static void updateYAxis(Monitor monitor, LineChart lineChart, ChartData data, YAxis.AxisDependency yAxisDependency)
    {
        // With two or more datasets the left axis is left untouched.
        if (data.getDataSetCount() >= 2 && yAxisDependency == YAxis.AxisDependency.LEFT)
        {
            return;
        }
        updateYAxis("FragmentMonitorChart", monitor, lineChart.getAxis(yAxisDependency));
    }

    /**
     * Unlike the LineChart overload, this one always updates the requested axis whatever the
     * dataset count, and it returns the chart so calls can be chained.
     */
    protected static CombinedChart updateYAxis(Monitor monitor, CombinedChart combinedChart, ChartData data, YAxis.AxisDependency yAxisDependency)
    {
        updateYAxis("FragmentMonitorChart", monitor, combinedChart.getAxis(yAxisDependency));
        return combinedChart;
    }

    /**
     * Fixes the Y range by pollutant id; any id not listed gets only a zero minimum. Id 36 spans
     * 900 to 1100. Id 20 spans 0 to 360. Ids 65, 73 and 76 span 0 to 5 with 6 forced labels, so
     * ticks fall at 0, 1, 2, 3, 4 and 5. Id 15 sets no minimum, so negative values stay visible,
     * and id 48 is left to the chart's automatic range.
     */
    public static YAxis updateYAxis(String requester, Monitor monitor, YAxis yAxis)
    {
        switch (monitor.getPollutantId())
        {
            case 36:
                yAxis.setAxisMaximum(1100);
                yAxis.setAxisMinimum(900);
                break;
            case 37:
                yAxis.setAxisMinimum(0f);
                // The condition compares two different constant strings, so it is always true and
                // the axis is always inverted for this pollutant.
                if (!"Northlincs".equals("IsraelMeteo"))
                {
                    yAxis.setInverted(true);
                } else
                {
                    yAxis.setInverted(false);
                }
                break;
            case 18:
                // On the map, pollutant 18 keeps its automatic range; everywhere else it is held
                // to 0 to 100.
                if (!requester.equals("FragmentMap"))
                {
                    yAxis.setAxisMaximum(100);
                    yAxis.setAxisMinimum(0);
                }
                break;
            case 19:
            case 58:
                yAxis.setAxisMinimum(0);
                break;
            case 65:
            case 73:
            case 76:
                yAxis.setAxisMinimum(0);
                yAxis.setAxisMaximum(5);
                yAxis.setLabelCount(6, true);
                break;
            case 20:
                yAxis.setAxisMaximum(360);
                yAxis.setAxisMinimum(0);
                break;
            case 15:
                yAxis.setDrawZeroLine(true);
                break;
            case 48:
                break;
            default:
                yAxis.setAxisMinimum(0f);
                break;
        }
        return yAxis;
    }

    /**
     * Shows a centered circle legend below the chart only when it holds more than one dataset.
     * With one set the axis text color already identifies the series, and a chart with no data
     * also gets no legend.
     */
    public static void initLegend(BarLineChartBase chart)
    {
        final Legend legend = chart.getLegend();
        if (chart.getData() != null && chart.getData().getDataSetCount() > 1)
        {
            legend.setEnabled(true);
            legend.setFormSize(13f); // set the size of the legend forms/shapes
            legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setDrawInside(false);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setTextSize(13f);
        } else
        {
            legend.setEnabled(false);
        }
    }

    /**
     * With no monitor or no values, the chart is cleared. Otherwise one CombinedData is built, and
     * ids 37 and 51 get both bar and line layers. Other ids get a line layer when they are
     * meteorology pollutants and a bar layer when they are not.
     */
    public static void setMyData(String requester, CombinedChart combinedChart, @Nullable Station station, Monitor monitor)
    {
        if (monitor != null && monitor.getMonitorValuesList() != null && monitor.getMonitorValuesList().size() != 0)
        {

            // One formatter serves both the X axis labels and, for the monitor detail screen, the
            // tap marker, so both show the same dates.
            XAxisDatesValueFormatter dateFormatter = new XAxisDatesValueFormatter(station, monitor);
            switch (requester)
            {
                case "FragmentMonitorChart":
                    // This cast requires the chart's marker to be a ChartMarkerView whenever the
                    // requester is "FragmentMonitorChart".
                    ChartMarkerView chartMarkerView = (ChartMarkerView) combinedChart.getMarker();
                    chartMarkerView.setXAxisDatesValueFormatter(dateFormatter);
                    break;
            }

            CombinedData data = new CombinedData();
            switch (monitor.getPollutantId())
            {
                case 37:
                    data.setData(generateBarData(monitor));
                    data.setData(generateLineData(monitor));
                    break;
                case 51:
                    data.setData(generateBarData(monitor));
                    data.setData(generateLineData(monitor));
                    break;
                default:
                    if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId()))
                    {
                        data.setData(generateLineData(monitor));
                    } else
                    {
                        data.setData(generateBarData(monitor));
                    }
            }

            data.setValueFormatter(new NumberValueFormatter(2));
            setLimitLines();
            // The axes are configured from the data before setData, so the first draw already uses
            // the final ranges and colors.
            initXAxis(requester, combinedChart, dateFormatter, data);

            initYAxises(requester, combinedChart, data, null);

            updateYAxis(requester, monitor, combinedChart, data, YAxis.AxisDependency.LEFT);
            updateYAxis(requester, monitor, combinedChart, data, YAxis.AxisDependency.RIGHT);
            combinedChart.setData(data);

            // Every value may have been invalid and skipped. Clearing then makes the chart show
            // its no-data text instead of empty axes.
            if (data.getEntryCount() == 0)
            {
                combinedChart.clear();
            }

            // The legend is decided only after setData, because initLegend reads the dataset count
            // from the chart itself.
            initLegend(combinedChart);

            combinedChart.invalidate();
        } else
        {
            combinedChart.clear();
        }
    }

    public static void setLimitLines()
    {
    }

    /**
     * Builds one line dataset per monitor, in argument order. Id 20 goes on the right axis and
     * every other id, 51 included, on the left. Passing no monitors gives an empty LineData.
     */
    public static LineData generateLineData(@NonNull Monitor...monitors)
    {
        LineData lineData = new LineData();
        LineDataSet lineDataSet = null;
        for (Monitor monitor : monitors)
        {
            YAxis.AxisDependency yAxisDependency = YAxis.AxisDependency.LEFT;
            if (monitor.getPollutantId().intValue() == 51)
            {
                lineDataSet = buildLineDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), YAxis.AxisDependency.LEFT);
            } else if (monitor.getPollutantId().intValue() == 20)
            {
                yAxisDependency = YAxis.AxisDependency.RIGHT;
                lineDataSet = buildLineDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), yAxisDependency);
            } else
            {
                lineDataSet = buildLineDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), yAxisDependency);
            }
            lineDataSet.setValueFormatter(new NumberValueFormatter(2));

            lineData.addDataSet(lineDataSet);
        }
        return lineData;
    }

    /**
     * Turns each valid value into an entry whose X is its index in the full list, so invalid
     * values leave gaps instead of shifting later points. For example, values valid at indexes 0,
     * 1 and 3 give entries at x 0, 1 and 3. The label is taken from the monitor name only when the
     * first value is valid, and stays empty otherwise.
     */
    public static LineDataSet buildLineDataSet(Monitor monitor, String _color, YAxis.AxisDependency yAxisDependency)
    {
        ArrayList<Entry> values = new ArrayList<>();
        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        String label = "";
        MonitorValue mv;
        for (int i = 0, size = monitorValuesList.size(); i < size; i++)
        {
            mv = monitorValuesList.get(i);
            if (mv.isValid())
            {
                if (i == 0 && label.equals("")) // Once
                {
                    label = monitor.getName();
                }

                values.add(new Entry(i, mv.getValue().floatValue()));
            }
        }

        // Removes "Wind" from the label, then the localized Wind string, then a fixed Hebrew word.
        // The order matters only when one contains another.
        if (label.contains("Wind"))
        {
            label = label.replace("Wind", "");
        }

        String deleteWord = ApplicationMy.getAppContext().getString(R.string.Wind);
        if (label.contains(deleteWord))
        {
            label = label.replace(deleteWord, "");
        }
        if (label.contains("רוח"))
        {
            label = label.replace("רוח", "");
        }

        LineDataSet set = new LineDataSet(values, label); // add entries to dataset


        set.setColor(Color.parseColor(_color));
        set.setCircleColor(Color.parseColor(_color));

        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);

        set.setLineWidth(3f);

        set.setValueTextSize(10f);
        set.setFillAlpha(165);
        set.setValueTextColor(Color.parseColor(_color));

        set.setDrawFilled(false);

        // An empty dataset turns off value labels, so no stray text is drawn on an empty series.
        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added


        if (yAxisDependency != null)
        {
            set.setAxisDependency(yAxisDependency);
        }
        return set;
    }

    /**
     * Works like buildLineDataSet, except that for ids 37 and 51 each point shows its whole day's
     * total instead of its own value. The values are first grouped by days from epoch, and then
     * every valid value in a day gets that day's sum.
     */
    public static LineDataSet buildLineDataSetAccumulative(Monitor monitor, String _color, YAxis.AxisDependency yAxisDependency)
    {
        boolean isAccumulativeGraph = (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37);

        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        String label = "";
        Map<Integer, List<MonitorValue>> monitorValuesDaysKeysPerDayList = new HashMap<>();
        int dayFromEpochKey;
        Calendar calendar = Calendar.getInstance();
        // group the values by day
        for (MonitorValue m : monitorValuesList)
        {
            calendar.setTime(m.getDate());
            // The calendar is reused for every value, so it must be reset with setTime before each
            // day key is computed.
            dayFromEpochKey = DateUtils.getDaysFromEpoch(calendar);
            if (monitorValuesDaysKeysPerDayList.get(dayFromEpochKey) == null)
            {
                monitorValuesDaysKeysPerDayList.put(dayFromEpochKey, new ArrayList<>());
            }
            monitorValuesDaysKeysPerDayList.get(dayFromEpochKey).add(m);
        }

        ArrayList<Entry> values = new ArrayList<>();
        MonitorValue mv;
        BarEntry barEntry;
        for (int i = 0, size = monitorValuesList.size(); i < size; i++)
        {
            mv = monitorValuesList.get(i);
            if (mv.isValid())
            {
                if (i == 0 && label.equals("")) // Once
                {
                    label = monitor.getName();
                }
                if (isAccumulativeGraph)
                {
                    calendar.setTime(mv.getDate());
                    dayFromEpochKey = DateUtils.getDaysFromEpoch(calendar);
                    // For example, a day with valid values 1, 2 and 3 gives three points, each at
                    // 6. For id 51 each becomes 18 after multiplying by three.
                    barEntry = new BarEntry(i, getAccumulativeValue(monitorValuesDaysKeysPerDayList.get(dayFromEpochKey)).floatValue());
                    if (monitor.getPollutantId() == 51)
                    {
                        barEntry.setY(barEntry.getY() * 3);
                    }

                    values.add(barEntry);
                } else
                {
                    values.add(new BarEntry(i, mv.getValue().floatValue()));
                }
            }
        }

        // Keys come from a HashMap, so the day order of these entries follows the map's own
        // iteration order, not date order.
        ArrayList<Entry> entries = new ArrayList<>();
        if (monitor.getPollutantId() == 51)
        {
            int index = 0;
            for (Integer key : monitorValuesDaysKeysPerDayList.keySet())
            {
                entries.add(new BarEntry(index, getAccumulativeValue(monitorValuesDaysKeysPerDayList.get(key)).floatValue()));
                index++;
            }
        }

        LineDataSet set = new LineDataSet(values, label); // add entries to dataset

        set.setColor(Color.parseColor(_color));
        set.setCircleColor(Color.parseColor(_color));

        // Accumulative lines hide their circles, because every point of a day shares the same
        // height.
        if (isAccumulativeGraph)
        {
            set.setDrawCircles(false);
            set.setCircleColor(Color.parseColor(_color));
        } else
        {
            set.setCircleRadius(2f);
        }

        set.setDrawCircleHole(false);

        set.setLineWidth(3f);

        set.setValueTextSize(10f);
        set.setFillAlpha(165);
        set.setValueTextColor(Color.parseColor(_color));

        set.setDrawFilled(false);

        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added

        if (yAxisDependency != null)
        {
            set.setAxisDependency(yAxisDependency);
        }
        return set;
    }

    /**
     * Builds one bar dataset per monitor. Ids 37 and 51 move to the right axis and set the bar
     * width to 1 for the whole BarData, so their bars touch. A width set by any monitor in the
     * loop applies to every dataset in the result.
     */
    public static BarData generateBarData(@NonNull Monitor...monitors)
    {
        BarData barData = new BarData();
        BarDataSet barDataSet = null;
        for (Monitor monitor : monitors)
        {
            YAxis.AxisDependency yAxisDependency = YAxis.AxisDependency.LEFT;
            if (monitor.getPollutantId() == 37 || monitor.getPollutantId() == 51)
            {
                yAxisDependency = YAxis.AxisDependency.RIGHT;
                barData.setBarWidth(1f);
            }
            barDataSet = buildBarDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), yAxisDependency);
            barData.addDataSet(barDataSet); // add the datasets
        }
        barData.setValueFormatter(new NumberValueFormatter(2));
        return barData;
    }

    /**
     * Works like the accumulative line builder, but with bars. For ids 37 and 51 the color is
     * replaced by the id 53 color (Blue), and each bar holds its day's total, without the tripling
     * for id 51. All other ids plot their raw values at their list index.
     */
    public static BarDataSet buildBarDataSet(Monitor monitor, String _color, YAxis.AxisDependency yAxisDependency)
    {
        boolean isAccumulativeGraph = (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37);
        if (isAccumulativeGraph)
        {
            _color = getColorForDatasetChart(53);
        }

        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        Map<Integer, List<MonitorValue>> monitorValuesDaysKeysPerDayList = new HashMap<>();
        int dayFromEpochKey;
        Calendar calendar = Calendar.getInstance();
        // group the values by day
        for (MonitorValue m : monitorValuesList)
        {
            calendar.setTime(m.getDate());
            dayFromEpochKey = DateUtils.getDaysFromEpoch(calendar);
            if (monitorValuesDaysKeysPerDayList.get(dayFromEpochKey) == null)
            {
                monitorValuesDaysKeysPerDayList.put(dayFromEpochKey, new ArrayList<>());
            }
            monitorValuesDaysKeysPerDayList.get(dayFromEpochKey).add(m);
        }
        ArrayList<BarEntry> values = new ArrayList<>();
        MonitorValue mv;
        BarEntry barEntry;
        String label = "";
        for (int i = 0, size = monitorValuesList.size(); i < size; i++)
        {
            mv = monitorValuesList.get(i);
            if (mv.isValid())
            {
                if (i == 0 && label.equals("")) // Once
                {
                    label = monitor.getName();
                    // For id 51 a fixed Hebrew word in the monitor name is replaced by another one
                    // in the bar label.
                    if (isAccumulativeGraph && monitor.getPollutantId() == 51)
                    {
                        if (label.contains("פנמן"))
                        {
                            label = label.replace("פנמן", "יומי");
                        }
                    }
                }
                if (isAccumulativeGraph)
                {
                    calendar.setTime(mv.getDate());
                    dayFromEpochKey = DateUtils.getDaysFromEpoch(calendar);
                    barEntry = new BarEntry(i, getAccumulativeValue(monitorValuesDaysKeysPerDayList.get(dayFromEpochKey)).floatValue());
                    values.add(barEntry);
                } else
                {
                    values.add(new BarEntry(i, mv.getValue().floatValue()));
                }
            }
        }

        BarDataSet set = new BarDataSet(values, label);
        set.setColor(Color.parseColor(_color));
        set.setValueTextColor(Color.parseColor(_color));
        set.setValueTextSize(10f);
        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added
        if (yAxisDependency != null)
        {
            set.setAxisDependency(yAxisDependency);
        }
        // A width of zero draws bars without an outline.
        set.setBarBorderWidth(0.0f); // if set more than zero, there be border lane to each Bar.
        return set;
    }

    /**
     * Sums the values of one day's list. An empty list gives 0. For example, 1.5, 2 and 0.5 give
     * 4.0.
     */
    public static Float getAccumulativeValue(List<MonitorValue> monitorValuesList)
    {
        float sum = 0f;
        for (MonitorValue mv : monitorValuesList)
        {
            sum += mv.getValue();
        }
        return sum;
    }

    /**
     * Sample scatter data with 24 points at x 0 to 23, each with a random y in the range 15 to 35.
     */
    protected ScatterData generateScatterData()
    {
        ScatterData scatterData = new ScatterData();
        ArrayList<Entry> valsList = new ArrayList<>();
        for (int i = 0; i < 24; i++)
        {
            valsList.add(new Entry(i, getRandom(20f, 15f)));
        }
        ScatterDataSet set = new ScatterDataSet(valsList, "Scatter DataSet");
        set.setColor(Color.GREEN);
        set.setScatterShapeSize(7.5f);
        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added
        set.setValueTextSize(10f);
        scatterData.addDataSet(set);
        return scatterData;
    }

    /**
     * Sample candle data with 24 identical candles. Each has a high of 20, a low of 10, an open of
     * 13 and a close of 17.
     */
    protected CandleData generateCandleData()
    {
        CandleData candleData = new CandleData();
        ArrayList<CandleEntry> valsList = new ArrayList<>();
        for (int i = 0; i < 24; i++)
        {
            valsList.add(new CandleEntry(i, 20f, 10f, 13f, 17f));
        }
        CandleDataSet set = new CandleDataSet(valsList, "Candle DataSet");
        set.setColor(Color.rgb(80, 80, 80));
        set.setValueTextSize(10f);
        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added
        candleData.addDataSet(set);
        return candleData;
    }

    /**
     * Sample bubble data with 24 bubbles whose y and size share one random value in the range 30
     * to 50.
     */
    protected BubbleData generateBubbleData()
    {
        BubbleData bubbleData = new BubbleData();
        ArrayList<BubbleEntry> valsList = new ArrayList<>();
        for (int i = 0; i < 24; i++)
        {
            float value = getRandom(20f, 30f);
            valsList.add(new BubbleEntry(i, value, value));
        }
        BubbleDataSet set = new BubbleDataSet(valsList, "Bubble DataSet");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.WHITE);
        set.setHighlightCircleWidth(1.5f);
        set.setDrawValues(set.getEntryCount() > 0); // show only if entries are added
        bubbleData.addDataSet(set);
        return bubbleData;
    }

    /**
     * Returns a value from start up to, but not including, start plus range.
     */
    private float getRandom(float range,
                            float start)
    {
        return (float) (Math.random() * range) + start;
    }

    /**
     * Instance-level setup for a combined chart. animateXY(0, 0) gives no entry animation, and
     * bars are drawn beneath the other layers as in initLineCombinedBarChart.
     */
    public CombinedChart initCombinedChart(CombinedChart combinedChart)
    {
        combinedChart.setLogEnabled(false);

        combinedChart.getDescription().setText("");
        combinedChart.setNoDataText("You need to provide data for the chart.");
        combinedChart.setMaxVisibleValueCount(25);
        combinedChart.setDrawBorders(true);
        combinedChart.setBorderWidth(1.0f);
        combinedChart.setDrawGridBackground(true);
        combinedChart.setHighlightPerDragEnabled(true);
        combinedChart.setTouchEnabled(true);
        combinedChart.setDragDecelerationFrictionCoef(0.9f);
        combinedChart.setDragEnabled(true);
        combinedChart.setScaleEnabled(true);
        combinedChart.setPinchZoom(true);
        combinedChart.animateXY(0, 0);
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]
                {CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

        return combinedChart;
    }

    /**
     * Uses the axis's current label count to choose a layout. Above 3, it shows one label per six
     * alert labels, so 48 labels give 8, with unrotated text. The text size then ends at 12 in
     * either case, because the later line follows the branch.
     */
    private void initXAxis(CombinedChart combinedChart, List<String> alertLabel)
    {
        XAxis xAxis = combinedChart.getXAxis();

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(80f);
        xAxis.setDrawLabels(true);

        if (xAxis.getLabelCount() > 3)
        {
            xAxis.setTextSize(10f);
            xAxis.setLabelCount((alertLabel.size() / 6), false);
            xAxis.setGranularity(1f); // Only intervals of n * 1f as X values
            xAxis.setGranularityEnabled(true);
            xAxis.setLabelRotationAngle(0f);
        }
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.LTGRAY);
        xAxis.setValueFormatter(new XAxisDatesValueFormatter(alertLabel));
    }

    /**
     * Turns the legend off and only stores its styling. The styling takes effect only if another
     * call enables the legend later.
     */
    private void initLegendBad(CombinedChart combinedChart)
    {
        Legend legend = combinedChart.getLegend();
        legend.setEnabled(false);

        legend.setFormSize(13f); // set the size of the legend forms/shapes
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTextSize(13f);

        legend.setXEntrySpace(0.5f);
        legend.setYEntrySpace(0.5f);
    }

    /**
     * Sets up an interactive line chart and attaches a new ChartMarkerView that shows details on
     * tap. setChartView ties the marker to this chart so it can stay within its bounds.
     */
    public static LineChart initLineChart(LineChart lineChart)
    {
        lineChart.getDescription().setText("");
        lineChart.setNoDataText("You need to provide data for the chart.");
        lineChart.setMaxVisibleValueCount(25);

        lineChart.setDrawBorders(true);
        lineChart.setBorderWidth(1.0f);

        lineChart.setDrawGridBackground(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        ChartMarkerView mv = new ChartMarkerView(ApplicationMy.getContext());
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv);
        return lineChart;
    }

    /**
     * Same rule as the BarLineChartBase overload, but the legend sits above the chart. It needs
     * line data to be set already, since it reads getLineData() without a null check.
     */
    private static void initLegend(LineChart lineChart)
    {
        final Legend legend = lineChart.getLegend();
        if (lineChart.getLineData().getDataSetCount() > 1)
        {
            legend.setEnabled(true);

            legend.setFormSize(13f); // set the size of the legend forms/shapes
            legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
            legend.setTextSize(13f);

            legend.setXEntrySpace(0.5f);
            legend.setYEntrySpace(0.5f);
        } else
        {
            legend.setEnabled(false);
        }

    }
}
