/*
 * Fetches the advisory list asynchronously through the Retrofit API and passes the parsed body to
 * one listener. Every outcome reaches the listener exactly once, with null standing for an error
 * status or a transport failure.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The advisory notices that the map shows in its ticker.
 */
public class Advisory {

    public interface AdvisoryReceivedListener {
        void onAdvisoryReceivedListener(Advisory advisory);
    }

    /**
     * Gson fills this from the JSON "items" array; it stays null when the key is absent.
     */
    @SerializedName("items")
    private List<AdvisoryItem> advisoryItemList;

    public List<AdvisoryItem> getAdvisoryItemList() {
        return advisoryItemList;
    }

    public static class AdvisoryItem {
        private String title;
        private String message;
        private Date date;

        /** The text shown to the user. */
        @Override
        public String toString() {
            // With no title, only the message is shown, and a null message prints as "null". Title
            // "Smog" with message "Stay in" gives "Smog: Stay in".
            return title == null || title.isEmpty() ? String.valueOf(message) : title + ": " + message;
        }
    }

    /** The listener gets null when the request fails. */
    public static void getAdvisory(final AdvisoryReceivedListener advisoryReceivedListener) {
        ApiClient.getApi().getAdvisory().enqueue(new Callback<Advisory>() {
            @Override
            public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                if (!response.isSuccessful()) {
                    LogUtil.e("getAdvisory NotSuccessful " + call.request().url() + " " + response.code());
                }
                // On an error status the failure is logged first and then the listener still gets
                // called, with null.
                advisoryReceivedListener.onAdvisoryReceivedListener(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<Advisory> call, Throwable t) {
                LogUtil.e("getAdvisory " + t + " " + call.request().url());
                advisoryReceivedListener.onAdvisoryReceivedListener(null);
            }
        });
    }
}
