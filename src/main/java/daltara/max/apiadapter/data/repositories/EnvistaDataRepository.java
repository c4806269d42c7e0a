/*
 * Single entry point combining the local file store and the remote store. getRegions merges both
 * sources, so a subscriber can see the cached file first and then the network result, with a
 * remote failure reported only after the local emission. The latest-data path pairs the data and
 * index streams for the same Regions, which starts both sets of per-region requests.
 */
package daltara.max.apiadapter.data.repositories;

import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func2;

public class EnvistaDataRepository implements EnvistaDataStore {
    /**
     * Eager singleton built with the no-arg constructor, so both stores are always new default
     * instances.
     */
    private static final EnvistaDataRepository instance = new EnvistaDataRepository();
    private RemoteEnvistaDataStore mRemoteEnvistaDataStore;
    private LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;

    public static EnvistaDataRepository getInstance() {
        return instance;
    }

    private EnvistaDataRepository() {
        // The fields are still null during construction, so both default stores are always created
        // here.
        if (mLocalFileEnvistaDataStore == null)
            mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();

        if (mRemoteEnvistaDataStore == null)
            mRemoteEnvistaDataStore = new RemoteEnvistaDataStore();
    }

    private EnvistaDataRepository(LocalFileEnvistaDataStore localFileEnvistaDataStore, RemoteEnvistaDataStore remoteEnvistaDataStore) {

        // Defaults are filled in only when both arguments are null; a single null argument is kept
        // as null.
        if (localFileEnvistaDataStore == null && remoteEnvistaDataStore == null) {
            localFileEnvistaDataStore = new LocalFileEnvistaDataStore();
            remoteEnvistaDataStore = new RemoteEnvistaDataStore();
        }

        mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
        mRemoteEnvistaDataStore = remoteEnvistaDataStore;
    }

    @Override
    public Observable<Regions> getRegions() {
        // Both getRegions calls run here, so the local file is read at call time, not at
        // subscription; any remote error is held back until the local side completes.
        return Observable.mergeDelayError(mLocalFileEnvistaDataStore.getRegions(), mRemoteEnvistaDataStore.getRegions());
    }


    public Observable<Region> getRegionLatestData(@NotNull final Regions regions) {
        // zip pairs Region n of the data stream with Region n of the index stream. Both emit the
        // same list in the same order, so each pair holds one object twice and the first is
        // returned. Both argument methods start their per-region calls as soon as they are invoked
        // here.
        return Observable.zip(mRemoteEnvistaDataStore.getRegionLatestData(regions),
                mRemoteEnvistaDataStore.getRegionLatestIndex(regions),
                new Func2<Region, Region, Region>() {
                    @Override
                    public Region call(Region region, Region region2) {
                        return region;
                    }
                });
    }

    public Observable<Region> getRegionLatestIndex(@NotNull final Regions regions) {
        return mRemoteEnvistaDataStore.getRegionLatestIndex(regions);
    }

    public class CategoriesRepository {
    }
}
