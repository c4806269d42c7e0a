package com.google.android.gms.maps;

import android.location.Location;

/** Stand-in for Google Maps' LocationSource: what gives the map its my-location fixes. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
