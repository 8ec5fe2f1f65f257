// Part of the Baidu SDK stand-in (not an SDK class): the places of gazetteer.txt next to this class
// (Guangdong's cities and Guangzhou's districts with their centres), shared by the GeoCoder and the
// location client's address lookup.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Gazetteer {
    static final String PROVINCE = "广东省";
    /** A position farther than this from every place lies outside the gazetteer. */
    private static final double MAX_DISTANCE = 150000; // metres

    private static List<Place> places;

    public static final class Place {
        public final String city;
        /** "" for a city. */
        public final String district;
        public final LatLng location;
        boolean hasDistricts;

        Place(String city, String district, LatLng location) {
            this.city = city;
            this.district = district;
            this.location = location;
        }

        /** A district, or a city whose districts the gazetteer does not list. */
        boolean isLeaf() {
            return district.length() > 0 || !hasDistricts;
        }

        String name() {
            return district.length() > 0 ? district : city;
        }

        String address() {
            return PROVINCE + city + district;
        }
    }

    private Gazetteer() {
    }

    /** The most specific place nearest to the position, or null if it lies outside the gazetteer. */
    public static Place nearest(LatLng position) {
        Place nearest = null;
        double nearestDistance = 0;
        for (Place place : places()) {
            if (!place.isLeaf())
                continue;
            double d = DistanceUtil.getDistance(position, place.location);
            if (nearest == null || d < nearestDistance) {
                nearest = place;
                nearestDistance = d;
            }
        }
        return nearestDistance <= MAX_DISTANCE ? nearest : null;
    }

    static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Gazetteer.class.getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#"))
                        continue;
                    String[] f = line.split("\\|", -1);
                    list.add(new Place(f[0], f[1], new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("gazetteer.txt unreadable", e);
            }
            for (Place place : list)
                if (place.district.length() == 0)
                    for (Place other : list)
                        if (other.district.length() > 0 && other.city.equals(place.city))
                            place.hasDistricts = true;
            places = list;
        }
        return places;
    }
}
