package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorsRangesResponse

/**
 * The range bands of each pollutant of a factors response, by pollutant id.
 */
class MonitorsRangesInfo(factorsRangesResponse: FactorsRangesResponse) {
    var monitorRangeInfoList: MutableMap<Int, MonitorRangeInfo>? = HashMap()

    init {
        // Items without a pollutant id are skipped. A later item with the same id replaces the
        // earlier one.
        factorsRangesResponse.factorRangePollutantItemList?.forEach { item ->
            if (item?.polId != null) monitorRangeInfoList!![item.polId] = MonitorRangeInfo.buildMonitorInfo(item)
        }
    }

    /**
     * Null when the response had no bands for that pollutant.
     */
    fun getMonitorRangeInfoByPolId(polId: Int): MonitorRangeInfo? = monitorRangeInfoList?.get(polId)
}
