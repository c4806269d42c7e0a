package daltara.max.apiadapter.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /** Rounds half up to the given number of decimal places. */
    public static Double round(double value, int decimalPlaces) {
        // NaN and infinities have no BigDecimal form, so they come back unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // Going through Double.toString rounds the printed decimal, so 2.675 at 2 places gives
        // 2.68.
        return new BigDecimal(Double.toString(value)).setScale(decimalPlaces, RoundingMode.HALF_UP).doubleValue();
    }
}
