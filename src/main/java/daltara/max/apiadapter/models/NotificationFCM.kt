/*
 * Sends a notification payload through ApiClient and reports the server's string reply. The public
 * sendRealTimeNotification prefixes the body's to field with /topics/, logs the payload as JSON
 * and enqueues the request. It then passes the reply body to the listener, or null on a
 * non-success status or a failure. The private overload does the same steps but only logs the
 * outcome.
 */
package daltara.max.apiadapter.models

import com.google.gson.Gson
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NotificationFCM {
    interface RealTimeNotificationSendListener {
        fun onRealTimeNotificationSendListener(response: String?)
    }

    fun sendRealTimeNotification(
        notificationRootFCM: NotificationRootFCM,
        realTimeNotificationSendListener: RealTimeNotificationSendListener
    ) {
        // Changes the caller's object in place, so a to of news becomes /topics/news. The field
        // must therefore hold a bare topic name on entry, and passing the same object again would
        // add the prefix a second time. When the body is null, nothing is assigned.
        notificationRootFCM.notificationFCMBody?.to = "/topics/${notificationRootFCM.notificationFCMBody?.to}"
        // Serialized after the prefix is applied, so the log shows the to value that is actually
        // sent.
        LogUtil.e(Gson().toJson(notificationRootFCM))
        val call: Call<String> = ApiClient.api.sendRealTimeNotification(notificationRootFCM)

        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful as Boolean) {
                    LogUtil.e(response?.body())
                    // Only a 2xx reply reaches this line, and its body string is passed on as
                    // returned, which can be null.
                    realTimeNotificationSendListener.onRealTimeNotificationSendListener(response?.body())
                } else {
                    LogUtil.e("sendRealTimeNotification notSuccessful ${response?.body()} ${call?.request()?.url()}")
                    // A non-success status reports null, the same as a transport failure, so the
                    // listener cannot tell the two apart.
                    realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                LogUtil.e("sendRealTimeNotification ${t?.message} ${call?.request()?.url()} ${t?.toString()}")
                t?.printStackTrace()
                realTimeNotificationSendListener.onRealTimeNotificationSendListener(null)
            }
        })
    }
    /**
     * Same prefixing and request as the public version, but with no listener; a non-success reply
     * is not logged.
     */
    private fun sendRealTimeNotification(notificationRootFCM: NotificationRootFCM) {
        notificationRootFCM.notificationFCMBody?.to = "/topics/${notificationRootFCM.notificationFCMBody?.to}"
        LogUtil.e(Gson().toJson(notificationRootFCM))
        val call: Call<String> = ApiClient.api.sendRealTimeNotification(notificationRootFCM)

        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful as Boolean) {
                    val message = response?.body()
                    LogUtil.e(message)
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                LogUtil.e("sendRealTimeNotification ${t?.message} ${call?.request()?.url()} ${t?.toString()}")
                t?.printStackTrace()
            }
        })
    }
}
