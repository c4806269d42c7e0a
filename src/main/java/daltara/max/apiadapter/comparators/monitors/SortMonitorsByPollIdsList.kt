package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.LogUtil

/**
 * Orders monitors by the rank of their pollutant id. Ids not in map sort after ranked ids, and
 * unranked pairs compare equal.
 */
class SortMonitorsByPollIdsList(monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>) : Comparator<Monitor> {
    // Left = first comes, Right = second comes, Equal = no different
    private var Left: Int = -1
    private var Right: Int = 1
    private var Equal: Int = 0

    private var map: MutableMap<Int, Int> = HashMap()

    init {
        var index: Int = 1

        // Masukan sorting pertama jadi prioritas pertama
        monPollIdFirst?.let {
            // Remove dari listPollutant untuk disort
            sortByListPollIds.remove(it)
            // The first id is removed from the list before ranking so it keeps rank 0 and is not
            // ranked again.
            map[it] = 0

            // Khusus untuk pm 10 berarti juga pm10 total
            if (it == 19) {
                sortByListPollIds.remove(20)
                map[20] = 1
                index += 1
            }
        } ?: run {
            // Without a first id, list ranks start at 0.
            index = 0
        }

        // jika ada sorting pollutant lain set sorting sesuai
        for (i in sortByListPollIds.indices) {
            map[sortByListPollIds[i]] = i + index
        }

        LogUtil.e("sortPriority: " + sortByListPollIds.toString())
    }

    override fun compare(m1: Monitor, m2: Monitor): Int {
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

    override fun reversed(): Comparator<Monitor>? {
        return null
    }
}
