/*
 * Turns a poll id into one of three model ids and fetches that model's run time through ApiClient,
 * passing it to a ModelRunTimeReceivedListener. Unmapped ids are answered at once. Mapped ones
 * start an enqueued Retrofit call whose onResponse or onFailure reports a Date, or null when the
 * call fails, the status is not successful or the body has no time.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModelRunTime {
    object DOWNLOAD {
        fun getModelRunTime(
            pollId: Int?,
            modelRunTimeReceivedListener: ModelRunTimeReceivedListener
        ) {
            // Poll ids without a model get no run time
            val modelId = when (pollId) {
                // For example, poll id 901 gives model 1, 911 gives model 2 and 74 gives model 3;
                // a null id matches no branch.
                62, 901, 910 -> 1
                69, 902, 911 -> 2
                75, 74 -> 3
                else -> {
                    // This reply comes synchronously on the calling thread, before any request is
                    // made.
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                    return
                }
            }
            val call = ApiClient.api.getModelRunTime(modelId)
            call.enqueue(object : Callback<TimeServer> {
                override fun onResponse(
                    call: Call<TimeServer>?,
                    response: Response<TimeServer>?
                ) {
                    if (response?.isSuccessful as Boolean) {
                        modelRunTimeReceivedListener.onModelRunTimeReceivedListener(response?.body()?.timeServer)
                    } else {
                        LogUtil.e("getModelRunTime NotSuccessful ${call?.request()?.url()} ${response?.code()}-${response?.message()} ${response?.errorBody()}")
                        modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                    }
                }

                override fun onFailure(call: Call<TimeServer>?, t: Throwable?) {
                    LogUtil.e("getModelRunTime ${t.toString()}${t?.cause} ${call?.request()?.url()} ${t?.toString()}")
                    t?.printStackTrace()
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                }

            })
        }
    }

    interface ModelRunTimeReceivedListener {
        fun onModelRunTimeReceivedListener(modelRunTimeDate: Date?)
    }
}
