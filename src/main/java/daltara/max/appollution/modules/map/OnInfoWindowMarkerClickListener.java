package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Station;

/** The host of a map opens the station of a tapped info window. */
public interface OnInfoWindowMarkerClickListener {
    void OnInfoWindowMarkerClick(Station station);
}
