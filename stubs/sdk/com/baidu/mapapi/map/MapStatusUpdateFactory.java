// Stand-in for the Baidu map SDK (not served): the map status changes the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus current, MapView view) {
                return new MapStatus(current.target, clampZoom(zoom), current.overlook);
            }
        });
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus current, MapView view) {
                return new MapStatus(target, current.zoom, current.overlook);
            }
        });
    }

    /** Takes over the values the given status holds; unset ones keep the current values. */
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus current, MapView view) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : clampZoom(status.zoom),
                        Float.isNaN(status.overlook) ? current.overlook : status.overlook);
            }
        });
    }

    /** Centres the box and takes the closest zoom at which all of it fits in the map view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus current, MapView view) {
                LatLng ne = bounds.northeast, sw = bounds.southwest;
                LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
                double dx = MapView.mercatorX(ne.longitude) - MapView.mercatorX(sw.longitude);
                double dy = MapView.mercatorY(sw.latitude) - MapView.mercatorY(ne.latitude);
                float zoom = current.zoom;
                if (dx > 0 || dy > 0) {
                    // world size (pixels) at which the box just fits, turned into a zoom level
                    double world = Math.min(dx > 0 ? view.viewWidth() / dx : Double.MAX_VALUE,
                            dy > 0 ? view.viewHeight() / dy : Double.MAX_VALUE);
                    zoom = clampZoom((float) (Math.log(world / view.tileSize()) / Math.log(2)));
                }
                return new MapStatus(centre, zoom, current.overlook);
            }
        });
    }
}
