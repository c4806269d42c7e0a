package daltara.lib.kmlreadermax.model;

/**
 * A KML ground overlay: an image laid over a box.
 */
public class GroundOverlay extends Feature {
    private final LatLonBox latLonBox;

    /**
     * The box keeps the side texts unparsed, and any of them may be null.
     */
    public GroundOverlay(String name, LatLonBox latLonBox) {
        super(name);
        this.latLonBox = latLonBox;
    }

    public LatLonBox getLatLonBox() {
        return latLonBox;
    }
}
