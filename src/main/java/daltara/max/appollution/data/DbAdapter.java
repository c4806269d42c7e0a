package daltara.max.appollution.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import daltara.max.appollution.data.AppollutionContract.AboutPollutants;
import daltara.max.appollution.utils.LogUtil;

/**
 * A base Adapter class for the other db adapters.
 * Using the DbAdapter.DbHelper which handles creating and updating
 * the database.
 */
public abstract class DbAdapter {
    /**
     * Database creation sql statement
     */
    protected static final String TABLE_CREATE_StationFav =
            "CREATE TABLE StationFavs (" + // table
                    "StationFavId INTEGER ," + // primary key
                    "StationFavName TEXT NOT NULL UNIQUE," + // unique
                    "StationLatitude REAL NOT NULL ," + // no null
                    "StationLongitude REAL NOT NULL ," +// no null
                    "PRIMARY KEY (StationFavId , StationFavName)" +
                    ");";


    /**
     * StationId alone is the key, so replace() in createStationLocation overwrites a station with
     * the same id.
     */
    protected static final String TABLE_CREATE_StationLocation =
            "CREATE TABLE StationLocations (" + // table
                    "StationId INTEGER PRIMARY KEY ," + // primary key
                    "StationName TEXT NOT NULL ," + // no null
                    "StationLatitude REAL NOT NULL ," + // no null
                    "StationLongitude REAL NOT NULL ," + // no null
                    "RegionId TEXT NOT NULL" +
                    ");";


    /**
     * Rows are keyed by pollutant and localization, so each language has one row per pollutant.
     */
    protected static final String TABLE_CREATE_PollutantAbout =
            "CREATE TABLE PollutantAbouts (" + // table
                    AboutPollutants.COLUMN_PollId + " INTEGER ," + // primary key
                    AboutPollutants.COLUMN_Localization + " TEXT NOT NULL ," + // no null
                    AboutPollutants.COLUMN_WhatIs + " TEXT NOT NULL ," + // no null
                    AboutPollutants.COLUMN_Where + " TEXT NOT NULL ," +// no null
                    AboutPollutants.COLUMN_ImgName + " TEXT NOT NULL ," +// no null
                    AboutPollutants.COLUMN_Damage + " TEXT NOT NULL ," +// no null
                    "PRIMARY KEY (" + AboutPollutants.COLUMN_PollId + ", " + AboutPollutants.COLUMN_Localization + ")" +
                    ");";

    /**
     * Singleton helper that creates and upgrades the database.
     */
    protected static class DbHelper extends SQLiteOpenHelper {

        private static DbHelper sInstance; // for Singleton pattern

        /**
         * The method is synchronized, so the inner lock adds nothing. The application context is
         * kept, so no Activity is held.
         */
        public static synchronized DbHelper getInstance(Context context) { // for Singleton pattern
            if (sInstance == null) {
                // Double locking approach of instantiating singleton DbHelper object
                synchronized (DbHelper.class) {
                    if (sInstance == null) {
                        sInstance = new DbHelper(context.getApplicationContext());
                    }
                }

            }

            return sInstance;
        }

        private DbHelper(Context context) {
            // Raising the version runs onUpgrade. Every step except 3→4 drops all tables.
            super(context, "vaymaksAppPolution.db", null, 5); // database name, version 5
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE_StationFav);
            db.execSQL(TABLE_CREATE_PollutantAbout);
            db.execSQL(TABLE_CREATE_StationLocation);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.e("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

            // Only the 3→4 step keeps data. SQLite here cannot drop columns in place, so the table
            // is copied, dropped and renamed.
            if (oldVersion == 3 && newVersion == 4) {
                // the new favorites table has no latitude/longitude columns
                final String ALTER_TBL =
                        "CREATE TABLE StationFavs_altered (" +
                                "StationFavId INTEGER , " +
                                "StationFavName TEXT NOT NULL UNIQUE, " +
                                "PRIMARY KEY (StationFavId , StationFavName)" +
                                ");";
                db.execSQL(ALTER_TBL);//create new temp table
                String INSERT_DATA = "INSERT INTO StationFavs_altered (StationFavId , StationFavName)  SELECT StationFavId, StationFavName FROM StationFavs;";
                db.execSQL(INSERT_DATA);//copy data
                String DROP_TBL = "DROP TABLE IF EXISTS StationFavs";
                db.execSQL(DROP_TBL);//drop old table
                String UPDATE_TBL = "ALTER TABLE StationFavs_altered RENAME TO StationFavs;";
                db.execSQL(UPDATE_TBL);//rename the new table to the old name

            } else { // else: if oldVersion newVersion are not known to us:

                // drop all tables and make new ones
                db.execSQL("DROP TABLE IF EXISTS StationFavs");
                db.execSQL("DROP TABLE IF EXISTS PollutantAbouts");
                db.execSQL("DROP TABLE IF EXISTS StationLocations");
                // Create a new one.
                onCreate(db);
            }

        }

    }

    protected SQLiteDatabase db;
    protected DbHelper dbHelper;
    protected final Context context;

    /**
     * Open the database.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public DbAdapter open() throws SQLException {
        // Every adapter gets the same helper, so they all share one database connection.
        dbHelper = DbHelper.getInstance(context.getApplicationContext());
        db = dbHelper.getWritableDatabase(); // db has the database object
        // Must come before other statements run on this connection.
        db.enableWriteAheadLogging(); // allow concurrent reads and writes
        return this;
    }

    public void close() {
        // Closes the shared helper for every adapter, not just this one.
        dbHelper.close(); // close SQLiteOpenHelper
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public DbAdapter(final Context ctx) {
        this.context = ctx.getApplicationContext();
    }


}
