package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polyline: kept and drawn by its map. */
public final class Polyline {
    private final PolylineOptions options;
    private final Marker.Host host;
    /**
     * This stub always starts visible, unlike the Maps class, which takes visibility from its
     * PolylineOptions.
     */
    private boolean visible = true;

    public Polyline(PolylineOptions options, Marker.Host host) {
        this.options = options;
        this.host = host;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.invalidate();
    }

    public void remove() {
        host.remove(this);
    }
}
