/*
 * Puts the given businesses on a Google map as markers once the map is ready, and frames the
 * camera around them. newInstance copies the list into the arguments. onMapReady skips businesses
 * at 0,0 and tags each marker with its Business. After the map loads, the camera zooms to a single
 * marker or fits all of them with padding. Tapping an info window opens the business only when
 * more than one was passed.
 */
package com.my.city.app;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.beans.Business;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Businesses (data_business) as markers on the map, fitted to them; with several, a marker's info window opens
 * that business.
 */
public class BusinessMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public static BusinessMapFragment newInstance(List<Business> businesses) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because the Bundle needs a Serializable, which a plain List
        // need not be.
        args.putSerializable("data_business", new ArrayList<>(businesses));
        BusinessMapFragment fragment = new BusinessMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared flag that a map is showing.
        Constants.isInMap = true;
        // onMapReady runs later, once the map exists.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        final List<Business> businesses = (List<Business>) getArguments().getSerializable("data_business");
        final LatLngBounds.Builder bounds = LatLngBounds.builder();
        int count = 0;
        for (Business business : businesses) {
            LatLng position = new LatLng(Functions.getDouble(business.getBusiness_latitude()), Functions.getDouble(business.getBusiness_longitude()));
            // 0,0 is taken as no location and gets no marker; lat 0 with lng 5 is still placed.
            if (position.latitude == 0 && position.longitude == 0) continue;
            Marker marker = map.addMarker(new MarkerOptions().position(position).title(business.getBusiness_name()).snippet(business.getBusiness_address()));
            marker.setTag(business);
            bounds.include(position);
            count++;
        }
        // With no markers the bounds builder has no points and build() would fail, so the camera
        // is left alone.
        if (count == 0) return;
        final boolean single = count == 1;
        // The camera moves only after the map loads, since a bounds update needs the map's
        // laid-out size.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // One marker gets zoom 15 on its point, because single-point bounds have no
                // extent; several are fitted with 60 pixels of padding.
                map.moveCamera(single ? CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 15)
                        : CameraUpdateFactory.newLatLngBounds(bounds.build(), 60));
            }
        });
        // This checks the list size, not the placed count: a list of two with one at 0,0 still
        // opens details.
        if (businesses.size() > 1) {
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The tag set in the loop holds the marker's Business.
                    BusinessDetailFragment.open(getActivity(), (Business) marker.getTag());
                }
            });
        }
    }
}
