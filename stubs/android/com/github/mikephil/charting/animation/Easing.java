package com.github.mikephil.charting.animation;

/** Stand-in for MPAndroidChart's easing options (not served by a registry); charts draw at once here. */
public class Easing {
    /**
     * Only some of the library's easing options.
     */
    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInOutCubic, EaseInOutQuart, EaseInOutSine
    }
}
