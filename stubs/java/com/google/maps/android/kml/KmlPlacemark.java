// Replacement for android-maps-utils' KmlPlacemark (com.google.maps.android.kml), written from the app's calls: one
// Placemark of a KML file.
package com.google.maps.android.kml;

public class KmlPlacemark {
    String name;
    String styleUrl;
    KmlLayer.Style style;
    KmlGeometry geometry;

    public KmlGeometry getGeometry() {
        return geometry;
    }
}
