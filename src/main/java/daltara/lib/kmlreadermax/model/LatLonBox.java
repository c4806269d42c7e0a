package daltara.lib.kmlreadermax.model;

/**
 * The bounds of a KML ground overlay, as the texts of its degrees.
 */
public class LatLonBox {
    private final String north, south, east, west;

    /**
     * The texts are kept trimmed but unparsed, and a side absent from the document is null.
     * Callers convert the degrees themselves.
     */
    public LatLonBox(String north, String south, String east, String west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public String getNorth() {
        return north;
    }

    public String getSouth() {
        return south;
    }

    public String getEast() {
        return east;
    }

    public String getWest() {
        return west;
    }
}
