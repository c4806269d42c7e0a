package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's IScatterDataSet. */
public interface IScatterDataSet extends IDataSet<Entry> {
}
