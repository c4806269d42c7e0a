/*
 * Fetches a forecast asynchronously for a latitude, longitude and target, and turns each usable
 * data entry into a MonitorValue. The listener is called once, with the values or with null; an
 * empty result is also sent as null, so callers check only for null.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The forecast series of a target at a place, from the server's kml endpoint.
 */
public class Forecast {

    public interface ForecastReceivedListener {
        void onForecastReceivedListener(List<MonitorValue> values);
    }

    /** The listener gets null when there is no forecast. */
    public static void getForecastByLatLongTarget(Location location, Const.Api.ForecastTargetTypeEnum target, ForecastReceivedListener listener) {
        // A null start date keeps every entry.
        getForecastFromDateByLatLongTarget(null, location, target, listener);
    }

    /** Only the values from the given date on; a null date keeps them all. */
    public static void getForecastFromDateByLatLongTarget(final Date from, Location location, Const.Api.ForecastTargetTypeEnum target, final ForecastReceivedListener listener) {
        // The target is sent as its enum constant name.
        ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), target.name())
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        List<MonitorValue> values = new ArrayList<>();
                        // A successful answer with no body or no data also takes the else branch
                        // and is logged as not successful.
                        if (response.isSuccessful() && response.body() != null && response.body().dateEntryList != null) {
                            for (DataDateEntry entry : response.body().dateEntryList) {
                                if (entry.channels == null || entry.channels.isEmpty()) continue;
                                // Entries with no channels are skipped, as are entries dated
                                // before from. Entries dated exactly at from are kept.
                                if (from != null && entry.date.before(from)) continue;
                                // Only the first channel's id is used; further channels of the
                                // entry are ignored.
                                values.add(new MonitorValue(0, entry, entry.channels.get(0).id));
                            }
                        } else {
                            LogUtil.e("getForecast NotSuccessful " + call.request().url() + " " + response.code());
                        }
                        // Both an error status and a forecast with no usable entries reach the
                        // listener as null.
                        listener.onForecastReceivedListener(values.isEmpty() ? null : values);
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getForecast " + t + " " + call.request().url());
                        listener.onForecastReceivedListener(null);
                    }
                });
    }
}
