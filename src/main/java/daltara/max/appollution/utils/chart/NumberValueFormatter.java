/*
 * Formats a chart value with at most the given number of decimals, rounding half up. Trailing
 * zeros are dropped, and the result is never in exponent form.
 */
package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A chart value with at most the given decimals.
 */
public class NumberValueFormatter implements IValueFormatter {
    private final int decimals;

    public NumberValueFormatter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Float.toString keeps the short decimal form, so 12.345f rounds to "12.35". Starting from
        // the float's binary value could give "12.34". Plain output keeps 100.00 as "100", not
        // "1E+2".
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
