package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorPollutantRangeValues
import daltara.max.apiadapter.models.FactorRangePollutantItem

data class MonitorRanges(
        var monitorRangesList: MutableList<MonitorRange?>? = ArrayList()
){
    constructor(factorRangePollutantItem: FactorRangePollutantItem):
            this(){
        if (factorRangePollutantItem.factorPollutantRangeValues!=null){
            for (range in factorRangePollutantItem.factorPollutantRangeValues!!){
                // Null entries in the source list throw here.
                monitorRangesList?.add(MonitorRange.buildMonitorRange(range!!))
            }
        }
    }

    companion object{
        private fun buildMonitorRanges(factorPollutantRangeValuesList: List<FactorPollutantRangeValues>):MonitorRanges?{
            return null
        }
    }

    /**
     * Merges neighbours that share a color by stretching the upper bound; the list is replaced in
     * place and this instance returned.
     */
    fun buildTvahOrBadid():MonitorRanges{
        if(monitorRangesList==null)
            return this
        val finalMonitorRanges = ArrayList<MonitorRange?>()
        // Throws on an empty list, since get(0) has no element.
        var cur:MonitorRange? = monitorRangesList?.get(0)
        var i = 1
        val max =  monitorRangesList!!.size -1
        // Runs to the last index; the range in cur is added once the next colour differs, and the
        // last one after the loop.
        while(i<= max){
            if(cur?.color==monitorRangesList!![i]?.color){
                cur?.valueUpper = monitorRangesList!![i]?.valueUpper
            }else{
                finalMonitorRanges.add(cur)
                cur = monitorRangesList!![i]
            }
            i++
        }
        finalMonitorRanges.add(cur)
        monitorRangesList = finalMonitorRanges
        return this
    }
    fun isTvah_NotBadid():Boolean{
        if(monitorRangesList==null)
            return false
        val delta = ArrayList<Double>()

        // Throws on an empty list; lists of one or two ranges leave delta empty and give false.
        var cur:MonitorRange? = monitorRangesList?.get(0)
        var i = 1
        val max =  monitorRangesList!!.size -1
        // differences between consecutive lower bounds; any variation returns true
        while(i< max){
            var d = 0.0
            // A null lower bound, on either side, counts as a step of 0.0.
            if(monitorRangesList!![i]?.valueLower!=null && cur?.valueLower!=null) d = monitorRangesList!![i]?.valueLower!! - cur?.valueLower!!

            delta.add(d)

            cur = monitorRangesList!![i]
            i++
        }

        // True when lower-bound steps differ, e.g. lowers 0, 50, 100, 200 give steps 50, 50 (last
        // is skipped) and return false.
        if(delta.isEmpty())
            return false
        val base = delta[0]
        for(i in delta)
            if(i!=base)
                return true

        return false
    }
    fun buildContiniusOrDiscrete(){

    }

}
