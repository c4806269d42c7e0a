package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Per-region index fetcher, the sibling of Data: the server answers with the region whose
 * stations carry their latest index, which is copied to the region's own stations by id.
 */
public class Index {

    /**
     * The region is not kept. Each call takes its own region.
     */
    public Index(Region region) {
    }

    /** The listener always gets the region, whether or not its indexes were updated. */
    public void getLatestIndexAllByRegionId(final Region region, Integer hoursBack, final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener) {
        // Indexes are written into the given region's stations in place.
        ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), hoursBack).enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if (response.isSuccessful()) {
                    setIndexes(region, response.body());
                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code());
                }
                // This is called on errors too, with the region left as it was.
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t + " " + call.request().url());
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });
    }

    /** Blocking variant: call it off the main thread. */
    public Region getLatestIndexAllByRegionId(final Region region, Integer hoursBack) {
        // execute() blocks the thread, and Android forbids network on the main thread. A failed
        // status or IO error only logs and returns the region unchanged.
        try {
            Response<Region> response = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), hoursBack).execute();
            if (response.isSuccessful()) setIndexes(region, response.body());
        } catch (IOException e) {
            LogUtil.e("getLatestIndexAllByRegionId " + e);
        }
        return region;
    }

    private static void setIndexes(Region region, Region answer) {
        // Nothing changes if either side has no station list.
        if (answer == null || answer.getStationsList() == null || region.getStationsList() == null) return;
        for (Station indexed : answer.getStationsList()) {
            for (Station station : region.getStationsList()) {
                // Every station with a matching id gets the index. Stations missing from the
                // answer keep their old index.
                if (station.getStationId().equals(indexed.getStationId())) {
                    station.setIndexLatest(indexed.getIndexLatest());
                }
            }
        }
    }
}
