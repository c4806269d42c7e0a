package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's CandleEntry: drawn at its close. */
public class CandleEntry extends Entry {
    private final float high, low, open;

    public CandleEntry(float x, float high, float low, float open, float close) {
        // y is the close here; MPAndroidChart uses the midpoint of high and low.
        super(x, close);
        this.high = high;
        this.low = low;
        this.open = open;
    }
}
