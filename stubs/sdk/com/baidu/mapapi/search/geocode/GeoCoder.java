// Stand-in for the Baidu search SDK (not served): geocoding on a small gazetteer (Gazetteer:
// Guangdong's cities and Guangzhou's districts with their centres). geocode answers the
// place that the address names, reverseGeoCode the place nearest to the position (within 150 km);
// anything else gets RESULT_NOT_FOUND. Answers reach the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.Gazetteer.Place;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed)
            return false;
        Place place = placeNamed(option.city, option.address);
        final GeoCodeResult result = place == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.location, place.address());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null)
                    listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed)
            return false;
        ReverseGeoCodeResult answer = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        Place nearest = option.location == null ? null : Gazetteer.nearest(option.location);
        if (nearest != null) {
            long metres = Math.round(DistanceUtil.getDistance(option.location, nearest.location));
            answer = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.address(), nearest.name(),
                    nearest.name() + ",距" + nearest.name() + "中心" + metres + "米");
        }
        final ReverseGeoCodeResult result = answer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null)
                    listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * The city the address names (by full name anywhere, or by short name at its start after the
     * province), and within it, or else within the requested city, the district it names; the most
     * specific of the two.
     */
    private static Place placeNamed(String city, String address) {
        if (address == null)
            return null;
        String rest = address.trim();
        if (rest.startsWith(Gazetteer.PROVINCE))
            rest = rest.substring(Gazetteer.PROVINCE.length());
        else if (rest.startsWith("广东"))
            rest = rest.substring(2);
        Place namedCity = null;
        int namedAt = Integer.MAX_VALUE;
        for (Place place : Gazetteer.places()) {
            if (place.district.length() > 0)
                continue;
            int at = rest.indexOf(place.city);
            if (at < 0 && rest.startsWith(shortName(place.city)))
                at = 0;
            if (at >= 0 && at < namedAt) {
                namedCity = place;
                namedAt = at;
            }
        }
        String inCity = namedCity != null ? namedCity.city : cityOf(city);
        Place district = null;
        int districtAt = Integer.MAX_VALUE;
        boolean fullName = false;
        for (Place place : Gazetteer.places()) {
            if (place.district.length() == 0 || (inCity != null && !inCity.equals(place.city)))
                continue;
            int full = rest.indexOf(place.district);
            int at = full >= 0 ? full : rest.indexOf(shortName(place.district));
            if (at < 0)
                continue;
            // a full-name match beats a short one; then the earliest in the address
            if (district == null || (full >= 0 && !fullName) || (full >= 0 == fullName && at < districtAt)) {
                district = place;
                districtAt = at;
                fullName = full >= 0;
            }
        }
        return district != null ? district : namedCity;
    }

    /** The gazetteer's full city name for a city given with or without "市", or null. */
    private static String cityOf(String city) {
        if (city == null)
            return null;
        for (Place place : Gazetteer.places())
            if (place.city.equals(city) || shortName(place.city).equals(city))
                return place.city;
        return null;
    }

    /** "广州市" → "广州", "天河区" → "天河". */
    private static String shortName(String name) {
        return name.substring(0, name.length() - 1);
    }
}
