/*
 * Downloads the alert messages for a given status flag and hands them to a listener. Unlike the
 * factor range calls, an HTTP error or transport failure gives the listener an empty list rather
 * than null. A successful response with no body still passes null. No state is kept.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessagesAlerts {

    interface MessagesAlertsReceivedListener {
        fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert?>?)
    }

    /**
     * DOWNLOAD holds the request method, so it is called without creating a MessagesAlerts
     * instance.
     */
    object DOWNLOAD {
            /**
             * status is passed straight to getMessagesForecast, and a null status is sent on as
             * null.
             */
            fun getMessagesAlerts(status: Boolean?, messagesAlertsReceivedListener: MessagesAlertsReceivedListener) {
                ApiClient.getApi().getMessagesForecast(status).enqueue(object : Callback<List<MessageAlert?>?> {
                    override fun onResponse(
                        call: Call<List<MessageAlert?>?>?,
                        response: Response<List<MessageAlert?>?>?
                    ) {
                        if (response?.isSuccessful as Boolean) {
                            messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(response.body())
                        } else {
                            // Logs the URL, HTTP code, message and error body; calling string()
                            // reads the error body, so it cannot be read a second time.
                            LogUtil.e("getMessagesAlerts NotSuccessful " + call?.request()?.url() + " " +response.code() + "-" + response.message()+ " " + response.errorBody()?.string())
                            messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(ArrayList())
                        }
                    }

                    override fun onFailure(call: Call<List<MessageAlert?>?>?, t: Throwable?) {
                        // Logs the throwable, its cause and the request URL before the listener
                        // gets an empty list.
                        LogUtil.e("getMessagesAlerts " + t + t?.cause +" "  + call?.request()?.url() + " " + t?.toString())
                        t?.printStackTrace()
                        messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(ArrayList())
                    }
                })
            }
    }
}
