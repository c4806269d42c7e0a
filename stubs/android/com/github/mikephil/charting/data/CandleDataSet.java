package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's CandleDataSet. */
public class CandleDataSet extends DataSet<Entry> implements ICandleDataSet {
    public CandleDataSet(List<CandleEntry> values, String label) {
        // Copied here, and null throws; MPAndroidChart keeps the list.
        super(new ArrayList<Entry>(values), label);
    }
}
