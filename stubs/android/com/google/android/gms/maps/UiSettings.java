package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps the switches that the app sets.
 */
public final class UiSettings {
    /**
     * The setters only store values: unlike Google Maps, no control appears and no gesture is
     * enabled or disabled by them.
     */
    private boolean compass, zoomControls, zoomGestures = true, rotateGestures = true, scrollGestures = true, tiltGestures = true, mapToolbar = true, myLocationButton = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }
}
