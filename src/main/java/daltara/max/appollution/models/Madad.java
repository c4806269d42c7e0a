package daltara.max.appollution.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a menu: an index, pollutant or meteorology item with its id, its label and the
 * station categories it is drawn for.
 */
public class Madad {
    private final Integer madadId;
    private final String madadName;
    private final String[] madadTargets;

    public Madad(int madadId, String madadName, String... madadTargets) {
        this.madadId = madadId;
        this.madadName = madadName;
        // A varargs array passed as an array is kept as it is, so the caller and this entry share
        // it.
        this.madadTargets = madadTargets;
    }

    public Integer getMadadId() {
        return madadId;
    }

    public String getMadadName() {
        return madadName;
    }

    /** The first of the extra texts: a language code, or the units of a table column. */
    public String getMadadDescription() {
        // No extra texts gives the empty string, never null.
        return madadTargets.length > 0 ? madadTargets[0] : "";
    }

    public String[] getMadadTargets() {
        return madadTargets;
    }

    /** The ids of the entries, in a new list that the caller may change. */
    public static List<Integer> getPollIdList(List<Madad> madads) {
        List<Integer> ids = new ArrayList<>();
        // A null list gives an empty list.
        if (madads != null) for (Madad madad : madads) ids.add(madad.getMadadId());
        return ids;
    }

    @Override
    public String toString() {
        // Adapters show an entry by toString, so this name is the text that appears in a list.
        return madadName;
    }
}
