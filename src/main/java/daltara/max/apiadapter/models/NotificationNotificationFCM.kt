/*
 * Notification section with title, body and sound; sound defaults to the string default unless one
 * is given.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationNotificationFCM(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("sound")
    val sound: String? = "default")
