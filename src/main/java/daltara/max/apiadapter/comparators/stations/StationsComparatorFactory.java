package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.Comparator;

/**
 * Orders stations by name, or worst first by the drawn index or monitor value: the first station
 * of a sorted cluster is the one whose icon stands for the cluster.
 */
public class StationsComparatorFactory {

    public enum StationsComparatorType {
        Value_IndexOrMonitor, Name
    }

    public static Comparator<Station> getNAME_SORT_StationsComparator() {
        return new Comparator<Station>() {
            @Override
            public int compare(Station s1, Station s2) {
                // String.valueOf makes a null name sort as the text "null".
                return String.valueOf(s1.getName()).compareToIgnoreCase(String.valueOf(s2.getName()));
            }
        };
    }

    public static Comparator<Station> getStationsComparator(StationsComparatorType type, String region, final Integer pollId) {
        if (type == StationsComparatorType.Name) return getNAME_SORT_StationsComparator();
        // region is read only for an index pollutant. With a monitor pollutant, region may be
        // null.
        final boolean isIndex = PollutantUtils.isIndexPollutant(pollId);
        // In these regions a lower index is worse; a higher monitor value is always worse.
        final boolean lowerIsWorse = isIndex && (region.equals("NeotHovav") || region.equals("Haifa") || region.equals("appollution"));
        return new Comparator<Station>() {
            @Override
            public int compare(Station s1, Station s2) {
                Double v1 = getValue(s1, isIndex, pollId);
                Double v2 = getValue(s2, isIndex, pollId);
                // stations with no value go last
                if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : 1) : -1;
                // This puts the worst first. With lowerIsWorse, 2.0 comes before 5.0; otherwise
                // 5.0 comes before 2.0.
                return lowerIsWorse ? Double.compare(v1, v2) : Double.compare(v2, v1);
            }
        };
    }

    /**
     * Null means no usable value, and such stations sort last.
     */
    private static Double getValue(Station station, boolean isIndex, Integer pollId) {
        if (isIndex) {
            IndexValue index = station.getIndexByPollutantId(pollId);
            // An index equal to MonitorValue.INVALID_VALUE counts as missing.
            return index == null || index.getIndexValue() == MonitorValue.INVALID_VALUE ? null : index.getIndexValue();
        }
        Monitor monitor = station.getMonitorByPollutantId(pollId);
        if (monitor == null || monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue().isValid())
            return null;
        return monitor.getMonitorLatestValue().getValue();
    }
}
