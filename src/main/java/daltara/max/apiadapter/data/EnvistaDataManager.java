/*
 * Process-wide holder for state the data layer shares: the Android Context, a cached advisory,
 * cached regions and a virtual station. The advisory and regions lookups return the cached value
 * unless it is missing or a refresh is forced; otherwise they fetch through Advisory or
 * EnvistaDataRepository. setContext must run before any regions load, because the local store
 * finds its file through getInstance().getContext(). Regions observables are subscribed on the io
 * scheduler and delivered on the Android main thread.
 */
package daltara.max.apiadapter.data;

import android.content.Context;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.data.repositories.EnvistaDataRepository;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnvistaDataManager {
    private Station virtualStation;
    /**
     * Created eagerly when the class loads, so both accessors return this instance; nothing in
     * this class sets it back to null.
     */
    private static EnvistaDataManager mInstance = new EnvistaDataManager();

    public static synchronized EnvistaDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new EnvistaDataManager();
        }
        return mInstance;
    }

    public static EnvistaDataManager getInstanceUsingDoubleLocking() {
        if (mInstance == null) {
            synchronized (EnvistaDataManager.class) {
                if (mInstance == null) {
                    mInstance = new EnvistaDataManager();
                }
            }
        }
        return mInstance;
    }

    private EnvistaDataManager() {
    }

    private Advisory advisoryGlobal;
    private Regions regions;
    private Context context;

    //    region advisory
    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }

    public Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }

    public void getAdvisoryGlobal(@Nullable Boolean isForcingRefresh, final Advisory.AdvisoryReceivedListener advisoryReceivedListener) {

        // A null flag counts as false, so passing null means "use the cache if present".
        isForcingRefresh = isForcingRefresh == null ? false : isForcingRefresh;
        // On a cache hit the listener is called synchronously, before this method returns.
        if (advisoryGlobal != null && !isForcingRefresh) {
            advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
            return;
        }

        // no cached advisory or refresh forced: fetch a new one
        Advisory.getAdvisory(new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory advisory) {

                // The fetched advisory replaces the cache before the listener sees it, so later
                // calls that do not force a refresh reuse it.
                advisoryGlobal = advisory;

                advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
            }
        });
    }
    //endregion advisory

    //region regions
    public void setRegions(Regions regionListGlobal) {
        this.regions = regionListGlobal;
    }

    public Regions getRegions() {
        return regions;
    }

    public Observable<Regions> getRegions(@Nullable Boolean isForcingRefresh, @Nullable Region.RegionsReceivedListener regionsReceivedListener) {
        isForcingRefresh = isForcingRefresh == null ? false : isForcingRefresh;

        // The cache counts only when it holds a non-empty list; an empty list falls through to a
        // fetch even without forcing.
        if (regions != null && regions.getRegions() != null
                && regions.getRegions().size() != 0 && !isForcingRefresh) {

            // The listener is notified only on this cache path; after a fetch the results reach
            // the caller only through the returned observable.
            if (regionsReceivedListener != null)
                regionsReceivedListener.onRegionsReceivedListener(regions.getRegions());
            return Observable.just(regions);
        }


        // The fetch merges local file and remote results, so subscribers may receive two
        // emissions. Nothing here stores the result into the cached regions field. A remote error
        // is delivered after the local regions, not in their place.
        return EnvistaDataRepository.getInstance().getRegions()
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true);

    }

    /**
     * Uses the cached regions field; before it is set, the regions are loaded first.
     */
    public Observable<Region> updateDataIndexForRegion() {
        // On the loading path only the first regions emitted by the merged local and remote fetch
        // are kept and stored through setRegions, so later calls skip the load.
        Observable<Regions> loaded = regions != null ? Observable.just(regions)
                : EnvistaDataRepository.getInstance().getRegions().first().doOnNext(this::setRegions);
        // getRegionLatestData starts the per-region requests when this lambda runs and then emits
        // each Region.
        return loaded.flatMap(r -> EnvistaDataRepository.getInstance().getRegionLatestData(r))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Region> updateDataIndexForRegions() {
        // Unlike updateDataIndexForRegion, this relies on the cached regions already being set,
        // and it asks a new remote store only for latest data, not the index.
        return new RemoteEnvistaDataStore().getRegionLatestData(regions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void setRegionListGlobal(List<Region> regionListGlobal) {
        // Replaces the list inside the existing Regions object, so regions must already be set
        // before this is called.
        regions.setRegions(regionListGlobal);
    }
    //    endregion regions


    public Station getVirtualStation() {
        return virtualStation;
    }

    public void setVirtualStation(Station virtualStation) {
        this.virtualStation = virtualStation;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
