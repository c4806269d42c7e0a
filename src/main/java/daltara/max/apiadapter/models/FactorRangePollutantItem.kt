/*
 * Gson model for one pollutant: its Id, Name, Timebase and list of range bands, each null when
 * absent.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorRangePollutantItem(
    @SerializedName("Timebase") val timebase: Int? = null,
    @SerializedName("Factors") val factorPollutantRangeValues: List<FactorPollutantRangeValues>? = null,
    @SerializedName("Id") val polId: Int? = null,
    @SerializedName("Name") val polName: String? = null,
)
