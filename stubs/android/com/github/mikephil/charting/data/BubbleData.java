package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

/** Stand-in for MPAndroidChart's BubbleData. */
public class BubbleData extends ChartData<IBubbleDataSet> {
}
