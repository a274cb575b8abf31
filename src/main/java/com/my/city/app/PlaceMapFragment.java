/*
 * Shows one place on a map, picked by the "place_id" argument, either as a titled marker or as a
 * KML layer. onCreate loads the place from the local database and only then requests the map.
 * onMapReady picks the mode from the "from" argument and whether the place has a KML link. The KML
 * path runs GetKml off the main thread, and onPostExecute adds the layer and fits the camera to
 * it. The fragment's place and googleMap fields are shared with the inner task. If the KML cannot
 * be used, it falls back to the marker when the place has a latitude.
 */
package com.my.city.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.beans.Places;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One place on the map (place_id): its marker ("from" = "map"), or its KML drawn over the map ("kml"), the KML
 * downloaded once into getKmlDirectory.
 */
public class PlaceMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private Places place;
    private GoogleMap googleMap;

    public static File getKmlDirectory(Context context) {
        return new File(context.getExternalCacheDir(), "mycitykmlFiles");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query string is built by formatting the place id into DBParser.getPlaces_Specific,
        // and only the first row is used.
        List<Places> places = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getPlaces(String.format(DBParser.getPlaces_Specific, getArguments().getString("place_id")), 0, 0);
        // With no matching row, the map is never requested, so onMapReady (which reads place) only
        // runs once place is set.
        if (places.size() > 0) {
            place = places.get(0);
            getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The KML mode needs both "from" equal to "kml" (any case) and a non-blank KML link;
        // otherwise the marker is shown.
        if ("kml".equalsIgnoreCase(getArguments().getString("from")) && Functions.trim(place.getPlace_kml()).length() > 0)
            new GetKml(getKmlDirectory(getActivity())).execute(Functions.trim(place.getPlace_kml()));
        else
            showMarker();
    }

    private void showMarker() {
        // The position comes from the place's latitude and longitude strings, converted by
        // Functions.getDouble.
        LatLng position = new LatLng(Functions.getDouble(place.getPlace_latitude()), Functions.getDouble(place.getPlace_longitude()));
        googleMap.addMarker(new MarkerOptions().position(position).title(place.getPlace_title()).snippet(place.getPlace_address()));
        // Zoom level 15 centres the camera on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    /** Reads the cached KML, downloading it first when it is not there yet. */
    private class GetKml extends AsyncTask<String, Void, byte[]> {
        private final File dir;

        GetKml(File dir) {
            this.dir = dir;
        }

        @Override
        protected byte[] doInBackground(String... url) {
            // The cache name joins the city id, the place id and the last URL segment. For
            // example, place 12 with a link ending in "/park.kml" gives "<udid>_12_park.kml".
            String fileName = Utils.city_UDID + "_" + place.getPlace_id() + "_" + url[0].substring(url[0].lastIndexOf('/') + 1);
            File file = new File(dir, fileName);
            // A cached file is read from disk; otherwise the URL is opened. The try-with-resources
            // closes whichever stream was used.
            try (InputStream in = file.exists() ? new FileInputStream(file) : new URL(url[0]).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                // The file is written only when the bytes came from the network (no file yet) and
                // the directory exists or could be created, so later opens read the cache.
                if (!file.exists() && (dir.exists() || dir.mkdirs()))
                    Functions.saveKml(dir, out.toByteArray(), fileName);
                return out.toByteArray();
            } catch (Exception e) {
                Print.log(e);
                // A null result reaches onPostExecute, where building the layer from it throws and
                // ends in the marker fallback.
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] kml) {
            try {
                KmlLayer layer = new KmlLayer(googleMap, new ByteArrayInputStream(kml), getActivity());
                layer.addLayerToMap();
                LatLngBounds.Builder builder = LatLngBounds.builder();
                // Functions.accessContainers is given the layer's containers and the bounds
                // builder, and the camera is then fitted to the builder's result.
                Functions.accessContainers(layer.getContainers(), builder);
                // The 40 px padding keeps the shapes off the edges. LatLngBounds.Builder.build
                // throws when no point was included, which also falls through to the catch.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
            } catch (Exception e) {
                Print.log(e);
                // The marker is only shown as a fallback when the place has a latitude string to
                // place it with.
                if (Functions.trim(place.getPlace_latitude()).length() > 0) showMarker();
            }
        }
    }
}
