/*
 * Pairs a pollutant's id, name and timebase with its colour bands and finds the band a reading
 * falls in. The bands are built by MonitorRanges from the FactorRangePollutantItem. getColorsArray
 * and getRangesArray flatten them into colour and bound arrays. getMonitorRangeByValue uses the
 * bound array only to tell ascending from descending order before scanning the bands.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorRangePollutantItem
import daltara.max.apiadapter.models.MonitorValue

data class MonitorRangeInfo(
        val timebase: Int? = null,
        val polId: Int? = null,
        val polName: String? = null,
        var monitorRanges: MonitorRanges? = null
){
    constructor(factorRangePollutantItem: FactorRangePollutantItem):
            this(factorRangePollutantItem.timebase, factorRangePollutantItem.polId, factorRangePollutantItem.polName,MonitorRanges(factorRangePollutantItem))

    companion object {
        fun buildMonitorInfo(factorRangePollutantItem: FactorRangePollutantItem):MonitorRangeInfo{
            return MonitorRangeInfo(factorRangePollutantItem)
        }
    }

    fun getColorsArray():Array<String>{
        val colorsArray = ArrayList<String>()
        // A null list, band or colour throws a NullPointerException.
        for(monitorRange in monitorRanges?.monitorRangesList!!)
            colorsArray.add(monitorRange!!.color!!)

        return colorsArray.toTypedArray()
    }

    fun getRangesArray(): Array<Float> {
        // Lower bounds 0, 50, 150, 300 give steps of 50 and 100, so isTvah is true and the result
        // is 0, 50, 150, 300 plus the last upper bound. Bounds 0, 50, 100, 200 give equal steps
        // and no extra entry.
        val isTvah = monitorRanges!!.isTvah_NotBadid()
        val rangesList = java.util.ArrayList<Float>()
        val maxIndex = monitorRanges?.monitorRangesList!!.size - 1
        var i = 0
        for (r in monitorRanges!!.monitorRangesList!!) {
            if (maxIndex != i) {
                rangesList.add(r!!.valueLower!!.toFloat())
            } else {
                // the last range also contributes its upper bound when isTvah
                rangesList.add(r!!.valueLower!!.toFloat())
                if (isTvah)
                    rangesList.add(r.valueUpper!!.toFloat())
            }
            i++
        }

        return rangesList.toTypedArray()
    }
    fun getMonitorRangeByValue(value: Double):MonitorRange?{

        val colorArr = getColorsArray()
        val rangesArr = getRangesArray()
        if(value==MonitorValue.INVALID_VALUE) return null
        // ranges ordered from high to low are matched with reversed bounds
        var reverse = false
        // Compares the first and last bounds truncated to Int; an empty list throws here.
        if(rangesArr[0].toInt()>rangesArr[rangesArr.size-1].toInt())
            reverse = true

        monitorRanges!!.monitorRangesList!!.forEach{

            if(reverse){
                if(it!!.valueLower!!>=value && value>it.valueUpper!!){
                    return it
                }
            }else{
                if(it!!.valueLower!!<=value && value<it.valueUpper!!){
                    return it
                }
            }
        }

        return null
    }
}
