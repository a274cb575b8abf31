// Replacement for android-maps-utils' KmlContainer (com.google.maps.android.kml), written from the app's calls: a KML
// Document or Folder with its placemarks and sub-containers.
package com.google.maps.android.kml;

import java.util.ArrayList;
import java.util.List;

public class KmlContainer {
    final List<KmlContainer> containers = new ArrayList<>();
    final List<KmlPlacemark> placemarks = new ArrayList<>();

    public boolean hasContainers() {
        return !containers.isEmpty();
    }

    public Iterable<KmlContainer> getContainers() {
        return containers;
    }

    public boolean hasPlacemarks() {
        return !placemarks.isEmpty();
    }

    public Iterable<KmlPlacemark> getPlacemarks() {
        return placemarks;
    }
}
