package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's ViewPortHandler: the chart's drawing area, given to formatters. */
public class ViewPortHandler {
}
