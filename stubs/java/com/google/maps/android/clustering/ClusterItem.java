// Replacement for the app's modified android-maps-utils ClusterItem (com.google.maps.android.clustering), written
// from the app's calls: an item ClusterManager draws as its own marker or as part of a cluster.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    /** Marker colour, used when isUseDefaultMarker() is false. */
    int getColor();

    boolean isUseDefaultMarker();
}
