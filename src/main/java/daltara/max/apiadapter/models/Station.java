/*
 * Holds one station as Gson parses it, with its monitors and latest index entry, and offers
 * lookups over them by channel, pollutant and index id. Static helpers flatten a region list into
 * stations, find a station by id, and pick the nearest stations by distance. Sorting reorders the
 * station's own lists in place, either the latest index values or the monitors, by a given
 * pollutant order. Parcelling carries the scalar fields, the location and the latest index.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.comparators.monitors.SortIndexMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.monitors.SortMonitorsByPollIdsList;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A monitoring station with its monitors and its latest index.
 */
public class Station implements Parcelable {
    /** Fetches this station's data; not saved. */
    public transient Data data = new Data(this);

    private Integer stationId;
    private String name;
    private Location location;
    private Integer regionId;
    private String owner;
    @SerializedName("timebase")
    private Integer timeBase;
    /**
     * These defaults hold when JSON omits the keys, because Gson builds the object through the
     * no-argument constructor.
     */
    private Boolean active = true;
    private String category = "";
    private List<Monitor> monitors = new ArrayList<>();
    private IndexDateEntry indexLatest;

    public Station() {
    }

    public Station(int stationId, String name) {
        this.stationId = stationId;
        this.name = name;
    }

    public Station(int stationId, String name, Location location) {
        this(stationId, name);
        this.location = location;
    }

    public Station(int stationId, String name, double latitude, double longitude, int regionId) {
        this(stationId, name, new Location(latitude, longitude));
        this.regionId = regionId;
    }

    public Integer getStationId() {
        return stationId;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public String getOwner() {
        return owner;
    }

    public Integer getTimeBase() {
        return timeBase;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCategory() {
        return category;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        // Stores a copy, so later changes to the caller's list do not reach the station.
        this.monitors = new ArrayList<>(monitors);
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry indexLatest) {
        this.indexLatest = indexLatest;
    }

    public Monitor getMonitorByChannelId(Integer channelId) {
        for (Monitor monitor : monitors) {
            // Returns the first monitor with that channel; a null id matches none.
            if (monitor.getChannelId().equals(channelId)) return monitor;
        }
        return null;
    }

    public Monitor getMonitorByPollutantId(Integer pollutantId) {
        for (Monitor monitor : monitors) {
            // Takes the first monitor of the pollutant, whether or not it is a redirect.
            if (monitor.getPollutantId().equals(pollutantId)) return monitor;
        }
        return null;
    }

    /**
     * With redirect, the monitor that a redirect monitor of this pollutant stands for: the one of
     * the same pollutant that is not itself a redirect.
     */
    public Monitor getMonitorByPollutantId(Integer pollutantId, boolean redirect) {
        for (Monitor monitor : monitors) {
            // Example: with monitors A (pollutant 7, redirect) and then B (pollutant 7, not
            // redirect), redirect true returns B and redirect false returns A.
            if (monitor.getPollutantId().equals(pollutantId) && (!redirect || !monitor.isRedirectMonitor()))
                return monitor;
        }
        return null;
    }

    /** The index of an index id: the worst index for 321, else that pollutant's index. */
    public IndexValue getIndexByPollutantId(Integer indexPollId) {
        // A missing latest entry or a null id gives null before any lookup.
        if (indexLatest == null || indexPollId == null) return null;
        if (indexPollId == PollutantUtils.INDEX_WORST) return indexLatest.getWorstIndex();
        // Index ids are turned back into pollutant ids because the index values are keyed by
        // pollutant; plain pollutant ids are searched as given.
        Integer pollutantId = PollutantUtils.isIndexPollutant(indexPollId)
                ? PollutantUtils.getPollutantIdFromIndexPollId(indexPollId) : indexPollId;
        if (indexLatest.getIndexes() == null) return null;
        for (IndexValue indexValue : indexLatest.getIndexes()) {
            if (indexValue.getPollutantId().equals(pollutantId)) return indexValue;
        }
        return null;
    }

    /** Orders the index values (for an index id) or the monitors by the given pollutant order. */
    public void sortMonitorsByPollIdsList(Integer firstPollId, List<Integer> pollIds) {
        if (PollutantUtils.isIndexPollutant(firstPollId)) {
            // Without a latest index there is nothing to sort, so the call does nothing.
            if (indexLatest == null || indexLatest.getIndexes() == null) return;
            // the index values carry pollutant ids: the order is given in them
            List<Integer> ids = new ArrayList<>();
            for (Integer id : pollIds) {
                Integer pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(id);
                // Ids with no pollutant mapping are kept as they are, so they still take part in
                // the order.
                ids.add(pollutantId == null ? id : pollutantId);
            }
            Collections.sort(indexLatest.getIndexes(), new SortIndexMonitorsByPollIdsList(firstPollId, ids));
        } else {
            // The comparator gets its own copy of the order list.
            Collections.sort(monitors, new SortMonitorsByPollIdsList(firstPollId, new ArrayList<>(pollIds)));
        }
    }

    public static List<Station> getStationsFromRegions(List<Region> regions) {
        List<Station> stations = new ArrayList<>();
        // A null region list gives an empty list, and regions with no station list add nothing.
        if (regions == null) return stations;
        for (Region region : regions) {
            if (region.getStationsList() != null) stations.addAll(region.getStationsList());
        }
        return stations;
    }

    /** The station of that id, in the given region when regionId is not null; null if none. */
    public static Station getStationFromRegionsList(List<Region> regions, Integer regionId, Integer stationId) {
        for (Station station : getStationsFromRegions(regions)) {
            // A null regionId matches a station in any region; the first match in region order
            // wins.
            if (station.getStationId().equals(stationId)
                    && (regionId == null || regionId.equals(station.getRegionId())))
                return station;
        }
        return null;
    }

    /**
     * Keeps only stations with a non-empty location, sorts them by distance from `from`, and
     * returns at most maxCount of them. Example: maxCount 5 with three located stations returns
     * three. `from` needs a location, because every comparison measures from it.
     */
    public static List<Station> getClosestStationsSortedByDistance(final Station from, List<Station> stations, int maxCount) {
        List<Station> sorted = new ArrayList<>();
        for (Station station : stations) {
            if (station.getLocation() != null && !station.getLocation().isEmpty()) sorted.add(station);
        }
        Collections.sort(sorted, new Comparator<Station>() {
            @Override
            public int compare(Station s1, Station s2) {
                // Distances are computed again on each comparison rather than cached.
                return Double.compare(distance(from, s1), distance(from, s2));
            }
        });
        // Copies the sublist, so the result is not a view of the sorted list.
        return new ArrayList<>(sorted.subList(0, Math.min(maxCount, sorted.size())));
    }

    private static double distance(Station a, Station b) {
        float[] result = new float[1];
        // Android writes the distance in meters into result[0].
        android.location.Location.distanceBetween(a.location.getLatitude(), a.location.getLongitude(),
                b.location.getLatitude(), b.location.getLongitude(), result);
        return result[0];
    }

    @Override
    public String toString() {
        return "Station " + stationId + " " + name + " region " + regionId + " monitors " + monitors.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The monitors and the data helper are not written. The reading constructor must read the
        // fields in this same order and with the same types.
        dest.writeValue(stationId);
        dest.writeString(name);
        dest.writeParcelable(location, flags);
        dest.writeValue(regionId);
        dest.writeString(owner);
        dest.writeValue(timeBase);
        dest.writeValue(active);
        dest.writeString(category);
        dest.writeParcelable(indexLatest, flags);
    }

    /**
     * A station rebuilt here starts with the empty monitor list from the field initializer and a
     * new data helper.
     */
    protected Station(Parcel in) {
        stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // readParcelable with the class's loader restores the location, or null when none was
        // written.
        location = in.readParcelable(Location.class.getClassLoader());
        regionId = (Integer) in.readValue(Integer.class.getClassLoader());
        owner = in.readString();
        timeBase = (Integer) in.readValue(Integer.class.getClassLoader());
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        category = in.readString();
        indexLatest = in.readParcelable(IndexDateEntry.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
