// Stand-in for the Baidu map SDK (not served): something added to the map by addOverlay.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
}
