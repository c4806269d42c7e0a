package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the station locations table.
 */
public class StationLocationDbAdapter extends DbAdapter {



// --------------------
// station locations:

    /**
     * Create or replace a station_location using the values provided as parameters.
     *
     * @param StId
     * @param Name
     * @param Latitude
     * @param Longitude
     * @param RegionId
     * @return long row id, or -1 if failed
     */
    public long createStationLocation(int StId, String Name, double Latitude, double Longitude, int RegionId) {

        ContentValues initialValues = new ContentValues();
        // Column names must match TABLE_CREATE_StationLocation exactly.
        initialValues.put("StationId", StId);
        initialValues.put("StationName", Name);
        initialValues.put("StationLatitude", Latitude);
        initialValues.put("StationLongitude", Longitude);
        initialValues.put("RegionId", RegionId);
        // replace() deletes any row with the same StationId first. It returns -1 on failure
        // instead of throwing.
        return db.replace("StationLocations", null, initialValues);
    }


    /**
     * Delete the station_location by its id
     *
     * @param StId of station to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteStationLocationByStId(int StId) {


        // StId is an int, so joining it into the where clause stays plain numeric SQL.
        return db.delete("StationLocations", "StationId"
                + "=" + StId, null) > 0;
    }

    /**
     * Returns false when the table was already empty, not only on failure.
     */
    public boolean deleteAllStationLocations() {

        return db.delete("StationLocations", null, null) > 0;
    }

    /**
     * Return a Cursor over the list of all station_location in the database
     *
     * @return Cursor over all stations
     */
    public Cursor getCursorAllStationLocations() {

        return db.query("StationLocations", new String[]{"StationId",
                "StationName",
                "StationLatitude", "StationLongitude",
                "RegionId"},
                null, null, null, null, null);
    }

    public List<Station> getAllStationLocations() {

        List<Station> allStationLocations = new ArrayList<Station>();

        // The column order must match the indexes read in cursorToStationLocation.
        Cursor cursor = db.query("StationLocations", new String[]{"StationId",
                        "StationName",
                        "StationLatitude", "StationLongitude",
                        "RegionId"},
                null, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Station station = cursorToStationLocation(cursor);
                allStationLocations.add(station);
            } while (cursor.moveToNext()); // move to next row and continue

            cursor.close();
            return allStationLocations;
        } else {
            cursor.close();
            return allStationLocations;
        }

    }

    /**
     * @param closeToStation_ to calculate distance from
     * @param inputMaxCount   max count of the desired list, null to get whole
     * @return list of all station_location sorted by distance from a station
     */
    public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station closeToStation_, Integer inputMaxCount) {


        List<Station> allStationLocations = new ArrayList<Station>();

        //query from db all stationLocation
        Cursor cursor = db.query("StationLocations", new String[]{"StationId",
                        "StationName",
                        "StationLatitude", "StationLongitude",
                        "RegionId"},
                null, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Station station = cursorToStationLocation(cursor);
                allStationLocations.add(station);
            } while (cursor.moveToNext()); // move to next row and continue

            cursor.close();
            // With no limit given, lists of 50 or more are cut to the closest half. For example,
            // 80 stations give 40.
            if (inputMaxCount != null)
                return Station.getClosestStationsSortedByDistance(closeToStation_, allStationLocations, inputMaxCount);
            else {
                if (allStationLocations.size() < 50)
                    return Station.getClosestStationsSortedByDistance(closeToStation_, allStationLocations, allStationLocations.size());
                else
                    return Station.getClosestStationsSortedByDistance(closeToStation_, allStationLocations, allStationLocations.size() / 2);
            }
        } else {
            // No rows gives an empty list. The sort and the limit are skipped.
            cursor.close();
            return allStationLocations;
        }


    }

    public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station station) {
        return getAllStationLocationsSortedByDistanceFromStation(station, null);
    }

    /**
     * @param cursor positioned at a station_location row
     * @return station
     */
    protected Station cursorToStationLocation(Cursor cursor) {

        // Reads by position: 0 id, 1 name, 2 latitude, 3 longitude, 4 region id. RegionId is
        // stored as TEXT and read back with getInt.
        return new Station(
                cursor.getInt(0), // columnIndex
                cursor.getString(1),
                cursor.getDouble(2),
                cursor.getDouble(3),
                cursor.getInt(4)
        );
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public StationLocationDbAdapter(final Context ctx) {
        super(ctx);
    }
}
