package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet. */
public class BarDataSet extends DataSet<Entry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        // Copied here, and null throws; MPAndroidChart keeps the given list.
        super(new ArrayList<Entry>(values), label);
    }

    private float barBorderWidth;

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }
}
