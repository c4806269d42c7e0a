/*
 * Holds one band of a pollutant scale: a label, a colour and lower and upper bounds, each
 * nullable. Instances are copied from a FactorPollutantRangeValues, either by the constructor or
 * by two builders that differ only in which bounds they take.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorPollutantRangeValues

data class MonitorRange (
    var description: String? = null,
    var color: String? = null,
    var valueLower: Double? = null,
    var valueUpper: Double? = null
){
    /**
     * A null source gives a range whose four fields are all null.
     */
    constructor(factorPollutantRangeValues: FactorPollutantRangeValues?):
            this(factorPollutantRangeValues?.description,
                    factorPollutantRangeValues?.color,
                    factorPollutantRangeValues?.valueLower,
                    factorPollutantRangeValues?.valueUpper)
    companion object {
        fun buildMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange? {
            val description = factorPollutantRangeValues.description
            val color = factorPollutantRangeValues.color
            val valueLower = factorPollutantRangeValues.valueLower
            val valueUpper = factorPollutantRangeValues.valueUpper

            return MonitorRange(description,color,valueLower,valueUpper)
        }

        // Puts indexLower and indexUpper into the value bounds, so the band describes the index
        // scale rather than raw values.
        fun buildIndexMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues):MonitorRange?{
            val description = factorPollutantRangeValues.description
            val color = factorPollutantRangeValues.color
            val valueLower = factorPollutantRangeValues.indexLower
            val valueUpper = factorPollutantRangeValues.indexUpper
            return MonitorRange(description,color,valueLower,valueUpper)
        }
    }
}
