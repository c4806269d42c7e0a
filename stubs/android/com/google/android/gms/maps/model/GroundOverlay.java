package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' GroundOverlay: kept and drawn by its map. */
public final class GroundOverlay {
    private final GroundOverlayOptions options;
    private final Marker.Host host;

    public GroundOverlay(GroundOverlayOptions options, Marker.Host host) {
        this.options = options;
        this.host = host;
    }

    public BitmapDescriptor getImage() {
        return options.image;
    }

    public LatLngBounds getBounds() {
        return options.bounds;
    }

    public float getTransparency() {
        return options.transparency;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        host.invalidate();
    }

    public void remove() {
        host.remove(this);
    }
}
