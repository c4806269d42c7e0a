/*
 * Holds one station's marker data for the map's clustering, fixed at construction. The id doubles
 * as the snippet, which ClusteringNonHierarchicalDistanceBasedAlgorithm compares to replace an
 * earlier item of the same station, and the name doubles as the title.
 */
package daltara.max.appollution.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A station on the map: its name, its id as text, its icon and z-index at its place.
 */
public class StationMarker implements ClusterItem {
    private final String name;
    private final String id;
    private final Bitmap icon;
    private final float zIndex;
    private final LatLng position;

    public StationMarker(String name, String id, Bitmap icon, float zIndex, LatLng position) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.zIndex = zIndex;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        // Returning the id here is what lets the clustering drop a station's older marker; a
        // marker with a null id is never matched.
        return id;
    }

    @Override
    public String toString() {
        return "StationMarker " + id + " " + name + " " + position;
    }
}
