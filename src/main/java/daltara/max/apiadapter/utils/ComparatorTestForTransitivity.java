package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Station;

import java.util.Comparator;
import java.util.List;

/**
 * Debug check of a station sort: logs each neighbouring pair that the comparator puts in the
 * wrong order.
 */
public class ComparatorTestForTransitivity {

    public static void checkIsSorted_printBadSorted(Integer pollId, List<Station> stations) {
        Comparator<Station> comparator = StationsComparatorFactory.getStationsComparator(
                StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, EnviApi.getFlavor(), pollId);
        // Only neighbouring stations are compared. A list sorted with a non-transitive comparator
        // can still show bad pairs here. Fewer than two stations logs nothing.
        for (int i = 1; i < stations.size(); i++) {
            if (comparator.compare(stations.get(i - 1), stations.get(i)) > 0) {
                LogUtil.e("badSorted " + pollId + " " + stations.get(i - 1) + " > " + stations.get(i));
            }
        }
    }

}
