package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Stand-in for MPAndroidChart's IMarker: what is shown at a tapped value. */
public interface IMarker {
    /**
     * MPAndroidChart's IMarker also declares draw and offset methods.
     */
    void refreshContent(Entry e, Highlight highlight);
}
