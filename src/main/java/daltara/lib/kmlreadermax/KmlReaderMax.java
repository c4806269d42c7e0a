package daltara.lib.kmlreadermax;

import android.graphics.Color;

/**
 * Settings of the KML reader: KML writes colours as aabbggrr; isColorInverted reads them so.
 */
public class KmlReaderMax {
    public static boolean isColorInverted = false;

    /** The ARGB colour of a KML colour text. */
    public static int parseColor(String text) {
        // A long holds all eight hex digits without overflow. When inverted, "ff0000ff" gives
        // argb(255, 255, 0, 0).
        long value = Long.parseLong(text.trim().replace("#", ""), 16);
        int a = (int) (value >> 24 & 0xFF), b = (int) (value >> 16 & 0xFF), g = (int) (value >> 8 & 0xFF), r = (int) (value & 0xFF);
        return isColorInverted ? Color.argb(a, r, g, b) : (int) value;
    }
}
