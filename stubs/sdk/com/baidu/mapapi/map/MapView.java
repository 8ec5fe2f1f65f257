// Stand-in for the Baidu map SDK (not served): the map view. It draws no map; it holds the
// BaiduMap and shows each marker as a small clickable image of its icon, and the info window's view,
// laid out where their positions fall under the current map status (Web Mercator projection of the
// target at the view's centre; overlook is not applied).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    /** What each shown child stands for: a Marker, or the InfoWindow. */
    private final Map<View, Object> shown = new HashMap<>();
    private View infoWindowView;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showMarker(final Marker marker) {
        ImageView view = new ImageView(getContext());
        if (marker.icon != null)
            view.setImageBitmap(marker.icon.getBitmap(getContext()));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerTapped(marker);
            }
        });
        // children are kept in zIndex order, so a higher marker is drawn over a lower one; the
        // info window stays on top
        int index = 0;
        while (index < getChildCount()) {
            Object other = shown.get(getChildAt(index));
            if (other instanceof InfoWindow || (other instanceof Marker && ((Marker) other).zIndex > marker.zIndex))
                break;
            index++;
        }
        shown.put(view, marker);
        addView(view, index, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindowView != null) {
            shown.remove(infoWindowView);
            removeView(infoWindowView);
        }
        infoWindowView = infoWindow.view;
        shown.put(infoWindowView, infoWindow);
        addView(infoWindowView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void removeAllOverlayViews() {
        for (View view : shown.keySet())
            removeView(view);
        shown.clear();
        infoWindowView = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.getMapStatus();
        double world = tileSize() * Math.pow(2, status.zoom);
        double centreX = mercatorX(status.target.longitude), centreY = mercatorY(status.target.latitude);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object what = shown.get(child);
            if (what == null)
                continue;
            LatLng position;
            float anchorX, anchorY;
            int yOffset = 0;
            if (what instanceof Marker) {
                Marker marker = (Marker) what;
                position = marker.position;
                anchorX = marker.anchorX;
                anchorY = marker.anchorY;
            } else {
                InfoWindow infoWindow = (InfoWindow) what;
                position = infoWindow.position;
                anchorX = 0.5f;
                anchorY = 1f;
                yOffset = infoWindow.yOffset;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            double px = (right - left) / 2.0 + (mercatorX(position.longitude) - centreX) * world;
            double py = (bottom - top) / 2.0 + (mercatorY(position.latitude) - centreY) * world;
            int x = (int) Math.round(px - anchorX * w);
            int y = (int) Math.round(py - anchorY * h) + yOffset;
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Width of a map tile in pixels; the world is tileSize * 2^zoom pixels wide. */
    double tileSize() {
        return 256 * getResources().getDisplayMetrics().density;
    }

    int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** Web Mercator x of a longitude, 0..1 from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0..1 from north to south. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
