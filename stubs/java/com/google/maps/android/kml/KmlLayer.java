// Replacement for android-maps-utils' KmlLayer (com.google.maps.android.kml), written from the app's calls: parses a
// KML (or KMZ) file's containers, placemarks (points, lines, polygons, multi-geometries) and their line/poly/icon
// colours, and draws them on the GoogleMap as markers, polylines and polygons. Icon images are not fetched.
package com.google.maps.android.kml;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KmlLayer {
    static class Style {
        int line = Color.BLACK, poly = 0x80FFFFFF;
        float width = 3;
        boolean fill = true, outline = true;
        Float hue;
    }

    private final GoogleMap map;
    private final KmlContainer root = new KmlContainer();
    private final Map<String, Style> styles = new HashMap<>();
    private final Map<String, String> styleMaps = new HashMap<>();

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        this.map = map;
        XmlPullParser p = Xml.newPullParser();
        p.setInput(kml(stream), null);
        Deque<KmlContainer> containers = new ArrayDeque<>();
        containers.push(root);
        Deque<KmlGeometry> geometries = new ArrayDeque<>();
        KmlPlacemark placemark = null;
        Style style = null;
        String styleMap = null, pairKey = null, subStyle = null;
        boolean hole = false;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG && e != XmlPullParser.END_TAG) continue;
            String tag = p.getName().substring(p.getName().indexOf(':') + 1);
            if (e == XmlPullParser.END_TAG) {
                switch (tag) {
                    case "Document": case "Folder": containers.pop(); break;
                    case "Placemark": placemark = null; break;
                    case "Style": style = null; break;
                    case "StyleMap": styleMap = null; break;
                    case "Point": case "LineString": case "Polygon": case "MultiGeometry":
                        KmlGeometry g = geometries.pop();
                        if (!geometries.isEmpty()) geometries.peek().parts.add(g);
                        else if (placemark != null) placemark.geometry = g;
                }
                continue;
            }
            switch (tag) {
                case "Document": case "Folder":
                    KmlContainer c = new KmlContainer();
                    containers.peek().containers.add(c);
                    containers.push(c);
                    break;
                case "Placemark":
                    placemark = new KmlPlacemark();
                    containers.peek().placemarks.add(placemark);
                    break;
                case "Style":
                    style = new Style();
                    if (placemark != null) placemark.style = style;
                    else styles.put("#" + p.getAttributeValue(null, "id"), style);
                    break;
                case "StyleMap": styleMap = "#" + p.getAttributeValue(null, "id"); break;
                case "Point": case "LineString": case "Polygon": case "MultiGeometry": geometries.push(new KmlGeometry(tag)); break;
                case "outerBoundaryIs": hole = false; break;
                case "innerBoundaryIs": hole = true; break;
                case "coordinates": if (!geometries.isEmpty()) geometries.peek().addCoordinates(p.nextText(), hole); break;
                case "name": if (placemark != null && style == null && geometries.isEmpty()) placemark.name = p.nextText().trim(); break;
                case "key": pairKey = p.nextText().trim(); break;
                case "styleUrl":
                    String url = p.nextText().trim();
                    if (styleMap != null) {
                        if ("normal".equals(pairKey)) styleMaps.put(styleMap, url);
                    } else if (placemark != null) placemark.styleUrl = url;
                    break;
                // A colorMode tag goes to the default branch and is ignored, so random colour mode
                // has no effect here, unlike the library's KML styles.
                case "color": if (style != null) setColor(style, subStyle, p.nextText().trim()); break;
                case "width": if (style != null && "LineStyle".equals(subStyle)) style.width = Float.parseFloat(p.nextText().trim()); break;
                case "fill": if (style != null) style.fill = !"0".equals(p.nextText().trim()); break;
                case "outline": if (style != null) style.outline = !"0".equals(p.nextText().trim()); break;
                default: if (tag.endsWith("Style")) subStyle = tag;
            }
        }
    }

    /** Unpacks the first .kml entry of a KMZ (zip) archive; plain KML passes through. */
    private static InputStream kml(InputStream stream) throws IOException {
        BufferedInputStream in = new BufferedInputStream(stream);
        in.mark(2);
        boolean zip = in.read() == 'P' && in.read() == 'K';
        in.reset();
        if (!zip) return in;
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry entry; (entry = z.getNextEntry()) != null; ) if (entry.getName().endsWith(".kml")) return z;
        throw new IOException("KMZ without a .kml file");
    }

    /** KML colours are aabbggrr. */
    private static void setColor(Style style, String subStyle, String kml) {
        long v = Long.parseLong(kml, 16);
        int color = Color.argb((int) (v >> 24 & 0xFF), (int) (v & 0xFF), (int) (v >> 8 & 0xFF), (int) (v >> 16 & 0xFF));
        if ("LineStyle".equals(subStyle)) style.line = color;
        else if ("PolyStyle".equals(subStyle)) style.poly = color;
        else if ("IconStyle".equals(subStyle)) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            style.hue = hsv[0];
        }
    }

    /** The top-level Documents/Folders; the file's root itself when placemarks sit outside any. */
    public Iterable<KmlContainer> getContainers() {
        return root.hasPlacemarks() ? Collections.singletonList(root) : root.containers;
    }

    public void addLayerToMap() {
        draw(root);
    }

    private void draw(KmlContainer container) {
        for (KmlPlacemark placemark : container.placemarks) {
            Style style = placemark.style;
            if (style == null && placemark.styleUrl != null) {
                String url = styleMaps.containsKey(placemark.styleUrl) ? styleMaps.get(placemark.styleUrl) : placemark.styleUrl;
                style = styles.get(url);
            }
            if (placemark.geometry != null) draw(placemark.geometry, placemark.name, style != null ? style : new Style());
        }
        for (KmlContainer c : container.containers) draw(c);
    }

    @SuppressWarnings("unchecked")
    private void draw(KmlGeometry g, String name, Style style) {
        switch (g.getGeometryType()) {
            case "Point":
                if (g.parts.isEmpty()) break;
                // Only the name is used, as the title, whereas the library's renderer also puts a
                // Placemark's description into the marker's snippet.
                MarkerOptions marker = new MarkerOptions().position((LatLng) g.parts.get(0)).title(name);
                // Only the IconStyle colour's hue is applied in this stub; the library also
                // honours the icon's scale, heading and hot spot.
                if (style.hue != null) marker.icon(BitmapDescriptorFactory.defaultMarker(style.hue));
                map.addMarker(marker);
                break;
            case "LineString":
                map.addPolyline(new PolylineOptions().addAll((List<LatLng>) (List<?>) g.parts).color(style.line).width(style.width));
                break;
            case "Polygon":
                if (g.parts.isEmpty()) break;
                PolygonOptions polygon = new PolygonOptions().addAll((List<LatLng>) g.parts.get(0))
                        .strokeColor(style.outline ? style.line : Color.TRANSPARENT).strokeWidth(style.width)
                        .fillColor(style.fill ? style.poly : Color.TRANSPARENT);
                for (int i = 1; i < g.parts.size(); i++) polygon.addHole((List<LatLng>) g.parts.get(i));
                map.addPolygon(polygon);
                break;
            default:
                for (Object part : g.parts) draw((KmlGeometry) part, name, style);
        }
    }
}
