package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's DataSet: entries with a label and a colour. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    protected boolean drawValues = true;
    protected float valueTextSize = 10f;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    private com.github.mikephil.charting.components.YAxis.AxisDependency axisDependency = com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT;
    private int valueTextColor = Color.BLACK;
    private com.github.mikephil.charting.formatter.IValueFormatter valueFormatter;

    public void setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public com.github.mikephil.charting.components.YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /**
     * Only the first colour is kept here; MPAndroidChart keeps all of them and picks one per entry
     * index.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) color = colors[0];
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(com.github.mikephil.charting.formatter.IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Null until set here; MPAndroidChart returns a default formatter instead.
     */
    public com.github.mikephil.charting.formatter.IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setHighlightCircleWidth(float width) {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
