package daltara.lib.kmlreadermax.model;

/**
 * A KML document with its first feature.
 */
public class Kml {
    private final Feature feature;

    /**
     * Only one feature is held. Later features of the document are not read.
     */
    public Kml(Feature feature) {
        this.feature = feature;
    }

    public Feature getFeature() {
        return feature;
    }
}
