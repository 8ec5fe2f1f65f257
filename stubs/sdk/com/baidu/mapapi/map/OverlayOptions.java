// Stand-in for the Baidu map SDK (not served): the description of an overlay, turned into
// the overlay itself when it is added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
