package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

/** Stand-in for MPAndroidChart's ScatterData. */
public class ScatterData extends ChartData<IScatterDataSet> {
}
