/*
 * Gson model for one band of a pollutant scale: its description and color, with lower and upper
 * bounds for both index and value.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorPollutantRangeValues(
    @SerializedName("Description") val description: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("indexLower") val indexLower: Double? = null,
    @SerializedName("indexUpper") val indexUpper: Double? = null,
    @SerializedName("valueLower") val valueLower: Double? = null,
    @SerializedName("valueUpper") val valueUpper: Double? = null,
)
