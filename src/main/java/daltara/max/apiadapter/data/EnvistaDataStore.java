package daltara.max.apiadapter.data;

import daltara.max.apiadapter.models.Regions;

import rx.Observable;

/**
 * A source of the regions with their stations.
 */
public interface EnvistaDataStore {
    /**
     * Each implementation decides where the regions come from. Callers subscribe to the
     * Observable.
     */
    Observable<Regions> getRegions();
}
