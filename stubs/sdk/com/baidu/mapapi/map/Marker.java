// Stand-in for the Baidu map SDK (not served): a marker on the map. The map view shows it as
// a small clickable image of its icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean perspective;
    float anchorX;
    float anchorY;
    boolean draggable;
    MarkerOptions.MarkerAnimateType animateType;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + ", zIndex=" + zIndex + "}";
    }
}
