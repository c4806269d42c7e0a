/*
 * Pairs a date with a channel value and its validity flag, taken either from a DataSet entry or
 * given directly. A null value becomes -9999, so value is never null. Formatting helpers round the
 * value for display.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.utils.MathUtil;

import java.util.Date;
import java.util.Locale;

/**
 * One value of a channel at a time; -9999 marks a missing value.
 */
public class MonitorValue {
    public static final double INVALID_VALUE = -9999;

    private Date date;
    private Double value = INVALID_VALUE;
    private boolean valid;

    public MonitorValue() {
    }

    public MonitorValue(Date date, Double value, boolean valid) {
        this.date = date;
        this.value = value == null ? INVALID_VALUE : value;
        this.valid = valid;
    }

    /** The channel's value in the latest entry of the data set. */
    public MonitorValue(DataSet dataSet, Integer channelId) {
        this(dataSet.stationId, dataSet.regionDataLatestDateEntry, channelId);
    }

    public MonitorValue(int stationId, DataDateEntry dateEntry, Integer channelId) {
        // A null entry leaves date null, value -9999 and valid false; an entry without the channel
        // sets only the date.
        if (dateEntry == null) return;
        date = dateEntry.date;
        DataDateEntry.Channel channel = dateEntry.getChannel(channelId);
        if (channel != null) {
            value = channel.value == null ? INVALID_VALUE : channel.value;
            valid = channel.valid;
        }
    }

    public Date getDate() {
        return date;
    }

    public Double getValue() {
        return value;
    }

    public boolean isValid() {
        // Both the flag and a real value are required, so a value flagged valid that is -9999
        // still counts as invalid.
        return valid && value != INVALID_VALUE;
    }

    /** One decimal for values shown as floats, else a whole number. */
    public Double getValueWithCheckIntOrFloat(boolean asFloat) {
        if (value == INVALID_VALUE) return value;
        // Math.round rounds halves up: 2.5 gives 3.0 and -2.5 gives -2.0.
        return asFloat ? MathUtil.round(value, 1) : (double) Math.round(value);
    }

    public String getValueStringRepresentationWithCheckIntOrFloat(Monitor monitor) {
        if (value == INVALID_VALUE) return "--";
        // Locale.US keeps a dot as the decimal mark whatever the device locale; -9999 shows as
        // "--" before any rounding happens.
        return monitor.isMonitorValueAsFloat()
                ? String.format(Locale.US, "%.1f", getValueWithCheckIntOrFloat(true))
                : String.valueOf(Math.round(value));
    }

    @Override
    public String toString() {
        return date + " " + value + (valid ? "" : " (not valid)");
    }
}
