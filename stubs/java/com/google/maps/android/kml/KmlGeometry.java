// Replacement for android-maps-utils' KML geometry (com.google.maps.android.kml), written from the app's calls.
// getGeometryType() is "Point", "LineString", "Polygon" or "MultiGeometry"; getGeometryObject() is then a LatLng,
// a List<LatLng>, a List<List<LatLng>> (outer boundary first, then the holes) or a List<KmlGeometry>.
package com.google.maps.android.kml;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class KmlGeometry {
    private final String type;
    final List<Object> parts = new ArrayList<>();

    KmlGeometry(String type) {
        this.type = type;
    }

    public String getGeometryType() {
        return type;
    }

    public Object getGeometryObject() {
        return type.equals("Point") ? (parts.isEmpty() ? null : parts.get(0)) : parts;
    }

    /** Adds "lng,lat[,alt]" tuples; a polygon's outer boundary goes first, its holes after. */
    void addCoordinates(String text, boolean hole) {
        List<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] c = tuple.split(",");
            if (c.length >= 2) points.add(new LatLng(Double.parseDouble(c[1]), Double.parseDouble(c[0])));
        }
        if (!type.equals("Polygon")) parts.addAll(points);
        else if (hole) parts.add(points);
        else parts.add(0, points);
    }
}
