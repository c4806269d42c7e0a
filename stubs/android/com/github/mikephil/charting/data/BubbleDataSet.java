package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's BubbleDataSet. */
public class BubbleDataSet extends DataSet<Entry> implements IBubbleDataSet {
    public BubbleDataSet(List<BubbleEntry> values, String label) {
        // Copied here, and null throws; MPAndroidChart keeps the list.
        super(new ArrayList<Entry>(values), label);
    }
}
