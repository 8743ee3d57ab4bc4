// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.protocol;

/** A circular fence: a centre in degrees and a radius in metres. */
public class GeoFenceCircle {

    private final double latitude;
    private final double longitude;
    private final int radius;

    public GeoFenceCircle(double latitude, double longitude, int radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Radius in metres. */
    public int getRadius() {
        return radius;
    }
}
