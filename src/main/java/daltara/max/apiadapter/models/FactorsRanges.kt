/*
 * Fetches factor ranges from the API without blocking the caller and hands the result to a
 * listener in one of two forms. Both getFactors overloads enqueue the same request. The first
 * passes the response body through as it is. The second wraps the body in MonitorsRangesInfo and
 * adds an index entry under PollutantUtils.INDEX_WORST. Any HTTP error or transport failure
 * reaches the listener as null, so callers must treat null as no data. Nothing is kept between
 * calls, and each call sends a new request.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.models.bao.MonitorRange
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.models.bao.MonitorRanges
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.PollutantUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FactorsRanges {
    /**
     * Receives the response body unchanged, or null when the request failed or returned a
     * non-success status.
     */
    interface FactorsRangesReceiveListener {
        fun onFactorsRangesReceiveListener(response: FactorsRangesResponse?)
    }

    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveListener) {
        ApiClient.getApi().factors.enqueue(object : Callback<FactorsRangesResponse> {
            override fun onResponse(
                call: Call<FactorsRangesResponse>?,
                response: Response<FactorsRangesResponse>?
            ) {
                if (response?.isSuccessful as Boolean) {
                    // body() can itself be null on a successful response, and the listener then
                    // receives that null.
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(response.body())
                } else {
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                }
            }

            override fun onFailure(call: Call<FactorsRangesResponse>?, t: Throwable?) {
                // Logs the message, request URL and throwable before reporting null.
                LogUtil.e("getFactors " + t?.message + " " + call?.request()?.url() + " " + t?.toString())
                t?.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }

    /**
     * Receives the parsed ranges with the extra index entry, or null on any failure.
     */
    interface FactorsRangesReceiveGoodListener {
        fun onFactorsRangesReceiveListener(monitorsRangesInfo: MonitorsRangesInfo?)
    }

    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveGoodListener) {
        ApiClient.getApi().factors.enqueue(object : Callback<FactorsRangesResponse> {
            override fun onResponse(
                call: Call<FactorsRangesResponse>?,
                response: Response<FactorsRangesResponse>?
            ) {
                if (response?.isSuccessful as Boolean) {
                    // A successful response with no body is reported as null, and the run block
                    // returns from onResponse before anything is built.
                    val factorsRangesResponse = response.body() ?: run {
                        factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                        return
                    }
                    val monitorsRangesInfo = MonitorsRangesInfo(factorsRangesResponse)
                    val indexRanges = ArrayList<MonitorRange?>()
                    // Index ranges come from the first pollutant item that has range values
                    for (item in factorsRangesResponse.factorRangePollutantItemList!!) {
                        // Null items and items without range values are skipped.
                        if (item?.factorPollutantRangeValues == null) continue
                        for (range in item.factorPollutantRangeValues) {
                            indexRanges.add(MonitorRange.buildIndexMonitorRange(range!!))
                        }
                        // Stops after the first item that has values, so later pollutants add no
                        // index ranges; if no item has values, the index entry holds an empty
                        // list.
                        break
                    }
                    // The index entry uses id 0 and the label "Index".
                    val monitorRangeInfo =
                        MonitorRangeInfo(
                            0,
                            PollutantUtils.INDEX_WORST,
                            "Index",
                            MonitorRanges(indexRanges)
                        )
                    // If monitorRangeInfoList is null, the safe call skips the put and the result
                    // has no index entry; otherwise any existing INDEX_WORST entry is replaced.
                    monitorsRangesInfo.monitorRangeInfoList?.put(
                        PollutantUtils.INDEX_WORST,
                        monitorRangeInfo
                    )

                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(
                        monitorsRangesInfo
                    )
                } else {
                    factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                }
            }

            override fun onFailure(call: Call<FactorsRangesResponse>?, t: Throwable?) {
                LogUtil.e("getFactors " + t?.message + " " + call?.request()?.url() + " " + t?.toString())
                t?.printStackTrace()
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }
}
