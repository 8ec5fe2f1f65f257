// Stand-in for the Baidu location SDK (not served): one position fix. Its type tells how it was
// got (61: a satellite fix); radius is its accuracy in metres; city is filled when the client's
// option asks for the address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, int locType, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
