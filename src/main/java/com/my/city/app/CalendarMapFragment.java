/*
 * Shows one event from a list on a map and lets the user step backward and forward through the
 * list, updating the camera, marker and shared toolbar title for each event. The list and starting
 * index arrive through the fragment arguments built by newInstance and are read back in
 * onViewCreated before the toolbar, navigation buttons and map are set up. The MapView's own
 * lifecycle is forwarded from this fragment's callbacks, and onMapReady configures the map and
 * draws the first event. eventPosition and currentEvent are the shared cursor that the
 * back/forward buttons move and setData reads.
 */
package com.my.city.app;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

public class CalendarMapFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Embedded map view, which needs every fragment lifecycle event forwarded to it by hand, as
     * the overrides below do.
     */
    private MapView mapView;

    /**
     * Events that can be browsed, read from the "eventList" argument; eventPosition indexes into
     * it.
     */
    private ArrayList<Event> eventList;

    /**
     * Index of the event shown; the navigation buttons are disabled at 0 and at size - 1 so it
     * stays inside the list.
     */
    private int eventPosition;

    private View v;

    private Event currentEvent;

    /**
     * Null until onMapReady runs, so setData returns early if an event change arrives before the
     * map is ready.
     */
    private GoogleMap googleMap;

    private ImageView backImage, forwardImage;

    public CalendarMapFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the list and start index in the argument bundle so they survive the fragment being
     * recreated; the list is put in as a Serializable.
     */
    public static CalendarMapFragment newInstance(ArrayList<Event> eventList, int eventPosition) {
        CalendarMapFragment calendarMapFragment = new CalendarMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("eventList", eventList);
        args.putInt("eventPosition", eventPosition);
        calendarMapFragment.setArguments(args);
        return calendarMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar_map, container, false);
    }

    /**
     * Arguments are read first because initToolbar and initUI both use currentEvent and eventList.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("eventList") != null) {
            eventList = (ArrayList<Event>) bundle.getSerializable("eventList");
            eventPosition = bundle.getInt("eventPosition");
            currentEvent = eventList.get(eventPosition);
        }
        initToolbar();
        initUI();
        // The saved state is passed on because MapView.onCreate needs it to restore its own state.
        initMap(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed with the fragment's view, not in onDestroy, because the view
        // it lives in is gone at this point.
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Both arrow buttons share one handler; the clicked view's id decides the direction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_forward:
                moveToDifferentEvent(v.getId());
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (googleMap != null) {
            // The my-location layer and its button are turned on only when location permission is
            // granted, and are turned off explicitly otherwise.
            if (isLocationPermissionEnable()) {
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                this.googleMap.setMyLocationEnabled(false);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            this.googleMap.getUiSettings().setCompassEnabled(true);
            this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
            this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // Draws the event chosen in onViewCreated now that a map exists.
            setData();
        }
    }

    /**
     * Greys out and disables an arrow at the matching end of the list, and otherwise gives it the
     * top bar colour. With 3 events at position 0, back is disabled and forward is enabled; at
     * position 2 it is the other way round. The casts assume both button backgrounds are
     * GradientDrawables.
     */
    private void enableDisableNavigationImages() {
        GradientDrawable backgroundBack = (GradientDrawable) backImage.getBackground();
        GradientDrawable backgroundForward = (GradientDrawable) forwardImage.getBackground();
        if (eventPosition == 0) {
            backgroundBack.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            backImage.setEnabled(false);
        } else {
            backgroundBack.setColor(Constants.topBar_Color);
            backImage.setEnabled(true);
        }
        if (eventPosition == eventList.size() - 1) {
            backgroundForward.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            forwardImage.setEnabled(false);
        } else {
            backgroundForward.setColor(Constants.topBar_Color);
            forwardImage.setEnabled(true);
        }
    }

    /**
     * Changes the index by one and then refreshes the buttons, so an arrow disables itself once
     * the new index reaches an end and the index cannot step past the list.
     */
    private void moveToDifferentEvent(int id) {
        if (id == R.id.iv_back) {
            eventPosition--;
        } else {
            eventPosition++;
        }
        enableDisableNavigationImages();
        currentEvent = eventList.get(eventPosition);
        setData();
    }

    /**
     * Clears the previous marker, puts the event title in the shared action bar, then centres at
     * zoom 15 on the event and adds a titled marker there.
     */
    private void setData() {
        if (googleMap == null) return;
        googleMap.clear();
        String eventTitle = currentEvent.getEvent_title();
        MainActivity.actionbar_tv_title.setText(eventTitle);
        double lat = Functions.getDouble(currentEvent.getEvent_latitude());
        double lng = Functions.getDouble(currentEvent.getEvent_longitude());
        // A latitude or longitude of exactly 0 counts as no location: lat 0 with lng 12.5 shows
        // the "location not found" toast and leaves the map empty.
        if (lat != 0 && lng != 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(lat, lng)).zoom(15).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng));
            marker.title(currentEvent.getEvent_title());
            googleMap.addMarker(marker);
        } else {
            Functions.showToast(getContext(), getString(R.string.location_not_found));
        }
    }

    /**
     * Sets up the activity's shared static toolbar views for this screen; it is skipped when the
     * MainActivity instance is null.
     */
    private void initToolbar() {
        if (MainActivity.instance != null) {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            String eventTitle = currentEvent.getEvent_title();
            MainActivity.actionbar_tv_title.setText(eventTitle);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            // The back arrow in the action bar goes through the activity's normal back handling.
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.onBackPressed();
                }
            });
        }
    }

    /**
     * The navigation row is shown only when there is more than one event; with a single event the
     * row and both arrows are hidden and no click listeners are attached.
     */
    private void initUI() {
        LinearLayout ll_navigation_buttons = v.findViewById(R.id.ll_navigationButtons);
        backImage = v.findViewById(R.id.iv_back);
        forwardImage = v.findViewById(R.id.iv_forward);
        if (eventList.size() > 1) {
            ll_navigation_buttons.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            forwardImage.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(this);
            forwardImage.setOnClickListener(this);
            enableDisableNavigationImages();
        } else {
            ll_navigation_buttons.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            forwardImage.setVisibility(View.GONE);
        }
    }

    /**
     * getMapAsync delivers the map later through onMapReady on this fragment.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }
}
