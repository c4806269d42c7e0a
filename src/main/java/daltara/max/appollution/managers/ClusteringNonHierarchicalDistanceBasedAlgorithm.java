package daltara.max.appollution.managers;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The map's clustering: android-maps-utils' non-hierarchical distance-based algorithm, which
 * groups the stations within 100 dp of each other at the map's zoom. It keeps one item of each
 * station (its snippet is the station's id): an item added again replaces the one before.
 */
public class ClusteringNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> extends NonHierarchicalDistanceBasedAlgorithm<T> {

    @Override
    public void addItem(T item) {
        // The items are copied first, because removeItem changes the collection while it is looped
        // over.
        for (T existing : new ArrayList<>(getItems())) {
            // Items with a null snippet never match, so they are never replaced.
            if (existing.getSnippet() != null && existing.getSnippet().equals(item.getSnippet())) removeItem(existing);
        }
        super.addItem(item);
    }

    @Override
    public void addItems(Collection<T> items) {
        // Each item goes through addItem, so ids repeated within one batch also keep only the last
        // item.
        for (T item : items) addItem(item);
    }
}
