/*
 * Gson model holding the API version, also read from alternate keys.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ApiServerVersion(
    @SerializedName(value = "apiVersion", alternate = ["systemdatetime", ""]) val apiVersion: String? = null,
)
