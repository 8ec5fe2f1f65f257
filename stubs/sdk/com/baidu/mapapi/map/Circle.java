// Stand-in for the Baidu map SDK (not served): a circle on the map. Nothing is drawn; the map
// only keeps it among its overlays.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    int fillColor;
    LatLng center;
    Stroke stroke;
    int radius;

    Circle() {
    }
}
