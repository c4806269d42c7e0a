/*
 * Gson model of the factor ranges reply, with a lookup of one pollutant item by its id.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorsRangesResponse(
    @field:SerializedName("indexType") val indexType: Int? = null,
    @field:SerializedName("data") val factorRangePollutantItemList: List<FactorRangePollutantItem?>? = null
) {
    /**
     * Returns the first item whose polId matches, or null when the list is null or nothing
     * matches.
     */
    fun getFactorRangePollutantItemByPolId(polId: Int): FactorRangePollutantItem? {
        factorRangePollutantItemList?.let {
            return it.filter {
                it?.polId == polId
            }.firstOrNull()
        }
        return null
    }
}
