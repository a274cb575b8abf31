// Replacement for the app's modified android-maps-utils ClusterManager (com.google.maps.android.clustering), written
// from the app's calls: groups the items on a screen grid at the camera's zoom and draws each group on the GoogleMap
// as one numbered marker (a tap zooms into it) or, when small, as the items' own markers.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
    private static final int MIN_CLUSTER_SIZE = 4;
    private static final float MAX_CLUSTER_ZOOM = 17;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, List<T>> clusters = new HashMap<>();
    private final MarkerCollection clusterMarkers = new MarkerCollection();
    private final float density;
    private float zoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The markers drawn by the last cluster(); clear() removes them from the map (on the main thread). */
    public class MarkerCollection {
        private final List<Marker> markers = new ArrayList<>();

        public synchronized void clear() {
            final List<Marker> old = new ArrayList<>(markers);
            markers.clear();
            Runnable remove = () -> {
                for (Marker m : old) m.remove();
            };
            if (Looper.myLooper() == Looper.getMainLooper()) remove.run();
            else new Handler(Looper.getMainLooper()).post(remove);
        }

        synchronized void add(Marker marker) {
            markers.add(marker);
        }
    }

    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public synchronized void clearItems() {
        items.clear();
    }

    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void onCameraChange(CameraPosition position) {
        if (Math.abs(position.zoom - zoom) >= 0.5f) cluster();
    }

    /**
     * Grouping and drawing run at once on the calling thread, and markers appear without
     * animation, whereas the library's cluster() computes clusters in a background task and its
     * default renderer animates the change.
     */
    public void cluster() {
        zoom = map.getCameraPosition().zoom;
        // Grid cells 80dp wide, in world coordinates (0..1) where the map is 256dp * 2^zoom wide.
        double cell = 80 / (256 * Math.pow(2, zoom));
        Map<String, List<T>> groups = new LinkedHashMap<>();
        synchronized (this) {
            for (T item : items) {
                LatLng p = item.getPosition();
                double x = p.longitude / 360 + 0.5;
                double s = Math.sin(Math.toRadians(p.latitude));
                double y = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
                String key = zoom >= MAX_CLUSTER_ZOOM ? String.valueOf(groups.size()) : (long) (x / cell) + ":" + (long) (y / cell);
                List<T> group = groups.get(key);
                if (group == null) groups.put(key, group = new ArrayList<>());
                group.add(item);
            }
        }
        clusters.clear();
        clusterMarkers.clear();
        for (List<T> group : groups.values()) {
            if (group.size() < MIN_CLUSTER_SIZE) {
                for (T item : group) {
                    MarkerOptions o = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
                    if (!item.isUseDefaultMarker()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(item.getColor(), hsv);
                        o.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
                    }
                    clusterMarkers.add(map.addMarker(o));
                }
            } else {
                double lat = 0, lng = 0;
                for (T item : group) {
                    lat += item.getPosition().latitude;
                    lng += item.getPosition().longitude;
                }
                Marker m = map.addMarker(new MarkerOptions().position(new LatLng(lat / group.size(), lng / group.size()))
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterIcon(group.size()))).anchor(0.5f, 0.5f));
                clusters.put(m, group);
                clusterMarkers.add(m);
            }
        }
    }

    private Bitmap clusterIcon(int count) {
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 3 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    /** A cluster tap zooms in on its items; an item tap is left to the map (info window). */
    @Override
    public boolean onMarkerClick(Marker marker) {
        List<T> group = clusters.get(marker);
        if (group == null) return false;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (T item : group) bounds.include(item.getPosition());
        LatLngBounds b = bounds.build();
        if (b.northeast.equals(b.southwest)) map.animateCamera(CameraUpdateFactory.newLatLngZoom(b.northeast, MAX_CLUSTER_ZOOM));
        else map.animateCamera(CameraUpdateFactory.newLatLngBounds(b, (int) (48 * density)));
        return true;
    }
}
