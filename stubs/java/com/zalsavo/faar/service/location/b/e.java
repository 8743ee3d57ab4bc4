// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.service.location.b;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.service.location.b_2;

/** Distances on the earth (haversine, metres) between points, and to a circle's centre. */
public class e {

    private static final double EARTH_RADIUS_METRES = 6371008.8;

    /** The circle's radius in metres. */
    public static int a(GeoFenceCircle circle) {
        return circle.getRadius();
    }

    /** Great-circle distance in metres between two points. */
    public float a(b_2 from, b_2 to) {
        double lat1 = Math.toRadians(from.a);
        double lat2 = Math.toRadians(to.a);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.b - from.b);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** Distance in metres from the circle's centre to the location. */
    public float a(GeoFenceCircle circle, b_2 location) {
        return a(new b_2(circle.getLatitude(), circle.getLongitude()), location);
    }
}
