// Stand-in for the Baidu map SDK (not served): the map's gesture switches. There is no
// drawn map to pan or pinch here, so the switch is only kept.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
