/*
 * Shows one monitor's chart in a fragment added over the current screen's content frame. The
 * fragment is put on the back stack, so Back removes it. The caller passes the station and monitor
 * straight into fields, and onCreateView reads them. The view is returned at once with a progress
 * bar. An asynchronous callback hides the bar and fills the chart later. Stations whose id is the
 * invalid marker get a forecast for their location. Other stations get the last HISTORY_HOURS of
 * data.
 */
package daltara.max.appollution.modules.monitorChart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import java.util.Date;
import java.util.List;

/**
 * A monitor's chart over the screen before it: the last day of its values from the server, or
 * for a place that is no station the forecast there.
 */
public class FragmentMonitorChart extends Fragment {
    public static final String TAG = FragmentMonitorChart.class.getSimpleName();
    /** The hours of history shown. */
    private static final int HISTORY_HOURS = 24;

    private Station station;
    private Monitor monitor;
    private CombinedChart chart;

    /**
     * The fields are set before the transaction commits, so they are in place when the framework
     * calls onCreateView.
     */
    public static void openFragmentMonitorChart(Station station, Monitor monitor, PollutantModeDrawMap pollutantModeDrawMap, FragmentManager fragmentManager) {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        fragment.station = station;
        fragment.monitor = monitor;
        fragmentManager.beginTransaction().add(R.id.content_frame, fragment, TAG).addToBackStack(TAG).commit();
    }

    public CombinedChart getChart() {
        return chart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_chart, container, false);
        ((TextView) view.findViewById(R.id.tvChartTitle)).setText(station.getName() + " - " + monitor.getName() + " " + monitor.getUnitsWithBrackets());
        chart = (CombinedChart) view.findViewById(R.id.chartMonitor);
        // The chart is set up before its marker is attached and before either callback can fill
        // it.
        ChartUtil.initLineCombinedBarChart(TAG, chart);
        ChartMarkerView marker = new ChartMarkerView(getActivity());
        marker.setChartView(chart);
        chart.setMarker(marker);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.pbChart);
        // The station id equals ConstAppollution.InvalidValue (-9999) when the map point is not a
        // real station. In that case the forecast is requested for the point's location, with the
        // target type taken from the monitor's pollutant id.
        if (ConstAppollution.InvalidValue.equals(station.getStationId())) {
            // a place, not a station: its forecast
            Forecast.getForecastByLatLongTarget(station.getLocation(),
                    Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(monitor.getPollutantId()), values -> {
                        progress.setVisibility(View.GONE);
                        // The progress bar is hidden first. If the fragment has left its activity
                        // by the time the reply comes, the chart is not drawn.
                        if (getActivity() == null) return;
                        // A null reply keeps the monitor's existing values, and the chart is drawn
                        // from those.
                        if (values != null) monitor.setMonitorValuesList(values);
                        ChartUtil.setMyData(TAG, chart, station, monitor);
                    });
            return view;
        }
        // The negative range asks for the hours before now, for example the 24 hours ending at the
        // current time.
        station.data.getDataFromDate_RangeHours(new Date(), -HISTORY_HOURS, new Data.DataDailyReceivedListener() {
            @Override
            public void onDataDailyReceivedListener(List<Monitor> monitorsList) {
                progress.setVisibility(View.GONE);
                if (getActivity() == null) return;
                // The station's monitor with the same channel id is preferred. If the station has
                // none, the monitor passed in is charted instead.
                Monitor history = station.getMonitorByChannelId(monitor.getChannelId());
                ChartUtil.setMyData(TAG, chart, station, history == null ? monitor : history);
            }
        });
        return view;
    }
}
