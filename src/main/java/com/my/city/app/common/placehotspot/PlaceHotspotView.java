/*
 * Shows a place's map in an embedded Google MapView in one of two modes picked by setData. In
 * illustrated mode a downloaded picture is laid on the map as a rotated, scaled ground overlay.
 * Two reference hotspots that carry both image pixels and latitude/longitude fix that overlay, and
 * every other hotspot's pixel position goes through the same rotation and scale to become a
 * marker. In the other mode a KML file, cached on disk after its first download, is drawn as a
 * layer, and hotspots become markers at their own coordinates before the camera is framed around
 * them. Callers are expected to run initView, setParentFragment and setData before initMap,
 * because the map-ready path reads mMapView, fragment and placeMap. The shared hotspotMarkers map
 * links each hotspot marker to its data for the click, info-window and visibility code, and
 * location updates move a current-position marker.
 */
package com.my.city.app.common.placehotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GPSTracker;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class PlaceHotspotView extends LinearLayout implements GPSTracker.LocationUpdateListener {


    /**
     * Supplies the location-permission check and receives hotspot clicks; googleMapInit and the
     * location code call it without a null check, so it must be set before the map is ready.
     */
    private PlaceHotSpotFragment fragment;
    private PlaceMap placeMap;
    /**
     * In illustrated mode only the Xpos/Ypos image-pixel strings of these entries are used;
     * otherwise their latitude/longitude strings are parsed with Double.parseDouble.
     */
    private List<Map_Hotspot> hotspots;
    /**
     * Only the first two entries are read, and each needs both pixel and latitude/longitude values
     * to anchor the image to the map.
     */
    private List<Map_Hotspot> referenceHotSpot;
    private Places place;
    private GoogleMap googleMap;
    private GetKml getKml;
    private File dirFile;
    private GroundOverlay mGroundOverlay;
    private LatLng refLatLng1, refLatLng2;
    private Point img_refPoint1, img_refPoint2;
    /**
     * Screen pixels of the two reference coordinates, taken after the camera has been fitted to
     * them in spotAlgo.
     */
    private Point map_refPoint1, map_refPoint2;
    /**
     * Snapshot of the map projection; getLatLng, setUserOnMap and isInsideRect all convert through
     * this stored object, not through the camera's current one.
     */
    private Projection projection;
    private KmlLayer kmlLayer;
    private Marker tempMarker1, tempMarker2;
    /**
     * Angles in [0, 360) of the line from reference 1 to reference 2, measured in image pixels and
     * in screen pixels.
     */
    private double imgDegree, mapDegree;
    /**
     * Clockwise rotation applied to the overlay and used as the camera bearing so the image is
     * shown upright.
     */
    private float degreeDiff;
    private static final double scallingDiff = 0.165;
    private LatLng mapCenter;
    /**
     * Upper zoom limit used by the overscroll clamp and as the cap in getBoundsZoomLevel; MIN_ZOOM
     * is only the clamp's lower limit.
     */
    private final int MAX_ZOOM = 21;
    private final int MIN_ZOOM = 15;
    private Marker currentPosMarker;
    /**
     * The one hotspot marker whose info window showMarkerInfoWindow last opened, hidden again at
     * its next call.
     */
    private Marker singleMark;
    /**
     * Generated default pin bitmap, built once and reused for every hotspot without its own icon.
     */
    private Bitmap markerAnnotation;

    /**
     * Screen pixels per image pixel, from the ratio of the reference distances.
     */
    private double scaleRatio;
    private GroundOverlayOptions overlayOptions;
    private DisplayImageOptions options;
    private boolean hasHolder;
    private boolean isIllustrated;
    private OverscrollHandler mOverscrollHandler;
    /**
     * Area the camera is kept to: the overlay's box in illustrated mode, the framed markers/KML
     * box otherwise.
     */
    private LatLngBounds BOUNDS;
    /**
     * Map positions of the image's four corners, later projected to screen space for the
     * point-in-quad tests.
     */
    private LatLng leftTop, leftBotton, rightTop, rightBottom;
    private MapView mMapView;
    private ProgressBar progressBar;
    /**
     * Holds only hotspot markers; the current-position and place pins are not added, so lookups
     * for them return null.
     */
    private HashMap<Marker, Map_Hotspot> hotspotMarkers = new HashMap<>();

    private int imgActualWidth, imgActualHeight;

    /**
     * All three constructors set the same defaults and inflate the layout, so child views exist
     * before initView runs.
     */
    public PlaceHotspotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasHolder = false;
        isIllustrated = false;
        imgActualWidth = 0;
        imgActualHeight = 0;
        imgDegree = 0;
        mapDegree = 0;
        scaleRatio = 1.0d;
        singleMark = null;
        markerAnnotation = null;
        mOverscrollHandler = new OverscrollHandler();
        init();
    }

    public PlaceHotspotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasHolder = false;
        isIllustrated = false;
        imgActualWidth = 0;
        imgActualHeight = 0;
        imgDegree = 0;
        mapDegree = 0;
        scaleRatio = 1.0d;
        singleMark = null;
        markerAnnotation = null;
        mOverscrollHandler = new OverscrollHandler();
        init();
    }

    public PlaceHotspotView(Context context) {
        super(context);
        hasHolder = false;
        isIllustrated = false;
        imgActualWidth = 0;
        imgActualHeight = 0;
        imgDegree = 0;
        mapDegree = 0;
        scaleRatio = 1.0d;
        singleMark = null;
        markerAnnotation = null;
        mOverscrollHandler = new OverscrollHandler();
        init();
    }

    private void init() {
        inflateLayout();
    }

    public void setParentFragment(PlaceHotSpotFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Guarded because initView may not have created the MapView yet.
     */
    public void onResume() {

        if(mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onDestroyView(){
        // Tells the overscroll handler to stop its loop.

        Message m = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        m.setData(bundle);
        // A message carrying stop=true makes handleMessage return before it reposts itself.
        mOverscrollHandler.sendMessage(m);

    }

    private void inflateLayout(){

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this layout makes the inflated map and progress bar children of this view,
        // which initView then finds by id.
        inflater.inflate(R.layout.lyt_placehotspot_view, this, true);
    }

    /**
     * Must run before initMap; the map stays hidden behind the progress bar until googleMapInit
     * receives a map.
     */
    public void initView(Bundle savedInstanceState){

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MapsInitializer.initialize(MainActivity.instance);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        progressBar.setVisibility(VISIBLE);
        mMapView.setVisibility(GONE);

    }

    /*
    * Method to set data.
     */
    public void setData(PlaceMap placeMap, List<Map_Hotspot> hotspots, List<Map_Hotspot> referenceHotSpot, String type, Places place){
        this.placeMap = placeMap;
        this.hotspots = hotspots;
        this.place = place;
        this.referenceHotSpot = referenceHotSpot;
        // Case-insensitive, so "Illustrated" also selects image mode; any other value selects the
        // KML/coordinate mode, and a null type throws NullPointerException.
        if(type.equalsIgnoreCase("illustrated"))
            isIllustrated = true;
        else
            isIllustrated = false;
    }

    public void initMap(){

        // The callback stores the map in googleMap, which every later step reads.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMapInit(googleMap);
            }
        });
    }

    private void googleMapInit(GoogleMap map){

        try{
            if (map != null) {

                mMapView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                // Only "yes" in any case selects satellite imagery; every other value, including
                // empty, gives the normal map.
                if (!placeMap.getMap_in_bg().equalsIgnoreCase("yes")){
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else{
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }

                // The my-location layer starts off here; later steps switch it on once a user
                // position has been placed.
                if(fragment.isLocationPermissionEnable())
                    map.setMyLocationEnabled(false);
                UiSettings con_googleMap = map.getUiSettings();
                con_googleMap.setMyLocationButtonEnabled(false);
                con_googleMap.setZoomControlsEnabled(false);
                con_googleMap.setZoomGesturesEnabled(true);
                con_googleMap.setCompassEnabled(true);
                con_googleMap.setRotateGesturesEnabled(true);

                // Overlay and camera work waits until the map has rendered, because
                // newLatLngBounds without an explicit size and the screen projection need a
                // laid-out map.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if(isIllustrated) {

                            // An empty image URL in illustrated mode leaves the map bare: no
                            // overlay and no hotspots.
                            if(!placeMap.getImage().equalsIgnoreCase("")){
                                // PlaceHotSpot image get bitmap and update boundaries
                                ImageLoader.getInstance().loadImage(placeMap.getImage(), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        MainActivity.showProgressDialog();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        MainActivity.dismissProgressDialog();
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        if (loadedImage != null)
                                            setMapData(loadedImage);

                                        MainActivity.dismissProgressDialog();

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        MainActivity.dismissProgressDialog();
                                    }
                                });
                            }

                        } else{
                            // Projection stored here only as a snapshot; the KML path places
                            // markers by coordinates and does not convert through it.
                            projection = googleMap.getProjection();

                            if(!placeMap.getImage().equalsIgnoreCase("")) {
                                //PlaceHotSpot map is kml
                                getKmlDirectory();
                                // A running download is cancelled so it cannot load an older
                                // layer; onPostExecute also skips loading when cancelled.
                                if (getKml != null) {
                                    getKml.cancel(true);
                                    getKml = null;
                                }
                                int index = placeMap.getImage().lastIndexOf("/");
                                String fileName = placeMap.getImage().substring(index + 1);
                                // The cache name is the URL's last path segment prefixed with the
                                // city id and parent id, e.g. ".../park.kml" becomes
                                // "<udid>_<parent>_park.kml", so equal names from different
                                // parents get different files.
                                fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + fileName;
                                getKml = new GetKml(fileName, placeMap.getImage());
                                getKml.execute();
                            } else{
                                // No KML URL: markers come from hotspot coordinates, or from the
                                // place's own coordinates when there are none.
                                setHotSpotNonIllustrated();
                            }
                        }
                    }
                });
            }
        } catch(Exception e){
            // Any failure during setup is only logged, so the map may stay partly configured.
            Print.log(e);
        }

    }

    /**
     * Places the image only when at least two reference hotspots exist; otherwise nothing is drawn
     * and no hotspots are added.
     */
    private void setMapData(Bitmap bmp) {
        if(referenceHotSpot != null && referenceHotSpot.size() >= 2){
            Map_Hotspot firstRefHotSpot = referenceHotSpot.get(0);
            Map_Hotspot secondRefHotSpot = referenceHotSpot.get(1);

            double lat1 = 0, lat2 = 0, lng1 = 0, lng2 = 0;
            // A null reference entry leaves its coordinates at zero, which the check below treats
            // as missing.
            if(firstRefHotSpot != null){
                lat1 = Functions.getDouble(firstRefHotSpot.getLatitude());
                lng1 = Functions.getDouble(firstRefHotSpot.getLongitude());
            }

            if(secondRefHotSpot != null){
                lat2 = Functions.getDouble(secondRefHotSpot.getLatitude());
                lng2 = Functions.getDouble(secondRefHotSpot.getLongitude());
            }

            GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
            BitmapDescriptor bmpDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
            groundOverlayOptions.image(bmpDescriptor);
            // Centre anchor makes position() place the image centre at mapCenter and makes the
            // bearing rotate it about that centre.
            groundOverlayOptions.anchor((float)0.5, (float)0.5);

            // A zero in any of the four coordinates skips the overlay, so a reference lying
            // exactly on the equator or prime meridian is also treated as missing.
            if (lat1 != 0 && lng1 != 0 && lat2 != 0 && lng2 != 0){

                imgActualWidth = bmp.getWidth();
                imgActualHeight = bmp.getHeight();

                refLatLng1 = new LatLng(lat1, lng1);
                refLatLng2 = new LatLng(lat2, lng2);
                // Xpos/Ypos must be integer strings; anything else throws NumberFormatException
                // out of the image-loading callback.
                img_refPoint1 = new Point(Integer.parseInt(firstRefHotSpot.getXpos()), Integer.parseInt(firstRefHotSpot.getYpos()));
                img_refPoint2 = new Point(Integer.parseInt(secondRefHotSpot.getXpos()), Integer.parseInt(secondRefHotSpot.getYpos()));

                spotAlgo(groundOverlayOptions);
            }

        }

    }


    /**
     * Fits the camera to the reference pair with 6 px padding so both are on screen, projects
     * them, and derives rotation and scale from the segment between them. Example: image refs
     * (100,100)->(300,100) give angle 0 and length 200; screen refs (50,50)->(50,150) give angle
     * 90 and length 100, so degreeDiff is 90 and scaleRatio is 0.5.
     */
    public void spotAlgo(GroundOverlayOptions mgroundoverlay) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(refLatLng1);
        builder.include(refLatLng2);
        LatLngBounds bounds = builder.build();
        int padding = 6; // offset from edges of the map in pixels
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));

        Location loc1 = new Location("Reference Location 1");
        Location loc2 = new Location("Reference Location 2");
        loc1.setLatitude(refLatLng1.latitude);
        loc1.setLongitude(refLatLng1.longitude);
        loc2.setLatitude(refLatLng2.latitude);
        loc2.setLongitude(refLatLng2.longitude);
        // The projection must be read after moveCamera so the screen points match the fitted
        // camera.
        projection = googleMap.getProjection();
        map_refPoint1 = projection.toScreenLocation(refLatLng1);
        map_refPoint2 = projection.toScreenLocation(refLatLng2);

        imgDegree = calcRotationAngleInDegrees(img_refPoint1, img_refPoint2);
        mapDegree = calcRotationAngleInDegrees(map_refPoint1, map_refPoint2);
        degreeDiff = (float)(mapDegree - imgDegree);

        double scale1 = getDistance(map_refPoint1, map_refPoint2);
        double scale2 = getDistance(img_refPoint1, img_refPoint2);
        // Two identical image reference points give a zero divisor, making scaleRatio Infinity or
        // NaN.
        scaleRatio = scale1 / scale2;

        // Integer division, so an odd width or height puts the centre half a pixel left or up.
        Point center = new Point(imgActualWidth / 2, imgActualHeight / 2); // Point of the center of the @param_image

        // Depends on imgDegree, mapDegree and scaleRatio, so it has to follow their computation.
        setBoundLatLng(); // set Bound for the image

        LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
        builder2.include(leftTop);
        builder2.include(leftBotton);
        builder2.include(rightTop);
        builder2.include(rightBottom);
        builder2.build();

        Location locTopRight = new Location("");
        locTopRight.setLatitude(leftTop.latitude);
        locTopRight.setLongitude(leftTop.longitude);

        Location locLeftBottom = new Location("");
        locLeftBottom.setLatitude(leftBotton.latitude);
        locLeftBottom.setLongitude(leftBotton.longitude);

        Location locRightTop = new Location("");
        locRightTop.setLatitude(rightTop.latitude);
        locRightTop.setLongitude(rightTop.longitude);

        // Despite the names, imgHeight holds the top-edge length in metres and imgWidth the
        // left-edge length; position() takes width then height, so the top edge sets the overlay
        // width, truncated to whole metres.
        double imgHeight = locTopRight.distanceTo(locRightTop);
        double imgWidth = locTopRight.distanceTo(locLeftBottom);

        // Bearing is clockwise from north, matching the rotation found between image and screen
        // angles.
        mgroundoverlay.bearing(degreeDiff);
        // The image centre goes through the same pixel-to-map transform as the hotspots.
        mapCenter = getLatLng(img_refPoint1, map_refPoint1, center);
        mgroundoverlay.position(mapCenter, (int)imgHeight, (int)imgWidth);

        // Kept for setHotSpot, which adds the overlay only after the markers.
        overlayOptions = mgroundoverlay;

        setHotSpot();
    }

    /**
     * Maps an image pixel to a map position. It takes the angle of refPoint1->newPoint relative to
     * the image reference line, adds the map reference angle, scales the distance, offsets from
     * the screen position of reference 1, then unprojects. With the spotAlgo example, image point
     * (100,300) is at 90 degrees, so newDegree = 90 - (0 - 90) = 180 and dist = 200 * 0.5 = 100,
     * giving screen point (-50, 50).
     */
    private LatLng getLatLng(Point refPoint1, Point mapRef1, Point newPoint){
        double newDegree = imgDegree - calcRotationAngleInDegrees(refPoint1, newPoint);
        newDegree = mapDegree - newDegree;
        double dist = getDistance(refPoint1, newPoint);
        dist = dist * scaleRatio;
        // Casting to int truncates toward zero, so results can be off by up to one screen pixel.
        int x1 = (int)((Math.cos(Math.toRadians(newDegree)) * dist) + mapRef1.x);
        int y1 = (int)((Math.sin(Math.toRadians(newDegree)) * dist) + mapRef1.y);

        Point map_newPoint = new Point(x1, y1);

        LatLng latlng = projection.fromScreenLocation(map_newPoint);
        return latlng;
    }

    /**
     * The squares are taken in int arithmetic, so the result holds for coordinate differences up
     * to 46340 pixels.
     */
    private double getDistance(Point point1, Point point2){
        return Math.sqrt(((point2.y - point1.y) * (point2.y - point1.y)) + ((point2.x - point1.x) * (point2.x - point1.x)));
    }

    /**
     * Corners are computed in the order left-top, right-top, left-bottom, right-bottom, and
     * isInsideRect later walks them clockwise on the image.
     */
    private void setBoundLatLng(){

        Point leftTop_point = new Point(0, 0);
        Point rightTop_point = new Point(imgActualWidth, 0);
        Point leftBottom_point = new Point(0, imgActualHeight);
        Point rightBottom_point = new Point(imgActualWidth, imgActualHeight);

        leftTop = getLatLng(img_refPoint1, map_refPoint1, leftTop_point);
        rightTop = getLatLng(img_refPoint1, map_refPoint1, rightTop_point);
        leftBotton = getLatLng(img_refPoint1, map_refPoint1, leftBottom_point);
        rightBottom = getLatLng(img_refPoint1, map_refPoint1, rightBottom_point);
    }

    private void setHotSpot(){
        //HotSpot data not null
        for(Map_Hotspot hotSpot : hotspots){
            int posX = Integer.parseInt(hotSpot.getXpos());
            int posY = Integer.parseInt(hotSpot.getYpos());
            // Like the reference points, hotspot Xpos/Ypos must parse as integers or the loop
            // stops with an exception.
            LatLng newLL = getLatLng(img_refPoint1, map_refPoint1, new Point(posX, posY));
            if (newLL != null){
                setMarker(hotSpot, newLL);
            }
        }

        // Runs before the camera is positioned because whether currentPosMarker exists decides
        // where the camera goes.
        setUserOnMap();

        setupInfoWindow();

        setMarkerClick();

        new CameraPosition.Builder().target(mapCenter).bearing(180 - degreeDiff);

        mGroundOverlay = googleMap.addGroundOverlay(overlayOptions);
        // Axis-aligned box around the rotated overlay, so for rotated images it is larger than the
        // image itself.
        BOUNDS = mGroundOverlay.getBounds();

        // Without a user inside the image the camera fits the overlay box at the computed zoom,
        // using the overlay bearing so the picture appears upright; otherwise it centres on the
        // user at zoom 18.
        if(currentPosMarker == null){
            LatLng center = BOUNDS.getCenter();
            CameraPosition cameraPosition = new CameraPosition.Builder().target(center).bearing(degreeDiff).zoom((float) getBoundsZoomLevel(BOUNDS)).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            LatLng position = currentPosMarker.getPosition();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
        }
        // Zero transparency draws the overlay fully opaque.
        mGroundOverlay.setTransparency((float) 0.0);

        MainActivity.dismissProgressDialog();

        // After every camera change, if the visible centre has left the image quad, the camera
        // animates back to the image centre or the user at the same zoom; then the single info
        // window is refreshed.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            if(mGroundOverlay != null){
                    if(!isInsideRect(googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter())){
                        if(currentPosMarker == null){
                            LatLng positin = BOUNDS.getCenter();
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(positin, cameraPosition.zoom));
                        } else {
                            LatLng position = currentPosMarker.getPosition();
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, cameraPosition.zoom));
                        }
                    }

                    showMarkerInfoWindow();
                }
            }
        });


    }

    /**
     * Picks one of four framings. KML plus hotspots, KML only and hotspots only each fit the
     * camera to a bounds builder with 16 dp padding. With none of these, a pin at the place's
     * coordinates is shown at zoom 10. LatLngBounds.Builder.build throws IllegalStateException
     * when nothing was included.
     */
    private void setHotSpotNonIllustrated() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean bounds = false;
        if(!placeMap.getImage().equalsIgnoreCase("") && hotspots != null && hotspots.size() > 0){
            //For maps and KML Both
            if(kmlLayer != null)
                Functions.accessContainers(kmlLayer.getContainers(), builder);

            for (Map_Hotspot hotspot : hotspots) {
                // Latitude and longitude must be decimal strings; a null or malformed value throws
                // and stops the loop.
                LatLng loc = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
                setMarker(hotspot, loc);
                builder.include(loc);
            }
            setMarkerClick();
            LatLngBounds bounds1 = builder.build();
            BOUNDS = bounds1;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds1,
                    (int) (16 * Global.density));
            googleMap.animateCamera(cu);

        } else if(!placeMap.getImage().equalsIgnoreCase("") && kmlLayer != null){
            Functions.accessContainers(kmlLayer.getContainers(),builder);
            LatLngBounds bounds1 = builder.build();
            BOUNDS = bounds1;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds1,
                    (int) (16 * Global.density));
            googleMap.animateCamera(cu);
        } else if(hotspots != null && hotspots.size() > 0){
            for (Map_Hotspot hotspot : hotspots) {
                LatLng loc = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
                setMarker(hotspot, loc);
                builder.include(loc);
            }
            setMarkerClick();
            LatLngBounds bounds1 = builder.build();
            BOUNDS = bounds1;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds1,
                    (int) (16 * Global.density));
            googleMap.animateCamera(cu);
        } else {

            double latitude = Functions.getDouble(place.getPlace_latitude());
            double longitude = Functions.getDouble(place.getPlace_longitude());

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
            markerOptions.title(place.getPlace_title());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue));
            googleMap.addMarker(markerOptions);
            // Only this place-pin branch sets the flag, so only here is the camera refitted to
            // include the user.
            bounds = true;
            builder.include(new LatLng(latitude, longitude));
        }

        Location location = UILApplication.getCurrentLocation(getContext());
        double mLatitude = 0;
        double mLongitude = 0;
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }

        if(fragment.isLocationPermissionEnable())
            googleMap.setMyLocationEnabled(true);
        // Both coordinates must be non-zero here, whereas setUserOnMap accepts a position when
        // either one is non-zero.
        if (mLatitude != 0 && mLongitude != 0) {
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            if(fragment.isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
            // This pin is visible and is not added to hotspotMarkers, so tapping it gets the map's
            // default behaviour.
            currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(latLng));
            if (bounds) {
                builder.include(latLng);
                LatLngBounds bounds1 = builder.build();
                BOUNDS = bounds1;
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds1,
                        (int) (16 * Global.density));
                googleMap.animateCamera(cu);
            }
        }
    }

    /**
     * Above zoom 19, opens the info window of the only hotspot marker inside the visible box. With
     * two or more visible, none is shown, and singleMark keeps the last one found so the next call
     * hides it.
     */
    private void showMarkerInfoWindow() {
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

        if(singleMark != null){
            singleMark.hideInfoWindow();
            singleMark = null;
        }

        int count = 0;
        if(googleMap.getCameraPosition().zoom > 19){
            for(Marker m : hotspotMarkers.keySet()){
                if(bounds.contains(m.getPosition())){
                    singleMark = m;
                    count++;
                }
            }

            if(count == 1 && singleMark != null){
                singleMark.showInfoWindow();
            }
        }
    }

    private boolean isBoundVisible(LatLngBounds bounds) {
        return bounds.contains(googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
    }

    /**
     * Pins without an icon URL get the generated circle and are registered at once. Otherwise the
     * icon is loaded into a throwaway ImageView whose tags carry the hotspot and position, and
     * HardRefLoadingListener creates the marker when loading ends. A null pin_icon throws.
     */
    private void setMarker(Map_Hotspot hotSpot, LatLng loc){

        if(hotSpot.getPin_icon().equalsIgnoreCase("")){
            Marker marker = googleMap.addMarker(new MarkerOptions().title(hotSpot.getTitle()).icon(getMarkerBitmapDescripter()).anchor((float)0.5, (float)0.5).position(loc));

            hotspotMarkers.put(marker, hotSpot);
        } else{
            ImageView imageView = new ImageView(getContext());
            imageView.setTag(R.string.holderTag, hotSpot);
            imageView.setTag(R.string.positionTag, loc);
            ImageLoader.getInstance().displayImage(hotSpot.getPin_icon(), imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build(), new HardRefLoadingListener());
        }

        // Applies only to markers already registered; icon-based markers are hidden again when
        // their loads finish.
        setPinVisibility();
    }

    private BitmapDescriptor getMarkerBitmapDescripter(){
        return BitmapDescriptorFactory.fromBitmap(getMarkerBitmap());
    }

    /**
     * Draws a 50 dp filled circle in the top-bar colour with a 7 dp white ring. The ring radius is
     * reduced by half the stroke so it stays inside the bitmap: at dp = 2 the bitmap is 100 px,
     * the radius 50, the stroke 14 and the ring radius 43. If drawing fails, the blue pin resource
     * is used instead.
     */
    private Bitmap getMarkerBitmap(){

        if(markerAnnotation == null) {
            int width = (int) (50 * Global.dp);
            int height = (int) (50 * Global.dp);

            int radius = width / 2;

            try {
                markerAnnotation = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(markerAnnotation);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Constants.topBar_Color);

                canvas.drawCircle(width / 2, height / 2, radius, paint);
                paint.setColor(Color.WHITE);

                paint.setStyle(Paint.Style.STROKE);
                float transparent = paint.getStrokeWidth();
                float strokeWidth = transparent;
                strokeWidth = 7 * Global.dp;
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(width / 2, height / 2, radius - strokeWidth / 2, paint);
                paint.setStrokeWidth(transparent);
            } catch(Exception e){
                markerAnnotation = BitmapFactory.decodeResource(getResources(),R.drawable.map_blue);
            }
        }

        return markerAnnotation;
    }

    /**
     * Any value other than "yes" sets every registered hotspot marker to alpha 0; they stay on the
     * map and in hotspotMarkers.
     */
    private void setPinVisibility(){

        if(!placeMap.getShow_hotspot_pin().equalsIgnoreCase("yes")){
            for(Marker m : hotspotMarkers.keySet()){
                m.setAlpha(0);
            }
        }
    }

    private void setupInfoWindow(){

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(final Marker pmarker) {
                if (currentPosMarker != null) {
                    LatLng series = currentPosMarker.getPosition();
                    double Latitude = series.latitude;
                    double Longitude = series.longitude;
                    if (pmarker.getPosition().latitude == Latitude && pmarker.getPosition().longitude == Longitude) {
                        return null;
                    }
                }

                // Inflated without a parent because the map renders the returned view into its own
                // window.
                final View v = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_hotspot_marker, null);
                final ImageView iv_hotspot = (ImageView)v.findViewById(R.id.iv_hotspot);
                CustomTextView img_title = (CustomTextView)v.findViewById(R.id.tv_hotspotTitle);
                CustomTextView img_desc = (CustomTextView)v.findViewById(R.id.tv_hotspotDesc);
                String urlPlaceholder = "";
                String title = "";
                String description = "";
                final Map_Hotspot hotSpot = hotspotMarkers.get(pmarker);
                if(hotSpot != null){
                    urlPlaceholder = hotSpot.getImage();
                    title = hotSpot.getTitle();
                    description = hotSpot.getDescription();
                }

                img_title.setText(title.toString());
                img_desc.setText(description.toString());

                // Placeholder options are built once, on the first call while a placeholder
                // exists; otherwise plain options are built only if none exist yet.
                if(Constants.urlPlaceholder != null){
                    if(!hasHolder){
                        hasHolder = true;
                        options = Functions.getDisplayOptions(MainActivity.instance, 50, true);

                    }
                } else{
                    if(options == null){
                        options = Functions.getDisplayOptions(MainActivity.instance, 0, false);
                    }
                }

                // The cropped placeholder is shown only when the hotspot has no image URL.
                if(Constants.urlPlaceholder != null && urlPlaceholder.equalsIgnoreCase("")){
                    iv_hotspot.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,Constants.urlPlaceholder.getWidth()));

                } else {
                    ImageLoader.getInstance().displayImage(urlPlaceholder, iv_hotspot, options,new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            // The image arrives after the window was built, so re-showing it
                            // through getInfoContents makes the map call getInfoWindow again, now
                            // served from the cache.
                            if(arg2!=null)
                            getInfoContents(pmarker);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
                }
                return v;
            }

            @Override
            public View getInfoContents(Marker pmarker) {
                // Re-shows an open info window so it picks up the loaded image
                if (pmarker != null && pmarker.isInfoWindowShown()) {
                    pmarker.hideInfoWindow();
                    pmarker.showInfoWindow();
                }
                return null;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Non-hotspot markers get no action; their window is just closed.
                Map_Hotspot hotSpot = hotspotMarkers.get(marker);
                if(hotSpot!=null && fragment != null){
                    fragment.onHotSpotClick(hotSpot);
                }else
                    marker.hideInfoWindow();
            }
        });
    }

    /**
     * Returning true consumes the tap, so the map neither centres nor opens a window for hotspot
     * markers; other markers fall back to the default.
     */
    private void setMarkerClick(){
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Map_Hotspot hotSpot = hotspotMarkers.get(marker);
                if(hotSpot != null && fragment != null){
                    fragment.onHotSpotClick(hotSpot);
                    return  true;
                }else{
                    return false;
                }
            }
        });
    }

    /**
     * Adds a hidden current-position marker only when the device location lies inside the image
     * quad on screen; the my-location layer draws the dot, and the marker serves as a camera
     * target. Returns whether it was added.
     */
    private boolean setUserOnMap(){

        Location location = UILApplication.getCurrentLocation(getContext());
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Unlike setHotSpotNonIllustrated, a position with only one zero coordinate is accepted
        // here.
        if(latitude != 0 || longitude != 0){
            LatLng latLng = new LatLng(latitude, longitude);
            Point leftTopScreen = projection.toScreenLocation(leftTop);
            Point leftBottomScreen = projection.toScreenLocation(leftBotton);
            Point rightTopScreen = projection.toScreenLocation(rightTop);
            Point rightBottomScreen = projection.toScreenLocation(rightBottom);
            Point userLoc = projection.toScreenLocation(latLng);
            if(isInsideRect(leftTopScreen, rightTopScreen, rightBottomScreen, leftBottomScreen, userLoc)){
                if(fragment.isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(true);
                currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(latLng));
                currentPosMarker.setVisible(false);
                return true;
            }
        }

        return false;
    }

    private boolean isInsideRect(LatLng user){

        Point leftTopScreen = projection.toScreenLocation(leftTop);
        Point leftBottomScreen = projection.toScreenLocation(leftBotton);
        Point rightTopScreen = projection.toScreenLocation(rightTop);
        Point rightBottomScreen = projection.toScreenLocation(rightBottom);
        Point userLoc = projection.toScreenLocation(user);

        return isInsideRect(leftTopScreen, rightTopScreen, rightBottomScreen, leftBottomScreen, userLoc);
    }

    /**
     * The point is inside the convex quad when the four triangles it forms with the edges add up
     * to no more than the quad's area. For the square (0,0),(10,0),(10,10),(0,10) with area 100,
     * point (5,5) gives 25+25+25+25 = 100, which is inside; point (15,5) gives 25+25+25+75 = 150,
     * which is outside.
     */
    private boolean isInsideRect(Point leftTopScreen, Point rightTopScreen, Point rightBottomScreen, Point leftBottomScreen, Point userLoc){

        // Corners must be passed in order around the quad; a crossed order gives a wrong area.
        double areaTri1, areaTri2, areaTri3, areaTri4, areaRect, triSum;

        areaRect = getRectangleArea(leftTopScreen, rightTopScreen, rightBottomScreen, leftBottomScreen);
        areaTri1 = getTriangleArea(leftTopScreen, rightTopScreen, userLoc);
        areaTri2 = getTriangleArea(rightTopScreen, rightBottomScreen, userLoc);
        areaTri3 = getTriangleArea(rightBottomScreen, leftBottomScreen, userLoc);
        areaTri4 = getTriangleArea(leftBottomScreen, leftTopScreen, userLoc);

        triSum = areaTri1 + areaTri2 + areaTri3 + areaTri4;

        if(triSum <= areaRect)
            return true;

        return false;
    }

    private double getTriangleArea(Point pointOne, Point pointTwo, Point pointThree) {
        return Math.abs(0.5 * ((pointOne.x*(pointTwo.y-pointThree.y)) + (pointTwo.x*(pointThree.y-pointOne.y)) + (pointThree.x*(pointOne.y-pointTwo.y))));
    }

    /**
     * Half the absolute cross product of the diagonals p1-p3 and p2-p4. For the square
     * (0,0),(10,0),(10,10),(0,10) this is 0.5 * 200 = 100.
     */
    private double getRectangleArea(Point pointOne, Point pointTwo, Point pointThree, Point pointFour) {
        return Math.abs(0.5 * Math.abs(((pointOne.y - pointThree.y) * (pointFour.x - pointTwo.x) + ((pointTwo.y - pointFour.y) * (pointOne.x - pointThree.x)))));
    }


    /**
     * Returns the degree offset that would move the visible box back inside BOUNDS. For example, a
     * visible south edge at 10.0 with a BOUNDS south edge at 10.5 gives +0.5 latitude. When both
     * sides overflow, the north or east check runs last and wins.
     */
    private LatLng getLatLngCorrection(LatLngBounds bounds){

        double offsetLatitude, offsetLongitude;
        offsetLatitude = offsetLongitude = 0d;

        if(bounds.southwest.latitude < BOUNDS.southwest.latitude) {
            // correct to the right location
            offsetLatitude = BOUNDS.southwest.latitude - bounds.southwest.latitude;
        }

        if(bounds.northeast.latitude > BOUNDS.northeast.latitude) {
            // correct to the right location
            offsetLatitude = BOUNDS.northeast.latitude - bounds.northeast.latitude;
        }

        if(bounds.southwest.longitude < BOUNDS.southwest.longitude) {
            // correct to the right location
            offsetLongitude = BOUNDS.southwest.longitude - bounds.southwest.longitude;
        }

        if(bounds.northeast.longitude > BOUNDS.northeast.longitude) {
            // correct to the right location
            offsetLongitude = BOUNDS.northeast.longitude - bounds.northeast.longitude;
        }

        return new LatLng(offsetLatitude, offsetLongitude);
    }

    public static double calcRotationAngleInDegrees(Point centerPt, Point targetPt)
    {
        // calculate the angle theta from the deltaY and deltaX values
        // (atan2 returns radians values from [-PI,PI])
        // 0 currently points EAST.
        // NOTE: By preserving Y and X param order to atan2,  we are expecting
        // a CLOCKWISE angle direction.
        double theta = Math.atan2(targetPt.y - centerPt.y, targetPt.x - centerPt.x);

        // convert from radians to degrees
        // this will give you an angle from [-180,180]
        double angle = Math.toDegrees(theta);

        // convert to positive range [0-360)
        // since we want to prevent negative angles, adjust them now.
        // we can assume that atan2 will not return a negative value
        // greater than one partial rotation
        if (angle < 0) {
            // For example, from (0,0) to (10,-10) atan2 gives -45, which becomes 315.
            angle += 360;
        }

        return angle;
    }

    /**
     * In image mode an inside position replaces the hidden marker and recentres on it, while an
     * outside one removes it, turns the my-location layer off and recentres on BOUNDS. Otherwise a
     * visible pin is replaced on every update. Errors, including updates arriving before the map
     * is set up, are logged.
     */
    @Override
    public void onLocationChange(Location location) {
    if (location != null) {
        try {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (isIllustrated) {
                // Uses the projection stored when the overlay was placed.
                if (isInsideRect(latLng)) {
                    if (null != currentPosMarker)
                        currentPosMarker.remove();

                   if(fragment.isLocationPermissionEnable())
                        googleMap.setMyLocationEnabled(true);

                    currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(latLng));
                    currentPosMarker.setVisible(false);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(),googleMap.getCameraPosition().zoom));
                } else {
                    if(null != currentPosMarker){
                        currentPosMarker.remove();
                        currentPosMarker = null;
                    }

                    if(fragment.isLocationPermissionEnable())
                        googleMap.setMyLocationEnabled(false);

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS.getCenter(), googleMap.getCameraPosition().zoom));
                }
            } else {
               if(fragment.isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(true);
                if (null != currentPosMarker)
                    currentPosMarker.remove();

                currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(latLng));
            }
        } catch (Exception e) {
            Print.logMint("PlaceHotspotView", "onLocationChanged", e);
        }
    }
    }
    /**
     * Keeps a strong reference to the loading view in mHolderView; Universal Image Loader holds
     * target views weakly, and the ImageView made in setMarker has no other owner. Each terminal
     * callback adds exactly one marker for a tagged view and then re-applies pin visibility.
     */
    private class HardRefLoadingListener extends SimpleImageLoadingListener {
        private View mHolderView = null;
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            mHolderView = view;
            System.out.println("Marker image loading started for url : "+imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);

            if(view != null && view.getTag(R.string.holderTag) != null){
                Map_Hotspot hotSpot = (Map_Hotspot)view.getTag(R.string.holderTag);
                LatLng loc = (LatLng)view.getTag(R.string.positionTag);
                Marker marker = googleMap.addMarker(new MarkerOptions().title(hotSpot.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(loc));
                hotspotMarkers.put(marker, hotSpot);
            }

            System.out.println("Marker image loading failed for url : "+imageUri);
            setPinVisibility();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            super.onLoadingComplete(imageUri, view, loadedBitmap);

            if(view != null && view.getTag(R.string.holderTag) != null){
                Map_Hotspot hotSpot = (Map_Hotspot)view.getTag(R.string.holderTag);
                LatLng loc = (LatLng)view.getTag(R.string.positionTag);

                if(loadedBitmap != null){
                    System.out.println("Marker image loaded of url : "+imageUri);
                    // Loaded icons are scaled to a fixed 70x70 pixels regardless of screen
                    // density.
                    Marker marker = googleMap.addMarker(new MarkerOptions().title(hotSpot.getTitle()).icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(loadedBitmap, 70, 70, true))).anchor((float)0.5, (float)0.5).position(loc));
                    hotspotMarkers.put(marker, hotSpot);
                } else{
                    Marker marker = googleMap.addMarker(new MarkerOptions().title(hotSpot.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(loc));
                    hotspotMarkers.put(marker, hotSpot);
                }

            }

            System.out.println("Marker image loading completed for url : "+imageUri);
            setPinVisibility();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            if(view != null && view.getTag(R.string.holderTag) != null){
                Map_Hotspot hotSpot = (Map_Hotspot)view.getTag(R.string.holderTag);
                LatLng loc = (LatLng)view.getTag(R.string.positionTag);
                Marker marker = googleMap.addMarker(new MarkerOptions().title(hotSpot.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor((float)0.5, (float)0.5).position(loc));
                hotspotMarkers.put(marker, hotSpot);
            }

            System.out.println("Marker image loading cancelled for url : "+imageUri);
            setPinVisibility();
        }
    }

    /**
     * Returns a stream for the KML, taken from the cache file when it exists or downloaded
     * otherwise, saved, and reopened from disk; any I/O failure yields null and no layer.
     */
    private class GetKml extends AsyncTask<Void, Void, InputStream> {
        private String fileName;
        private String link;
        private boolean isInterrupted = false;
        public GetKml(String fileName, String link) {
            this.fileName = fileName;
            this.link = link;
            System.out.println("On GetKML   "+ this.fileName +"   "+ this.link);
        }
        @Override
        protected void onPreExecute() {
            MainActivity.showProgressDialog();
            super.onPreExecute();
        }
        @Override
        protected InputStream doInBackground(Void... params) {
            InputStream inputStream = null;

            // dirFile must be set by getKmlDirectory before execute, or this throws.
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            File sdCard = dirFile;
            File f = new File(sdCard, fileName);
            if (f.exists()) {
                try {
                    inputStream = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    return null;
                }
            } else {
                try {
                    URL u = new URL(link);
                    inputStream = u.openStream();
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    // The download is read fully into memory in 16 KB chunks before being saved.
                    byte[] buf = new byte[16384];
                    int n;

                    while ((n = inputStream.read(buf, 0, buf.length)) != -1) {
                        boas.write(buf, 0, n);
                    }
                    boas.flush();
                    byte[] ba = boas.toByteArray();
                    Functions.saveKml(dirFile, ba, fileName);

                    if (f.exists()) {
                        try {
                            inputStream = new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            return null;
                        }
                    }
                } catch (IOException e) {
                    return null;
                }

            }

            return inputStream;
        }
        @Override
        protected void onPostExecute(InputStream inputStream) {
            // A null stream or a cancelled task leaves kmlLayer and the markers untouched.
            if (inputStream != null && !isCancelled()) {
                loadLayer(inputStream);
            }

            super.onPostExecute(inputStream);
            MainActivity.dismissProgressDialog();
        }

    }

    /**
     * Mercator y of a latitude, clamped to plus or minus pi and halved; latitude 0 gives 0.
     */
    private double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private double zoom(int mapPx, int worldPx, double fraction) {
        // mapPx / worldPx is integer division: 1080 px over 256 gives 4, not 4.22. With fraction
        // 0.001 the ratio is 4000, log2 is about 11.97, and the result is 11.
        return Math.floor(Math.log(mapPx / worldPx / fraction) / Math.log(2));
    }

    /**
     * Chooses the largest whole zoom at which the bounds fit, pairing view height with latitude
     * and width with longitude, capped at MAX_ZOOM. A single-point bounds has fraction 0, giving
     * Infinity, so the cap returns 21; a view of zero height or width gives negative infinity.
     */
    private double getBoundsZoomLevel(LatLngBounds bounds) {

        int[] mapDim = {getHeight(), getWidth()};
        int[] WORLD_DIM = { 256, 256 };

        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        double lngDiff = ne.longitude - sw.longitude;
        // A negative span means the bounds cross the antimeridian, so 360 is added.
        if(lngDiff < 0){
            lngDiff = lngDiff + 360;
        }
        double lngFraction = lngDiff / 360;

        double latZoom = zoom(mapDim[0], WORLD_DIM[0], latFraction);
        double lngZoom = zoom(mapDim[1], WORLD_DIM[1], lngFraction);

        double zoom = Math.min(latZoom, lngZoom);

        return Math.min(zoom, MAX_ZOOM);

    }

    /**
     * Created in the constructors, so it runs on that thread's looper. While messages keep
     * arriving, it clamps the zoom to [MIN_ZOOM, MAX_ZOOM], shifts the target to keep the visible
     * box inside BOUNDS, and reposts itself every 100 ms; it needs googleMap and BOUNDS to be set.
     */
    private class OverscrollHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {

            final int EVENT_OVERZOOM = 0;

            if(msg!=null && msg.getData()!=null && msg.getData().getBoolean("stop",false)){
                return;
            }

            boolean changeZoom = false;

            float newCameraZoom = 0;

            CameraPosition cameraPosition = googleMap.getCameraPosition();
            VisibleRegion vr = googleMap.getProjection().getVisibleRegion();

            if(cameraPosition.zoom < MIN_ZOOM) {
                changeZoom = true;
                newCameraZoom = MIN_ZOOM;
            }


            if(cameraPosition.zoom > MAX_ZOOM) {
                changeZoom = true;
                newCameraZoom = MAX_ZOOM;
            }


            LatLng correction = getLatLngCorrection(vr.latLngBounds);

            if(changeZoom || (correction.latitude != 0 || correction.longitude != 0)) {
                // When only the position is corrected, the current zoom is kept.
                if (changeZoom == false) {
                    newCameraZoom = cameraPosition.zoom;
                }

                double newLatitude = cameraPosition.target.latitude + correction.latitude;
                double newLongitude = cameraPosition.target.longitude + correction.longitude;

                // Tilt and bearing are carried over so only the target and zoom change.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(newLatitude, newLongitude), newCameraZoom, cameraPosition.tilt, cameraPosition.bearing));
                googleMap.moveCamera(update);
            }
            this.sendEmptyMessageDelayed(EVENT_OVERZOOM, 100);
        }
    }
    /**
     * Only builds the path under the external cache directory; the directory itself is created by
     * GetKml.
     */
    public File getKmlDirectory() {
        if(dirFile == null){
            dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
        }
        return dirFile;
    }

    private void loadLayer(InputStream inputStream) {


        try {
            if(kmlLayer != null){
                // If the KmlLayer constructor throws, kmlLayer stays null and
                // setHotSpotNonIllustrated falls back to the hotspot or place branches.
                kmlLayer = null;
            }

            kmlLayer = new KmlLayer(googleMap, inputStream, MainActivity.instance);
            kmlLayer.addLayerToMap();
        } catch(Exception e){
            System.out.println(e.getMessage());
        }

        try {
            // Runs even when the layer failed, so hotspots and framing still appear.
            setHotSpotNonIllustrated();
        } catch(Exception e){
            System.out.println(e.getMessage());
        }

    }
}
