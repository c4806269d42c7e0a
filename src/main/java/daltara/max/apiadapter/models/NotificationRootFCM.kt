package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the notification request: the message that the server pushes to a topic.
 */
data class NotificationRootFCM(
    @SerializedName("message")
    var notificationFCMBody: NotificationFCMBody? = null
)
