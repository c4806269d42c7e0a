package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.utils.PollutantUtils

/**
 * Orders IndexValue items by their rank in map. Ids not in map sort after ranked ids, and two
 * unranked ids compare equal.
 */
class SortIndexMonitorsByPollIdsList(private var monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>) :
    Comparator<IndexValue> {
    // Left = first comes, Right = second comes, Equal = no different
    private var Left: Int = -1
    private var Right: Int = 1
    private var Equal: Int = 0

    private val map: MutableMap<Int, Int> = HashMap()

    init {
        var index: Int = 1

        // Masukan sorting pertama jadi prioritas pertama
        monPollIdFirst = monPollIdFirst ?: PollutantUtils.INDEX_WORST
        // A null first id becomes 321. Any other id is converted to a pollutant id, and the !!
        // throws if that conversion gives null.
        monPollIdFirst = if (monPollIdFirst != PollutantUtils.INDEX_WORST) PollutantUtils.getPollutantIdFromIndexPollId(monPollIdFirst)!! else PollutantUtils.INDEX_WORST
        // The first id takes rank 0 and pushes list ranks to start at 1.
        monPollIdFirst?.let {
            // Remove dari listPollutant untuk disort
            sortByListPollIds.remove(it)
            map[it] = 0
        } ?: run {
            index = 0
        }

        for (i in sortByListPollIds.indices) {
            // With 321 first and list [5, 7], ranks are 5→1 and 7→2.
            map[sortByListPollIds[i]] = i + index
        }
    }

    override fun compare(m1: IndexValue, m2: IndexValue): Int {
        return if (map.containsKey(m1.pollutantId) && map.containsKey(m2.pollutantId)) {
            (map[m1.pollutantId]!! - map[m2.pollutantId]!!)
        } else if (map.containsKey(m1.pollutantId)) {
            Left
        } else if (map.containsKey(m2.pollutantId)) {
            Right
        } else {
            Equal
        }
    }

    override fun reversed(): Comparator<IndexValue>? {
        return null
    }
}
