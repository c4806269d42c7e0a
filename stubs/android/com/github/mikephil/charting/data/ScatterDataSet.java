package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's ScatterDataSet. */
public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    public ScatterDataSet(List<Entry> values, String label) {
        // Copied here, and null throws; MPAndroidChart keeps the list.
        super(new ArrayList<Entry>(values), label);
    }

    private float shapeSize = 15f;

    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }
}
