/*
 * Reads KML placemarks into polygon and polyline options, then puts them on the GoogleMap in a
 * later, separate call. buildOverlayLayer may run several times and collects options across calls;
 * addLayerToMap turns everything collected so far into map shapes and empties the collections.
 * Options read with isAdditionData are marked in pendingAddition, so their map shapes end up in
 * additionShapes. steamsDataVisibility then leaves those shapes alone, and removeAdditionData
 * takes only them off the map.
 */
package daltara.lib.kmlreadermax.overlayLayers;

import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.KmlReaderMax;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The polygons and lines of KML placemarks drawn on a map. A layer read as addition data (a
 * layer over the streams) can be removed on its own; the streams can be shown or hidden.
 */
public class OverlayLayer {
    private final GoogleMap map;
    private final List<PolygonOptions> polygonOptions = new ArrayList<>();
    private final List<PolylineOptions> polylineOptions = new ArrayList<>();
    /**
     * Map shapes created from addition data. Polygons and polylines share this list, and
     * removeAdditionData tells them apart by type.
     */
    private final List<Object> additionShapes = new ArrayList<>();
    /**
     * Options read as addition data that are not yet on the map; addLayerToMap empties it.
     */
    private final List<Object> pendingAddition = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();

    public OverlayLayer(GoogleMap map) {
        this.map = map;
    }

    /** Reads the placemarks' polygons (outer boundaries) and line strings with their colours. */
    public void buildOverlayLayer(InputStream inputStream, boolean isAdditionData) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            String shape = null;
            // Colours are not reset at a Placemark, so a placemark with no color of its own keeps
            // the one read last, or these blue defaults.
            int lineColor = 0xFF1565C0, fillColor = 0x401565C0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "Placemark":
                        shape = null;
                        break;
                    case "Polygon":
                    case "LineString":
                        shape = parser.getName();
                        break;
                    case "color":
                        int color = KmlReaderMax.parseColor(parser.nextText());
                        if (shape == null) lineColor = color;
                        fillColor = (color & 0x00FFFFFF) | 0x40000000;
                        break;
                    case "coordinates":
                        List<LatLng> points = coordinates(parser.nextText());
                        // Any coordinates outside a LineString, including those with no geometry
                        // tag yet, become a polygon.
                        if ("LineString".equals(shape)) {
                            PolylineOptions line = new PolylineOptions().addAll(points).color(lineColor).width(3);
                            polylineOptions.add(line);
                            if (isAdditionData) pendingAddition.add(line);
                        } else {
                            PolygonOptions polygon = new PolygonOptions().addAll(points).strokeColor(lineColor).fillColor(fillColor).strokeWidth(2);
                            polygonOptions.add(polygon);
                            if (isAdditionData) pendingAddition.add(polygon);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Parse failures, including bad numbers in coordinates, reach the caller as this one
            // exception type. Options added before the failure stay in the lists.
            throw new IllegalArgumentException("not a KML layer", e);
        }
    }

    /**
     * KML tuples are lon,lat[,alt], so parts[1] is the latitude: "34.9,32.8,0" gives LatLng(32.8,
     * 34.9). Tuples with fewer than two parts are skipped, and blank text gives an empty list.
     */
    private static List<LatLng> coordinates(String text) {
        List<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] parts = tuple.split(",");
            if (parts.length >= 2) points.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
        }
        return points;
    }

    /** Adds the shapes read so far to the map. */
    public void addLayerToMap() {
        for (PolygonOptions options : polygonOptions) {
            Polygon polygon = map.addPolygon(options);
            polygonList.add(polygon);
            // The options object is looked up in pendingAddition to mark which new map shapes came
            // from addition data.
            if (pendingAddition.contains(options)) additionShapes.add(polygon);
        }
        for (PolylineOptions options : polylineOptions) {
            Polyline polyline = map.addPolyline(options);
            polylineList.add(polyline);
            if (pendingAddition.contains(options)) additionShapes.add(polyline);
        }
        // After clearing, a second call adds only the shapes read since the first, never
        // duplicates.
        polygonOptions.clear();
        polylineOptions.clear();
        pendingAddition.clear();
    }

    /** Shows or hides the layer's shapes that are not addition data. */
    public void steamsDataVisibility(boolean visible) {
        // Addition shapes keep their visibility whatever is passed.
        for (Polygon polygon : polygonList) if (!additionShapes.contains(polygon)) polygon.setVisible(visible);
        for (Polyline polyline : polylineList) if (!additionShapes.contains(polyline)) polyline.setVisible(visible);
    }

    /** Removes the shapes that were read as addition data. */
    public void removeAdditionData() {
        for (Object shape : additionShapes) {
            if (shape instanceof Polygon) {
                ((Polygon) shape).remove();
                // The shape also leaves polygonList or polylineList, so later visibility calls no
                // longer touch it.
                polygonList.remove(shape);
            } else {
                ((Polyline) shape).remove();
                polylineList.remove(shape);
            }
        }
        additionShapes.clear();
    }
}
