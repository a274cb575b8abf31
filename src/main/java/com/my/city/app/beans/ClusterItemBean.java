/*
 * Wraps one map point for marker clustering, carrying a colour, a title, a default-marker flag and
 * an index back into the caller's data. All values are fixed in the constructor except the flag,
 * which setUseDefaultMarker can change later.
 */
package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ClusterItemBean implements ClusterItem {

    private LatLng latLng;
    private int color;
    @Override
    public boolean isUseDefaultMarker() {
        return useDefaultMarker;
    }

    public void setUseDefaultMarker(boolean useDefaultMarker) {
        this.useDefaultMarker = useDefaultMarker;
    }

    private boolean useDefaultMarker = false;

    private int position = -1;

    private String title = "";

    public ClusterItemBean(double lat, double lng, int position, int color, String title,boolean useDefaultMarker) {
        latLng = new LatLng(lat, lng);
        this.position = position;
        this.title = title;
        this.color = color;
        this.useDefaultMarker = useDefaultMarker;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the constructor's position argument, which is an index and not a map location;
     * getPosition returns the LatLng instead.
     */
    public int getIndex(){
        return  position;
    }
}
