/*
 * Shows the city's contact phone entries as a list in a bottom sheet over a map that clusters a
 * marker for each entry with coordinates. Setup is chained through callbacks: the view is built,
 * the map arrives asynchronously, clustering is set up, and only after the map has loaded is the
 * city info fetched through MainActivity. The reply fills phoneDetails and cityInfo, binds the
 * list adapter and starts UpdateMapLayoutAsyncTask. That task clears the map, builds cluster items
 * and a bounds box from the entries, and on the main thread re-clusters and positions the camera.
 * googleMap, clusterManager, cityInfo and phoneDetails are shared between these callbacks and the
 * task, so their order matters.
 */
package com.my.city.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.adapter.CityContactAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityContactFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CityContactFragment";
    private RecyclerView listView;
    private GoogleMap googleMap;
    //for clustering related
    private ClusterManager<ClusterItemBean> clusterManager;
    private MapWrapperLayout mapWrapperLayout;
    private ImageView currentLocationBtn;
    private BottomSheetBehavior mBottomSheetBehavior;
    private CityInfo cityInfo;

    /**
     * Cluster items rebuilt on each map layout pass, in the background step of
     * UpdateMapLayoutAsyncTask.
     */
    private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans;
    /**
     * Contact entries shown in both the list and the map; it is cleared and refilled in place on
     * each fetch reply, so the same list object is kept.
     */
    private ArrayList<CityPhoneDetails> phoneDetails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_contact, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeader();
        initUI(view);
    }

    /**
     * The bottom sheet starts collapsed and cannot be hidden, so the list always stays reachable
     * over the map.
     */
    private void initUI(View view) {
        try {
            listView = (RecyclerView) view.findViewById(R.id.listView);
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);
            mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.mapLayout);
            View bottomSheetView = view.findViewById(R.id.bottomSheet);
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
            mBottomSheetBehavior.setHideable(false);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            currentLocationBtn = (ImageView) view.findViewById(R.id.iv_current_location);
            currentLocationBtn.setOnClickListener(this);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // The map comes back asynchronously from the child SupportMapFragment; all map setup
            // waits for it.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMapObject) {
                    googleMap = googleMapObject;
                    initGoogleMap();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The built-in my-location button is turned off because the fragment's own iv_current_location
     * image does that job in onClick.
     */
    private void initGoogleMap() {
        try {
            if (isLocationPermissionEnable()) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            setupCluster();

            // On each camera stop the new position is handed to the cluster manager so it can
            // regroup markers for the new zoom.
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (clusterManager != null) {
                        clusterManager.onCameraChange(googleMap.getCameraPosition());
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The map layout is rebuilt in an AsyncTask so that gathering cluster items runs off the main
     * thread.
     */
    private void updateMapLayout() {
        try {
            UpdateMapLayoutAsyncTask mapLayoutAsyncTask = new UpdateMapLayoutAsyncTask();
            mapLayoutAsyncTask.execute();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void updateHeader() {
        MainActivity.actionbar_tv_title.setText(getString(R.string.city_contact));
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        // The shared action bar is set up for this screen: title, colours, the city number button,
        // and a back arrow that runs the activity's back handling.
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Loads city info through MainActivity and, in the reply, takes the contact entries and
     * refreshes both the list and the map.
     */
    public void fetchCityInfoDetail(final Activity mContext) {
        try {
            MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {
                @Override
                public void reply(CityInfo cityInfo) {
                    CityContactFragment.this.cityInfo = cityInfo;
                    //add all data in Arraylist
                    List<CityPhoneDetails> list = cityInfo.getCityPhoneDetails();
                    phoneDetails.clear();
                    phoneDetails.addAll(list);
                    // updateUI needs phoneDetails and cityInfo filled first, because the map task
                    // returns early when either is missing or empty.
                    updateUI();
                }
            });

        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }
    }

    private void updateUI() {
        try {
            // A fresh adapter is built on each reply rather than updating the old one.
            CityContactAdapter adapter = new CityContactAdapter(this);
            adapter.setData(phoneDetails);
            listView.setAdapter(adapter);
            updateMapLayout();
            currentLocationBtn.setColorFilter(Constants.topBar_Color);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Centres on the location stored in the application object at zoom 16, with no animation.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.iv_current_location) {
                double userLat = ((UILApplication) getActivity().getApplication()).getLatitude();
                double userLng = ((UILApplication) getActivity().getApplication()).getLongitude();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLat, userLng)).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The data fetch is put off until the map has fully loaded, so markers and camera bounds are
     * applied to a map that is ready.
     */
    private void setupCluster() {
        if (googleMap == null) return;
        if (clusterManager == null) clusterManager = new ClusterManager<>(getActivity(), googleMap);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                fetchCityInfoDetail(getActivity());
            }
        });
    }

    /**
     * Used when no marker has a position: centres on the city location, or on the last saved user
     * location when the city has none, then animates to zoom 15.
     */
    private void moveToCurrentLocation() {
        try {
            LatLng userLatlang = null;
            if (cityInfo.getCityLocation() != null) {
                userLatlang = cityInfo.getCityLocation();
            } else {
                userLatlang = AppPreference.getInstance(getContext()).getUserLastLocation();
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(userLatlang);
            CameraUpdate cameraZoomanimation = CameraUpdateFactory.zoomTo(15);
            googleMap.moveCamera(cameraUpdate);
            googleMap.animateCamera(cameraZoomanimation);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch the map; doInBackground only
     * gathers items and bounds, apart from the cluster and wrapper calls it makes.
     */
    private class UpdateMapLayoutAsyncTask extends AsyncTask<Void, Void, LatLngBounds.Builder> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //clear all markers on map
            googleMap.clear();

        }

        /**
         * Starts as the first entry with a position; onPostExecute replaces it with the bounds
         * centre, and a null value there sends the camera to moveToCurrentLocation.
         */
        private LatLng firstMarkerLocation = null;

        @Override
        protected LatLngBounds.Builder doInBackground(Void... voids) {
            LatLngBounds.Builder builder = null;
            try {
                // Returns nothing to place when the city info or entries are missing, so
                // onPostExecute falls back to moveToCurrentLocation.
                if (cityInfo == null || phoneDetails == null || phoneDetails.size() <= 0 || googleMap == null) {
                    return null;
                }

                mClusterItemBeans = new CopyOnWriteArrayList<>();
                clusterManager.clearItems();
                clusterManager.getClusterMarkerCollection().clear();

                builder = LatLngBounds.builder();
                LatLng latLngCity = cityInfo.getCityLocation();
                // The city location is included in the bounds so the framed area covers the city
                // as well as the markers.
                if (latLngCity != null) {
                    builder.include(latLngCity);
                }
                int cnt = 0;
                for (int i = 0; i < phoneDetails.size(); i++) {
                    CityPhoneDetails phoneDetails1 = phoneDetails.get(i);
                    double lat = phoneDetails1.getLatitude() != 0 ? phoneDetails1.getLatitude() : 0.0;
                    double lng = phoneDetails1.getLongitude() != 0 ? phoneDetails1.getLongitude() : 0.0;

                    // Entries whose latitude or longitude is exactly 0 get no marker and no bounds
                    // point. The loop index i goes into each item, so a marker can be traced back
                    // to its position in phoneDetails.
                    if (lat != 0.0 && lng != 0.0) {
                        mClusterItemBeans.add(new ClusterItemBean(lat, lng, i, -1, phoneDetails1.getName(), true));
                        LatLng latLngMarker = new LatLng(phoneDetails.get(i).getLatitude(), phoneDetails.get(i).getLongitude());
                        builder.include(latLngMarker);
                        ++cnt;
                        if (firstMarkerLocation == null) {
                            firstMarkerLocation = latLngMarker;
                        }
                    }
                }
                clusterManager.addItems(mClusterItemBeans);
                mapWrapperLayout.init(googleMap, 39);
                // With no marker placed, null is returned even if the city location was added, so
                // an entry list without coordinates uses the fallback camera.
                if (cnt == 0) {
                    return null;
                }
                return builder;
            } catch (Exception ex) {
                Print.printMessage(ex);
            }
            return builder;
        }

        @Override
        protected void onPostExecute(LatLngBounds.Builder builder) {
            super.onPostExecute(builder);
            try {
                // Re-clusters first so the items added in the background step show up as markers.
                clusterManager.cluster();
                if (builder != null) {
                    LatLngBounds latLngBounds = builder.build();
                    // Fits the city and all markers on screen with 39 px padding; this needs the
                    // map to have been laid out, which the wait for the map-loaded callback
                    // ensures.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 39));
                    firstMarkerLocation = latLngBounds.getCenter();
                }
                if (clusterManager != null && firstMarkerLocation != null) {
                    // After the bounds fit, the camera recentres on the city location if there is
                    // one, or on the bounds centre otherwise, at zoom 12. Example: a city at A
                    // with markers at B and C first fits all three, then moves to A at zoom 12.
                    LatLng userLatlang = cityInfo.getCityLocation() != null ? cityInfo.getCityLocation() : firstMarkerLocation;
                    CameraUpdate cameraZoomanimation = CameraUpdateFactory.zoomTo(12);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(userLatlang));
                    googleMap.animateCamera(cameraZoomanimation);
                } else moveToCurrentLocation();
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }


}
