package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's ICandleDataSet. */
public interface ICandleDataSet extends IDataSet<Entry> {
}
