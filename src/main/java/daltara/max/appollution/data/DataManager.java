/*
 * Keeps one process-wide in-memory cache of the latest advisory, the region list and a
 * user-defined station. Each listener-taking getter answers from the cache unless the cache is
 * null or a refresh is forced; otherwise it fetches through Advisory or Region, stores the result,
 * and then calls the caller's listener. A successful region fetch also replaces every row in the
 * StationLocations table with the stations of the new regions, and starts latest-data and
 * latest-index requests for each region. The instance is created when the class loads, so both
 * accessors return that object.
 */
package daltara.max.appollution.data;

import android.support.annotation.Nullable;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

public class DataManager {

    private static DataManager mInstance = new DataManager();

    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /**
     * The first null check runs without a lock, but mInstance is already set at class
     * initialization, so this returns the same object as getInstance.
     */
    public static DataManager getInstanceUsingDoubleLocking() {
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        
        return mInstance;
    }

    private DataManager() {
        // nothing to do
    }


    // advisory
    private Advisory advisoryGlobal;

    /**
     * Returns the cached advisory without fetching; it is null until a fetch or setAdvisoryGlobal
     * stores one.
     */
    public Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }

    /**
     * With a cached advisory and no forced refresh, the listener is called at once on the caller's
     * thread. Otherwise it is called from inside Advisory.getAdvisory's callback, after the cache
     * is updated.
     */
    public void getAdvisoryGlobal(@Nullable Boolean isForceRefresh, final Advisory.AdvisoryReceivedListener advisoryReceivedListener) {
        if (isForceRefresh == null) isForceRefresh = false; // null treated as false
        if (advisoryGlobal != null && !isForceRefresh) {
            advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
        } else { // either advisoryGlobal == null, we should request or fresh data requested explicitly by isForceRefresh
            Advisory.getAdvisory(new Advisory.AdvisoryReceivedListener() {
                @Override
                public void onAdvisoryReceivedListener(Advisory advisory) {
                    // Whatever arrives is cached, even null, so a null result makes the next call
                    // fetch again.
                    advisoryGlobal = advisory; // get new advisory
                    advisoryReceivedListener.onAdvisoryReceivedListener(advisory); // return the new received Advisory
                }
            });
        }
    }

    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }

    // regionList
    private List<Region> regionListGlobal;

    /**
     * Returns the cached list without fetching; it is null until a fetch or setRegionListGlobal
     * stores one.
     */
    public List<Region> getRegionListGlobal() {
        return regionListGlobal;
    }

    /**
     * Same cache-or-fetch rule as getAdvisoryGlobal, but a fetched list is also written to the
     * database before the listener runs.
     */
    public void getRegionListGlobal(@Nullable Boolean isForceRefresh, final Region.RegionsReceivedListener regionsReceivedListener) {
        if (isForceRefresh == null) isForceRefresh = false; // null treated as false
        if (regionListGlobal != null && !isForceRefresh) {
            regionsReceivedListener.onRegionsReceivedListener(regionListGlobal);
        } else { // regionListGlobal == null, we should request regionListGlobal or fresh data requested explicitly by isForceRefresh
            Region.getRegions(new Region.RegionsReceivedListener() {
                @Override
                public void onRegionsReceivedListener(List<Region> regionList) {
                    // A null result leaves the previous cached list and the database rows
                    // untouched, and the caller receives null.
                    if (regionList == null) {
                        regionsReceivedListener.onRegionsReceivedListener(null); // the wanted regionList received but is null
                        return;
                    } else { // regionList
                        LogUtil.e("received regionList.size=" + regionList.size());
                        regionListGlobal = regionList;
                        // Deletes all stored station locations and then re-inserts one row per
                        // station of every region. createStationLocation uses replace, so when two
                        // stations share an id, the last one written wins.
                        StationLocationDbAdapter dbAdapter = new StationLocationDbAdapter(ApplicationMy.getAppContext()); // write station locations to db
                        dbAdapter.open();
                        dbAdapter.deleteAllStationLocations(); // delete old StationLocations
                        LogUtil.e( "for regionList requests(Index + Data)");
                        List<Station> stationListOfRegion;

                        for (Region region : regionList) {
                            stationListOfRegion = region.getStationsList();
                            for (Station station : stationListOfRegion) {
                                // open is called again for each station; it fetches the singleton
                                // DbHelper and its writable database, so no second connection is
                                // made.
                                dbAdapter.open();
                                dbAdapter.createStationLocation(
                                        station.getStationId(),
                                        station.getName(),
                                        station.getLocation().getLatitude(),
                                        station.getLocation().getLongitude(),
                                        station.getRegionId());
                            }

                            // for each region : request Data,Index the last of all station in this region
                            region.data.getLatestDataAllByRegionId( // request for Data
                                    region,
                                    ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), // time backward to get station
                                    new Region.RegionDataLatestReceivedListener() {
                                        // The callback is empty, so the per-region data and index
                                        // requests are started without waiting and their results
                                        // are not handled here.
                                        @Override
                                        public void onRegionDataLatestReceivedListener(Region region_) {

                                        }
                                    });
                            region.index.getLatestIndexAllByRegionId( // request for Index
                                    region,
                                    ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), // time backward to get station
                                    new Region.RegionIndexLatestReceivedListener() {
                                        @Override
                                        public void onRegionIndexLatestReceivedListener(Region region_) {

                                        }
                                    });
                        }
                        // Closes the shared helper only after every station row has been written.
                        dbAdapter.close();
                    }
                    // Runs after the database rewrite and after all region requests have been
                    // issued, not after those requests finish.
                    regionsReceivedListener.onRegionsReceivedListener(regionListGlobal);
                }
            });
        }
    }

    public void setRegionListGlobal(List<Region> regionList) {
        regionListGlobal = regionList;
    }


    // A station defined by the user (not one of the stations saved in db)
    private Station virtualStation;

    /**
     * The station set by setVirtualStation, or null if none has been set; the database adapters do
     * not read or store it.
     */
    public Station getVirtualStation() {
        return virtualStation;
    }

    public void setVirtualStation(Station sta) {
        virtualStation = sta;
    }
}
