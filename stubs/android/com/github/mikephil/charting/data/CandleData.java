package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/** Stand-in for MPAndroidChart's CandleData. */
public class CandleData extends ChartData<ICandleDataSet> {
}
