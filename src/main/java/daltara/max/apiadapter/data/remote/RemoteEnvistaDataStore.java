/*
 * Fetches regions from the web API and writes every result to the local JSON file as it passes
 * through, so the next local read returns it. The latest-data and latest-index methods call
 * per-region methods on each Region's data and index objects with the configured hours-back value.
 * They then emit the same Region objects. What those calls produce is not carried in the returned
 * stream.
 */
package daltara.max.apiadapter.data.remote;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

public class RemoteEnvistaDataStore implements EnvistaDataStore {

    /**
     * Neither constructor applies field injection. Unless AppComponent.inject is called on the
     * instance, the fallback in the no-arg constructor supplies the store.
     */
    @Inject
    LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;

    public RemoteEnvistaDataStore() {
        // Injection has not happened yet during construction, so this check always finds null and
        // creates a new local store; a later inject replaces it.
        if (mLocalFileEnvistaDataStore == null) {
            mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();
        }
    }

    public RemoteEnvistaDataStore(LocalFileEnvistaDataStore localFileEnvistaDataStore) {
        mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
    }

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from remote");
        // The save runs inside doOnNext, on the thread that delivers the response, before
        // downstream subscribers receive the emission.
        return ApiClient.getApi().getRegionsObservable()
                .doOnNext(new Action1<Regions>() {
                    @Override
                    public void call(Regions r) {
                        r.source = RemoteEnvistaDataStore.this.getClass().getSimpleName();
                        LogUtil.e(r.source + " received");
                        mLocalFileEnvistaDataStore.saveRegionsToFile(r);

                    }
                });
    }


    /**
     * The per-region calls run eagerly, when this method is called rather than on subscription.
     * Regions with a null list skip the loop and emit nothing.
     */
    public Observable<Region> getRegionLatestData(@NotNull final Regions regions) {
        if (regions.getRegions() != null) {
            for (Region region : regions.getRegions()) {
                region.data.getLatestDataAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation());
            }
        }

        // Each Region is emitted once, in list order, and the stream completes after the last one.
        return regions.getRegions() == null ? Observable.<Region>empty() : Observable.from(regions.getRegions());

    }

    /**
     * Same shape as getRegionLatestData, but it drives the index lookups instead of the data
     * lookups.
     */
    public Observable<Region> getRegionLatestIndex(@NotNull final Regions regions) {

        if (regions.getRegions() != null) {
            for (Region region : regions.getRegions()) {
                region.index.getLatestIndexAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation());
            }
        }
        return regions.getRegions() == null ? Observable.<Region>empty() : Observable.from(regions.getRegions());
    }


    public Observable<Regions> getRegionsLatestData(@NotNull final Regions regions) {
        LogUtil.e("Try Load from remote");

        // Requires a non-null region list; all regions go out together as a single Regions
        // emission.
        for (Region region : regions.getRegions()) {
            region.data.getLatestDataAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation());

        }
        return Observable.just(regions);
    }

}
