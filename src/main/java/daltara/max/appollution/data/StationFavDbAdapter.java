/*
 * Keeps the user's favourite stations and places as rows of the StationFavs table, through the db
 * handle that DbAdapter holds, so callers call open() before each use and close() after. A place
 * is stored under the invalid station id, so rows are told apart by id and name together, and a
 * null location is stored as 0, 0.
 */
package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * My stations: the favourite stations and places, in the StationFavs table. A name is stored once.
 */
public class StationFavDbAdapter extends DbAdapter {

    public StationFavDbAdapter(Context ctx) {
        super(ctx);
    }

    /** Stores the favourite; returns its row id, or -1 when one of that id and name is there already. */
    public long createStationFav(int stationId, String name, Location location) {
        ContentValues values = new ContentValues();
        values.put("StationFavId", stationId);
        values.put("StationFavName", name);
        values.put("StationLatitude", location == null ? 0 : location.getLatitude());
        values.put("StationLongitude", location == null ? 0 : location.getLongitude());
        // CONFLICT_IGNORE turns a row that breaks a table constraint into a no-op instead of an
        // error, so adding the same favourite twice leaves one row.
        return db.insertWithOnConflict("StationFavs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean deleteStationFav(int stationId, String name) {
        // Both id and name must match, so places that share the invalid id are removed one at a
        // time; true means at least one row went.
        return db.delete("StationFavs", "StationFavId = ? AND StationFavName = ?", new String[]{String.valueOf(stationId), name}) > 0;
    }

    public List<Station> getAllStationFavs() {
        List<Station> stations = new ArrayList<>();
        // Rows come sorted by name, columns are read by their place in the projection (0 to 3),
        // and the try closes the cursor even when a read throws.
        try (Cursor cursor = db.query("StationFavs", new String[]{"StationFavId", "StationFavName", "StationLatitude", "StationLongitude"},
                null, null, null, null, "StationFavName")) {
            while (cursor.moveToNext()) {
                stations.add(new Station(cursor.getInt(0), cursor.getString(1), new Location(cursor.getDouble(2), cursor.getDouble(3))));
            }
        }
        return stations;
    }
}
