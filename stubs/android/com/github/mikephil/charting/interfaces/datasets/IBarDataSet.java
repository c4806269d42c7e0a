package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's IBarDataSet. */
public interface IBarDataSet extends IDataSet<Entry> {
}
