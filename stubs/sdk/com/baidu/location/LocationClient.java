// Stand-in for the Baidu location SDK (not served): a device. After start() it reports on the
// main looper a satellite fix (type 61) at the position in system property "location" ("lat,lng",
// default 23.160282,113.275189) to its listeners, then again every scan span while started (a span
// below 1000 ms: once); stop() ends that. When the option asks for the address, the fix carries the
// city of the nearest place of the map search's gazetteer.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static final int TYPE_GPS_LOCATION = 61;
    private static final float GPS_RADIUS = 20f; // metres

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** Counts the starts, so a report of an earlier start never runs after a restart. */
    private int run;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        final int thisRun = ++run;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || thisRun != run)
                    return;
                BDLocation fix = fix(option.isNeedAddress);
                for (BDLocationListener listener : new ArrayList<>(listeners))
                    listener.onReceiveLocation(fix);
                if (started && thisRun == run && option.scanSpan >= 1000)
                    handler.postDelayed(this, option.scanSpan);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private static BDLocation fix(boolean withAddress) {
        String[] latLng = System.getProperty("location", "23.160282,113.275189").split(",");
        LatLng position = new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        String city = null;
        if (withAddress) {
            Gazetteer.Place place = Gazetteer.nearest(position);
            if (place != null)
                city = place.city;
        }
        return new BDLocation(position.latitude, position.longitude, GPS_RADIUS, TYPE_GPS_LOCATION, city);
    }
}
