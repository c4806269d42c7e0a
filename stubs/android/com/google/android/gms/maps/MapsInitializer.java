package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps' initializer: keeps the app's Context for the map's resources.
 */
public final class MapsInitializer {
    private static Context context;

    public static synchronized int initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
        return 0;
    }

    public static Context getContext() {
        return context;
    }
}
