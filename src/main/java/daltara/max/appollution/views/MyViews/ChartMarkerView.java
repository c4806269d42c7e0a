/*
 * Chart marker content shows the tapped entry's value with two decimals and, below it, the label
 * for that x index. The label comes from an XAxisDatesValueFormatter set on the marker.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

/**
 * What a chart shows at a tapped value: the value and its date.
 */
public class ChartMarkerView extends MarkerView {
    private final TextView tvContent;
    private XAxisDatesValueFormatter xAxisDatesValueFormatter;

    public ChartMarkerView(Context context) {
        super(context, R.layout.chart_marker_view);
        tvContent = (TextView) findViewById(R.id.tvMarkerContent);
    }

    public void setXAxisDatesValueFormatter(XAxisDatesValueFormatter formatter) {
        xAxisDatesValueFormatter = formatter;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String value = new NumberValueFormatter(2).getFormattedValue(e.getY(), e, 0, null);
        // With no formatter set, or with x outside its list, the date is empty and only the value
        // is shown.
        String date = xAxisDatesValueFormatter == null ? "" : xAxisDatesValueFormatter.getFormattedValue(e.getX(), null);
        tvContent.setText(date.isEmpty() ? value : value + "\n" + date);
        // The base call comes after setText, so the marker is measured and laid out with the new
        // text.
        super.refreshContent(e, highlight);
    }
}
