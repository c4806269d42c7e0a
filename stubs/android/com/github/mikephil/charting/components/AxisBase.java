package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's AxisBase: an axis' labels, grid and limit lines. */
public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;
    protected int labelCount = 6;
    protected final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    /**
     * The force flag is ignored here, whereas MPAndroidChart keeps it to draw exactly that many
     * labels.
     */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    protected Float axisMinimum, axisMaximum;
    protected float granularity = 1f, spaceMin;
    protected int gridColor = 0xFFBDBDBD;
    protected com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * These are null until they are set here, whereas MPAndroidChart returns floats that it also
     * computes from the data.
     */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setValueFormatter(com.github.mikephil.charting.formatter.IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public com.github.mikephil.charting.formatter.IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
    }
}
