package daltara.max.appollution;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;

/**
 * The app: sets up the API client (flavour, hours back, server) and gives the app's Context to
 * the classes that need one.
 */
public class ApplicationMy extends Application {
    private static ApplicationMy instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getAppContext and getContext work from here on; before this point
        // getContext returns null.
        instance = this;
        EnvistaDataManager.getInstance().setContext(this);
        EnviApi.setFlavor(BuildConfig.FLAVOR);
        // The API client is set up here, at app start, before any screen is shown.
        EnviApi.setHoursBackLatestData_IndexStation(getResources().getInteger(R.integer.HoursBackLatestData_IndexStation));
        EnviApi.setServer(getString(R.string.envista_base_url), getString(R.string.envista_token));
        setDefaultAppTimeZone();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Synchronized, so that callers on two threads get the one tracker rather than two.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics_global_tracker);
        }
        return mTracker;
    }

    /** Applies the saved data time representation: values stamped at the end or the beginning of their period. */
    public void setDefaultAppTimeZone() {
        // With nothing saved this is true, and values are stamped at the end of their period.
        isTimeEnding = getSharedPreferences("Vaymaks", MODE_PRIVATE).getBoolean("DataTimeRepresentation_isTimeEnding", true);
    }

    /**
     * Static, so it can be read without the instance; each onCreate sets it again from the
     * preferences.
     */
    private static boolean isTimeEnding = true;

    public static boolean isTimeEnding() {
        return isTimeEnding;
    }
}
