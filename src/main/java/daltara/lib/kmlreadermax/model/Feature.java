package daltara.lib.kmlreadermax.model;

/**
 * A feature of a KML document.
 */
public class Feature {
    private final String name;

    /**
     * The name may be null when the document has no name tag.
     */
    public Feature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
