/*
 * Defines the shared names a content provider and its clients use to reach the app's tables: one
 * nested BaseColumns class per table, each holding its table name, column names, content URIs and
 * cursor MIME types. Every table URI is BASE_CONTENT_URI plus the table name, and each table also
 * gets a "Like" variant with one more segment. LogInDetails adds helpers that build per-item URIs
 * and helpers that read values back from fixed path positions or query parameters, so each builder
 * and its reader must agree on where a value sits. Dates go through normalizeDate before being put
 * into a URI.
 */
package daltara.max.appollution.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.Time;

/**
 * Defines table and column names for the Appollution database.
 */
public class AppollutionContract {


    // The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.
    public static final String CONTENT_AUTHORITY = "app.daltara.max.Northlincs.data.provider";

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    // the content provider.
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);


    // Inner class that defines the contents of the example table
    public static class ExampleTables implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("ExampleTables").build();

        /**
         * appendEncodedPath adds "Like" as given, without escaping, producing
         * .../ExampleTables/Like; this segment is spelled differently from the "LIKE" segment that
         * the LogInDetails builders append.
         */
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath("ExampleTables")
                .appendEncodedPath("Like")
                .build();

        /**
         * MIME type for a cursor over many rows, in the form
         * vnd.android.cursor.dir/<authority>/ExampleTables.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/ExampleTables";
        /**
         * MIME type for a cursor over a single row, using the item base type instead of the dir
         * base type.
         */
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/ExampleTables";

        public static final String TABLE_NAME = "ExampleTables";

        public static final String COLUMN_StationName = "";

        public static final String COLUMN_StationId = "";

        public ExampleTables() {
        }

    }

    /**
     * Names for the favorite-stations table, with URIs and MIME types built the same way as for
     * the other tables.
     */
    public static class FavoriteStations implements BaseColumns {
        public FavoriteStations() {
        }

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("FavoriteStations").build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath("FavoriteStations")
                .appendEncodedPath("Like")
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/FavoriteStations";
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/FavoriteStations";

        public static final String TABLE_NAME = "FavoriteStations";

        public static final String COLUMN_Name = "Name";

        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Latitude = "Latitude";
        public static final String COLUMN_Longitude = "Longitude";


    }

    /**
     * Names for the station-locations table; RegionId is the only column here that
     * FavoriteStations lacks.
     */
    public static class LocationStations implements BaseColumns {
        public LocationStations() {
        }

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("LocationStations").build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath("LocationStations")
                .appendEncodedPath("Like")
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/LocationStations";
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/LocationStations";

        public static final String TABLE_NAME = "LocationStations";

        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Latitude = "Latitude";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_RegionId = "RegionId";


    }

    /**
     * Names for the pollutant descriptions table. DbAdapter builds the CREATE TABLE statement for
     * PollutantAbouts from these column constants, so changing a value here changes the SQL
     * schema.
     */
    public static class AboutPollutants implements BaseColumns {
        public AboutPollutants() {
        }

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("AboutPollutants").build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath("AboutPollutants")
                .appendEncodedPath("Like")
                .build();
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/AboutPollutants";
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/AboutPollutants";

        public static final String TABLE_NAME = "AboutPollutants";

        public static final String COLUMN_PollId = "PollId";
        public static final String COLUMN_Localization = "Localization";
        public static final String COLUMN_WhatIs = "WhatIs";
        /**
         * The string value, not the constant's name, is the column name stored in the database, so
         * changing it would need a schema migration.
         */
        public static final String COLUMN_Where = "Wheree";
        public static final String COLUMN_ImgName = "ImgName";
        public static final String COLUMN_Damage = "Damage";


    }


    /**
     * Appollution LogInDetail schema class
     */
    public static class LogInDetails implements BaseColumns {
        /**
         * Collection URI for login details; the builders below append address, id or date segments
         * to it.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("LogInDetails").build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon()
                .appendPath("LogInDetails")
                .appendEncodedPath("Like")
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/LogInDetails";
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/LogInDetails";

        public static final String TABLE_NAME = "LogInDetails";

        public static final String COLUMN_ADDRESS = "Address";
        public static final String COLUMN_NICK_NAME = "NickName";
        public static final String COLUMN_USER_NAME = "UserName";
        public static final String COLUMN_PASSWORD = "Password";
        public static final String COLUMN_ENVI_DATA_SOURCE = "EnviDataSource";
        public static final String COLUMN_IS_ENVISTA = "IsEnvista";
        public static final String COLUMN_PORT = "Port";

        /**
         * Appends the row id as the last segment, e.g. id 7 gives .../LogInDetails/7.
         */
        public static Uri buildLogInDetailsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Gives .../LogInDetails/LIKE/<Address>. appendPath encodes the address, so a "/" inside
         * it stays in one segment. The address sits at path index 2 here, not index 1.
         */
        public static Uri buildUriWithLikeAddress(String Address) {
            return CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(Address).build();
        }

        /**
         * Same path as buildUriWithLikeAddress, plus the query parameter IsEnvista=1 for true and
         * 0 for false. A null isEnvista throws NullPointerException when it is unboxed.
         */
        public static Uri buildUriWithLikeAddress_isEnvista(String Address, Boolean isEnvista) {
            String isEnv = "0";
            if (isEnvista)
                isEnv ="1";
            return CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(Address).appendQueryParameter(COLUMN_IS_ENVISTA, isEnv).build();
        }

        /**
         * Gives .../LogInDetails/<Address>, with the address at path index 1, where
         * getAddressFromUri reads it.
         */
        public static Uri buildUriWithAddress(String Address) {
            return CONTENT_URI.buildUpon().appendPath(Address).build();
        }

        public static Uri buildUriWithAddress_isEnvista(String Address, Boolean isEnvista) {
            String isEnv = "0";
            if (isEnvista)
                isEnv ="1";
            return CONTENT_URI.buildUpon().appendPath(Address).appendQueryParameter(COLUMN_IS_ENVISTA, isEnv).build();
        }

        /**
         * getPathSegments returns decoded segments and index 0 is "LogInDetails". A URI with fewer
         * than two segments throws IndexOutOfBoundsException.
         */
        public static String getAddressFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Gives .../LogInDetails/<addresst>/<start-of-day millis>. getLocationSettingFromUri reads
         * segment 1 and getDateFromUri reads segment 2.
         */
        public static Uri buildWeatherLocationWithDate(String addresst, long startDate) {
            return CONTENT_URI.buildUpon().appendPath(addresst)
                    .appendPath(Long.toString(normalizeDate(startDate))).build();
        }

        /**
         * Reads the same position as getAddressFromUri.
         */
        public static String getLocationSettingFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Throws NumberFormatException if segment 2 is not a decimal long, and
         * IndexOutOfBoundsException if there is no segment 2.
         */
        public static long getDateFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(2));
        }

        /**
         * Stores the normalized date as a query parameter keyed by COLUMN_ADDRESS ("Address"), not
         * as a path segment. getStartDateFromUri reads that same key.
         */
        public static Uri buildWeatherLocationWithStartDate(String locationSetting, long startDate) {
            long normalizedDate = normalizeDate(startDate);
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendQueryParameter(COLUMN_ADDRESS, Long.toString(normalizedDate)).build();
        }

        /**
         * Returns 0 when the parameter is missing or empty, so callers cannot tell an absent date
         * from epoch 0.
         */
        public static long getStartDateFromUri(Uri uri) {
            String dateString = uri.getQueryParameter(COLUMN_ADDRESS);
            if (null != dateString && dateString.length() > 0)
                return Long.parseLong(dateString);
            else
                return 0;
        }

        /**
         * Sets a Time to the given instant, takes its Julian day using the Time's UTC offset, then
         * setJulianDay returns the millis of that day's start. For example, an instant at 15:30
         * local time maps to 00:00 of the same local day, so any two instants on one day give
         * equal values.
         */
        public static long normalizeDate(long startDate) {
            // normalize the start date to the beginning of the day
            Time time = new Time();
            time.set(startDate);
            int julianDay = Time.getJulianDay(startDate, time.gmtoff);
            return time.setJulianDay(julianDay);
        }

    }
}
