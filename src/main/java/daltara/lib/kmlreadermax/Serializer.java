/*
 * Pulls through a KML stream once and then builds a Kml around one feature. While reading, it
 * keeps the first name tag it meets, the last north, south, east and west texts, and whether any
 * GroundOverlay tag appeared. If one did, the feature is a GroundOverlay with those bounds;
 * otherwise it is a plain Feature.
 */
package daltara.lib.kmlreadermax;

import android.util.Xml;

import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the first feature of a KML document: a ground overlay with its LatLonBox, or a plain
 * feature by name.
 */
public class Serializer {

    public Kml read(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        String name = null, north = null, south = null, east = null, west = null;
        boolean overlay = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            switch (parser.getName()) {
                case "GroundOverlay":
                    overlay = true;
                    break;
                case "name":
                    // Only the first name in the whole stream is kept, wherever it sits, so a
                    // Document or Folder name that comes before the overlay's own name wins.
                    if (name == null) name = parser.nextText().trim();
                    break;
                case "north":
                    north = parser.nextText().trim();
                    break;
                case "south":
                    south = parser.nextText().trim();
                    break;
                case "east":
                    east = parser.nextText().trim();
                    break;
                case "west":
                    west = parser.nextText().trim();
                    break;
                default:
                    break;
            }
        }
        // A bound the stream lacks stays null in the LatLonBox. Without a GroundOverlay tag, the
        // bounds that were read are dropped.
        Feature feature = overlay ? new GroundOverlay(name, new LatLonBox(north, south, east, west)) : new Feature(name);
        return new Kml(feature);
    }
}
