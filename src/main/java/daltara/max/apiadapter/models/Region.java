/*
 * Models a server region with its stations and fetches the region list through the shared Retrofit
 * service, reporting the outcome to a listener. The three listener interfaces are callbacks for
 * the results of asynchronous requests.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A region of the server with its stations.
 */
public class Region {
    /** Fetches the region's latest data; not saved. */
    public transient Data data = new Data(this);
    /** Fetches the region's latest index; not saved. */
    public transient Index index = new Index(this);

    private Integer regionId;
    private String name;
    @SerializedName("stations")
    private List<Station> stationsList;

    /**
     * Gets the parsed region list, or null on any kind of failure.
     */
    public interface RegionsReceivedListener {
        void onRegionsReceivedListener(List<Region> regions);
    }

    public interface RegionDataLatestReceivedListener {
        void onRegionDataLatestReceivedListener(Region region);
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(Region region);
    }

    public Integer getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }

    public List<Station> getStationsList() {
        return stationsList;
    }

    /** The listener gets the server's regions, or null when the request fails. */
    public static void getRegions(final RegionsReceivedListener regionsReceivedListener) {
        // enqueue runs the request asynchronously, so the listener is called later from a
        // callback, not before this method returns.
        ApiClient.getApi().getRegions().enqueue(new Callback<Regions>() {
            @Override
            public void onResponse(Call<Regions> call, Response<Regions> response) {
                Regions body = response.body();
                // An HTTP error status, an empty body and a network failure all give null, so the
                // listener cannot tell these cases apart.
                regionsReceivedListener.onRegionsReceivedListener(response.isSuccessful() && body != null ? body.getRegions() : null);
            }

            @Override
            public void onFailure(Call<Regions> call, Throwable t) {
                // Logs the failing URL before reporting null.
                LogUtil.e("getRegions " + t + " " + call.request().url());
                regionsReceivedListener.onRegionsReceivedListener(null);
            }
        });
    }

    @Override
    public String toString() {
        // A region whose JSON lacked stations reports 0.
        return "Region " + regionId + " " + name + " stations " + (stationsList == null ? 0 : stationsList.size());
    }
}
