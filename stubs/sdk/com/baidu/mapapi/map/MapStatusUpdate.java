// Stand-in for the Baidu map SDK (not served): a change of the map status, applied by
// BaiduMap.setMapStatus / animateMapStatus to the status the map has then.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    interface Change {
        MapStatus apply(MapStatus current, MapView view);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
