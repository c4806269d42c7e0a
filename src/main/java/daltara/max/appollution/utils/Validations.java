package daltara.max.appollution.utils;

public class Validations {

    /** Whether the value has no fractional part. */
    public static boolean isInteger(Double value) {
        // Infinite values give false, and so does NaN, which fails the equality.
        return value != null && !value.isInfinite() && value == Math.rint(value);
    }
}
