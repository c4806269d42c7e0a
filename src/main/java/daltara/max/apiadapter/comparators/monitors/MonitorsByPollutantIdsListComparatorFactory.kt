/*
 * Defines two monitor sort types and picks one from a pollutant id, using PollutantUtils to tell
 * index pollutants from the rest.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.utils.PollutantUtils

class MonitorsByPollutantIdsListComparatorFactory {
    enum class MonitorsByPollutantIdsListSortType(private val monitorsByPollutantIdsListSortType: String) {
        IndexMonitors("IndexMonitors"),
        Monitors("Monitors");

        /**
         * Returns the stored label, which matches each constant's name.
         */
        override fun toString(): String {
            return monitorsByPollutantIdsListSortType
        }
    }


    companion object {
        fun getMonitorsByPollutantIdsListComparator(monPollIdDraw: Int, sortByListPollIds: List<Int>) {
            // Monitors is the default; only an index pollutant id switches it to IndexMonitors.
            var sortType = MonitorsByPollutantIdsListSortType.Monitors
            // Jika sorting index
            if (PollutantUtils.isIndexPollutant(monPollIdDraw)) {
                sortType = MonitorsByPollutantIdsListSortType.IndexMonitors
            }
            sortType.ordinal
        }
    }
}
