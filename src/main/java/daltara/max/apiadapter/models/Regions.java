package daltara.max.apiadapter.models;

import java.util.List;

/**
 * All regions of the server, as the server sends them and as regions.json keeps them.
 */
public class Regions {
    /** Which store the regions came from; not saved. */
    public transient String source;

    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }
}
