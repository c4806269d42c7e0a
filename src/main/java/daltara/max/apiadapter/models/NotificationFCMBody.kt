/*
 * Outgoing notification body that Gson serializes under the keys to, notification and data.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationFCMBody(
    @SerializedName("to")
    var to: String? = null,
    @SerializedName("notification")
    val notificationNotificationFCM: NotificationNotificationFCM? = null,
    @SerializedName("data")
    val notificationFCMData: NotificationFCMData? = null
)
