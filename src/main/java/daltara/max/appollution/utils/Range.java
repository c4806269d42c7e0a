package daltara.max.appollution.utils;

/**
 * A span of values between two ends, in either order.
 */
public class Range {
    private final Double lower;
    private final Double upper;

    private Range(Double lower, Double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public static Range create(Double lower, Double upper) {
        return new Range(lower, upper);
    }

    /** The width of the span. */
    public Double getRangeAbs() {
        // For example create(5.0, 2.0) has width 3.0.
        return Math.abs(upper - lower);
    }

    public boolean contains(Double value) {
        // Both ends count as inside; a null value throws on unboxing.
        return value >= Math.min(lower, upper) && value <= Math.max(lower, upper);
    }
}
