package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/** Stand-in for MPAndroidChart's CombinedChart: its line and bar data sets drawn as lines. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder {BAR, BUBBLE, LINE, CANDLE, SCATTER}

    private DrawOrder[] drawOrder = DrawOrder.values();

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        // Kept but unused here; MPAndroidChart draws in this order.
        drawOrder = order;
    }
}
