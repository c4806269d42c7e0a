package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polygon: kept and drawn by its map. */
public final class Polygon {
    private final PolygonOptions options;
    private final Marker.Host host;
    /**
     * This stub always starts visible, unlike the Maps class, which takes visibility from its
     * PolygonOptions.
     */
    private boolean visible = true;

    public Polygon(PolygonOptions options, Marker.Host host) {
        this.options = options;
        this.host = host;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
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
