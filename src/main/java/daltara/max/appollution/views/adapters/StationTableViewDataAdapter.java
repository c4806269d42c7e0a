/*
 * Feeds a station table in which column 0 shows the station name and each later column shows the
 * latest value of the station's monitor for one pollutant from the header monitor list, coloured
 * by value and pollutant. The constructor drops stations whose names match two fixed substrings,
 * then copies the remaining list as the full list that the name filter searches. Wind cells
 * (pollutant 19) are drawn as a bitmap from drawArrowText when a valid direction from pollutant 20
 * exists. Filtering replaces the table data with the matches and refreshes the table.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table adapter that shows the station name in the first column and the latest monitor values
 * of each station in the other columns, with filtering by station name.
 */
public class StationTableViewDataAdapter extends TableDataAdapter<Station> implements Filterable {

    /**
     * Created lazily by getFilter; the constructor calls getFilter, so it exists from the start.
     */
    protected StationFilter stationFilter;
    private List<Monitor> headersMonList;
    private List<Station> stationsList;
    /**
     * Unfiltered copy taken after the name-based removal; every filter pass searches this list, so
     * filtering can narrow the stations but never brings back removed ones.
     */
    private List<Station> stationsAllList;

    private List<Integer> hiddenPositions;

    /**
     * @param context
     * @param stations
     */
    public StationTableViewDataAdapter(final Context context,
                                       final List<Station> stations, final List<Monitor> headersMonList) {
        super(context, stations);

        hiddenPositions= new ArrayList<>();

        stationsList = stations;
        // Must run before the copy on the next line, so that removed stations are also absent from
        // the full list the filter uses.
        buildHiddenPositionsList();
        stationsAllList =  new ArrayList<>(stations);
        this.headersMonList = headersMonList;
        getFilter();


    }

    /**
     * Removes, in place through the iterator, every station whose name contains "24" or the other
     * fixed substring; this changes the list that was passed to the constructor.
     */
    public void buildHiddenPositionsList() {
        Iterator<Station> iterator = stationsList.iterator();

        while (iterator.hasNext()) {
            Station station = iterator.next();
            if (station.getName().contains("24") ||
                    station.getName().contains("התאדות")) {

                iterator.remove();
            }
        }
    }

    @Override
    public View getCellView(final int rowIndex, final int columnIndex, final ViewGroup parentView) {
        // Rows come from getItem, so a row index refers to the current, possibly filtered, data.
        Station station = getRowData(rowIndex);
        View renderedView = null;

        switch (columnIndex) {
            case 0:
                renderedView = renderString(station.getName());
                break;
            default:
                // Columns after the name are offset by one into the header monitors, so column 3
                // reads headersMonList.get(2).
                if(columnIndex <= headersMonList.size()) {
                    renderedView = renderValue(station,
                            headersMonList.get(columnIndex - 1).getPollutantId());
                }
                break;
        }
        // Starts from the parent's width and height and adds 10 px margins; the minimum height
        // below is 35 converted to pixels by HelperMyViews.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(parentView.getLayoutParams());
        layoutParams.setMargins(10, 10, 10, 10);
        renderedView.setLayoutParams(layoutParams);

        renderedView.setMinimumHeight(HelperMyViews.convertToPixels(getContext(), 35));
        return renderedView;
    }

    @Override
    public Station getRowData(final int rowIndex) {
        return getItem(rowIndex);
    }

    @Override
    public List<Station> getData() {
        return super.getData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        return super.getView(position, convertView, parentView);
    }

    @Override
    public int getCount() {
            return stationsList.size() - hiddenPositions.size();
    }

    @Override
    public Station getItem(int i) {
        return super.getItem(i);
    }

    private View renderString(final String value) {
        TextView textStation = new TextView(getContext());
        textStation.setText(value);
        textStation.setPadding(20, 10, 20, 10);
        textStation.setGravity(Gravity.CENTER);
        textStation.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);

        return textStation;
    }

    /*render the latest value of the station's monitor for the given pollutant*/
    private View renderValue(Station station, int pollutantId) {

        TextView textColumnCol = new TextView(getContext());

        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tvLayoutParams.setMargins(10, 10, 10, 10);
        textColumnCol.setLayoutParams(tvLayoutParams);
        textColumnCol.setPadding(10, 10, 10, 10);
        textColumnCol.setGravity(Gravity.CENTER);
        textColumnCol.setLayoutParams(tvLayoutParams);

        // Inactive stations, missing monitors and monitors rejected by isMonitorGoodToShow all
        // render as "---".
        if (station.getActive()) {

            final Monitor monitor = station.getMonitorByPollutantId(pollutantId);
            if (pollutantId != 19) {
                if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                    // The text, the background colour and a font colour chosen against that
                    // background all come from the latest value; the value is joined with its
                    // units at 0.8 relative size.
                    String valueStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);
                    String colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                            monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());

                    textColumnCol.setBackgroundColor(Color.parseColor(colorHex));

                    String fontColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
                    int color = Color.parseColor(fontColorHex);
                    textColumnCol.setText(
                            HelperMyViews.designValUnits(valueStr, monitor.getUnits(), fontColorHex, 0.8f));
                    textColumnCol.setTextColor(color);
                } else {
                    textColumnCol.setText("---");
                }
            }else {

                /*condition for this pollutant*/
                if(monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                    String valueStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);
                    Long windDirectionVal = getWindDirection(station.getMonitors());

                    // 400 is the no-direction value returned by getWindDirection, and in that case
                    // the wind cell is shown like any other value.
                    if (windDirectionVal == 400L) {

                        String colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(),
                                monitor.getPollutantId());
                        textColumnCol.setBackgroundColor(Color.parseColor(colorHex));

                        String fontColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
                        int color = Color.parseColor(fontColorHex);
                        textColumnCol.setText(HelperMyViews.designValUnits(valueStr, monitor.getUnits(), fontColorHex, 0.8f));

                        textColumnCol.setTextColor(color);
                    } else {

                        // With a direction, the cell gets wider horizontal margins and a 10 px
                        // width, and its background becomes a 55 by 55 bitmap built from the value
                        // text, the value colour and the direction; no text is set.
                        tvLayoutParams.setMargins(20, 10, 20, 10);
                        textColumnCol.setWidth(10);

                        String colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(),
                                monitor.getPollutantId());

                        int backgroundColor = Color.parseColor(colorHex);

                        Bitmap bitmap = HelperMyViews.drawArrowText(getContext(), 55, 55, valueStr,
                                backgroundColor, windDirectionVal);

                        textColumnCol.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
                    }
                } else {
                    textColumnCol.setText("---");
                }
            }
        }   else {
            textColumnCol.setText("---");
        }
        return textColumnCol;

    }

    /*wind direction on 400 (error) as default*/
    protected long getWindDirection(final List<Monitor> monitorsList) {
        // Returns the rounded value of the first pollutant-20 monitor that is active and has a
        // valid latest value, so 187.6 becomes 188; later matching monitors are ignored, and 400
        // means none qualified.
        for (final Monitor monitor : monitorsList) {
            if (monitor.getPollutantId() == 20 && monitor.isActive()
                    && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid()) {
                return Math.round(monitor.getMonitorLatestValue().getValue());
            }
        }
        return 400L; /*default on 400 degrees*/
    }

    /**
     * True only for a non-null, active monitor whose latest value exists, is valid and is not the
     * INVALID_VALUE marker; any missing piece gives false rather than an exception.
     */
    protected boolean isMonitorToShow(final Monitor monitorInstance) {
        if (monitorInstance == null) return false;
        return (monitorInstance.isActive()) && monitorInstance.getMonitorLatestValue() != null &&
                monitorInstance.getMonitorLatestValue().isValid() && monitorInstance.getMonitorLatestValue().getValue() != MonitorValue.INVALID_VALUE;


    }


    public SpannableStringBuilder designValUnits(String value, final String dirtyUnits) {

        // Drops the first and last characters of the units, so "[ppm]" becomes "ppm"; units
        // shorter than two characters make substring throw.
        String prettyUnits = dirtyUnits.substring(1, dirtyUnits.length() - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder(value);

        SpannableString spanString = new SpannableString(prettyUnits);
        // The units shrink to 70% of the value's text size and follow it with no space.
        spanString.setSpan(new RelativeSizeSpan(0.7f), 0, prettyUnits.length(), 0); // set size

        /*add the shorter units*/
        builder.append(spanString);

        return builder;
    }

    @Override
    public Filter getFilter() {
        if(stationFilter == null){
            stationFilter = new StationFilter();
        }

        return stationFilter;
    }

    /*STATIONS FILTER CLASS*/
    private class StationFilter extends Filter{
        /**
         * Android runs this on a worker thread and then passes the results to publishResults on
         * the UI thread; this method only reads stationsAllList.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            // A null or empty constraint returns the full list; otherwise a station matches when
            // its name contains the constraint, ignoring case.
            if (charSequence != null && charSequence.length() > 0) {
                List<Station> filterStationList = new ArrayList<>();

                for (Station station : stationsAllList) {
                    if (station.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filterStationList.add(station);
                    }
                }

                results.count = filterStationList.size();
                results.values = filterStationList;

            } else {
                results.count = stationsAllList.size();
                results.values = stationsAllList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's data in place with the results and redraws; results.values is
            // always an ArrayList built from stationsAllList, so the cast holds.
            StationTableViewDataAdapter.this.getData().clear();
            StationTableViewDataAdapter.this.getData().addAll((ArrayList<Station>) results.values);
            notifyDataSetChanged();
        }
    }

}
