/*
 * Describes one channel of a station and carries its latest value plus two value series, a plain
 * one and a running average. Each series is built from a DataSet by picking the entries that hold
 * the channel. Display helpers decide whether the channel is shown and whether its values get a
 * decimal. A static lookup searches every station of the given regions for a pollutant and falls
 * back to a blank monitor, so callers always get one back.
 */
package daltara.max.apiadapter.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of a station: a pollutant or meteorology measurement with its values.
 */
public class Monitor {
    /**
     * These defaults hold whenever the no-argument constructor builds the object, so a monitor
     * missing a key keeps 0, an empty string or true instead of null.
     */
    private Integer channelId = 0;
    private String name = "";
    private String alias = "";
    private String units = "";
    private String description = "";
    private boolean active = true;
    private Integer pollutantId = 0;
    private int typeId;
    /** Shows the value of the monitor of the same pollutant that is not a redirect. */
    private boolean redirect;
    private MonitorValue monitorLatestValue;
    private List<MonitorValue> monitorValuesList = new ArrayList<>();
    private List<MonitorValue> monitorValuesListRunningAvg = new ArrayList<>();

    public Monitor() {
    }

    public Monitor(String name, String alias, String units, int channelId, boolean active, Integer pollutantId, int typeId) {
        this.name = name;
        this.alias = alias;
        this.units = units;
        this.channelId = channelId;
        this.active = active;
        this.pollutantId = pollutantId;
        this.typeId = typeId;
    }

    /** A copy with its own value lists. */
    public Monitor(Monitor other) {
        // The latest value and the list elements are the same objects as in other; only the two
        // lists themselves are new, so adding to one monitor's list leaves the other's list alone.
        this(other.name, other.alias, other.units, other.channelId, other.active, other.pollutantId, other.typeId);
        description = other.description;
        redirect = other.redirect;
        monitorLatestValue = other.monitorLatestValue;
        monitorValuesList = new ArrayList<>(other.monitorValuesList);
        monitorValuesListRunningAvg = new ArrayList<>(other.monitorValuesListRunningAvg);
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getUnits() {
        return units;
    }

    public String getUnitsWithBrackets() {
        return "[" + units + "]";
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    public void setPollutantId(Integer pollutantId) {
        this.pollutantId = pollutantId;
    }

    public boolean isRedirectMonitor() {
        return redirect;
    }

    /** Active, and with a valid latest value unless not valid ones are shown too. */
    public boolean isMonitorGoodToShow(boolean showNotValidMonitors) {
        // An inactive monitor is never shown; with showNotValidMonitors, an active one is shown
        // even when it has no latest value.
        if (!active) return false;
        if (showNotValidMonitors) return true;
        return monitorLatestValue != null && monitorLatestValue.isValid();
    }

    /** CO, benzene, temperature, wind speed and rain are shown with a decimal. */
    public boolean isMonitorValueAsFloat() {
        switch (pollutantId) {
            case 3:
            case 15:
            case 19:
            case 24:
            case 37:
                return true;
            default:
                return false;
        }
    }

    public MonitorValue getMonitorLatestValue() {
        return monitorLatestValue;
    }

    public void setMonitorLatestValue(MonitorValue monitorLatestValue) {
        this.monitorLatestValue = monitorLatestValue;
    }

    public List<MonitorValue> getMonitorValuesList() {
        return monitorValuesList;
    }

    public void setMonitorValuesList(List<MonitorValue> monitorValuesList) {
        this.monitorValuesList = new ArrayList<>(monitorValuesList);
    }

    /** This channel's values over the data set's entries. */
    public void setMonitorValuesList(DataSet dataSet, Integer channelId) {
        // Replaces the list with a new one. Entries without the channel are left out, so the list
        // can be shorter than the data set's entry list.
        monitorValuesList = getValues(dataSet, channelId);
    }

    public List<MonitorValue> getMonitorValuesListRunningAvg() {
        return monitorValuesListRunningAvg;
    }

    public void setMonitorValuesListRunningAvg(DataSet dataSet, Integer channelId) {
        monitorValuesListRunningAvg = getValues(dataSet, channelId);
    }

    public void setMonitorValuesListRunningAvg(List<MonitorValue> monitorValuesListRunningAvg) {
        this.monitorValuesListRunningAvg = new ArrayList<>(monitorValuesListRunningAvg);
    }

    private static List<MonitorValue> getValues(DataSet dataSet, Integer channelId) {
        List<MonitorValue> values = new ArrayList<>();
        // A null data set or a null entry list gives an empty list, not null.
        if (dataSet == null || dataSet.dateEntryList == null) return values;
        for (DataDateEntry entry : dataSet.dateEntryList) {
            // Example: of entries at 10:00, 11:00 and 12:00 where only 11:00 lacks the channel,
            // the result holds two values, in entry order.
            if (entry.getChannel(channelId) != null)
                values.add(new MonitorValue(dataSet.stationId, entry, channelId));
        }
        return values;
    }

    /** The first monitor of that pollutant in the regions, or an empty one of it. */
    public static Monitor getMonitorForDescription(List<Region> regions, Integer pollutantId) {
        // Stations are searched in region order, and the single-argument lookup takes the first
        // monitor of the pollutant, whether or not it is a redirect.
        for (Station station : Station.getStationsFromRegions(regions)) {
            Monitor monitor = station.getMonitorByPollutantId(pollutantId);
            if (monitor != null) return monitor;
        }
        // The fallback carries only the pollutant id, is active and has no values.
        return new Monitor("", "", "", 0, true, pollutantId, 0);
    }

    @Override
    public String toString() {
        return "Monitor " + channelId + " " + name + " pollutant " + pollutantId + " latest " + monitorLatestValue;
    }
}
