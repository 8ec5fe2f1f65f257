// Stand-in for the Baidu search SDK (not served): one place (POI) of a POI search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public LatLng location;
}
