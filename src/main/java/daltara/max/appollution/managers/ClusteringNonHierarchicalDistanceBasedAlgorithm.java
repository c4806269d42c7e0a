package daltara.max.appollution.managers;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

/**
 * The map's clustering: android-maps-utils' non-hierarchical distance-based algorithm, which
 * groups the stations within 100 dp of each other at the map's zoom.
 */
public class ClusteringNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> extends NonHierarchicalDistanceBasedAlgorithm<T> {
}
