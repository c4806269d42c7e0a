/*
 * Data section of a notification, serialized as a single message key.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationFCMData(
    @SerializedName("message")
    val message: String? = null)
