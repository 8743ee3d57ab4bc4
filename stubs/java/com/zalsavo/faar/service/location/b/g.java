// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.service.location.b;

import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.service.location.b_2;

/** Polygon fence calculator: its size is the largest distance between two of its points. */
public class g extends d {

    public g(e distance) {
        super(distance);
    }

    /** Largest distance in metres between two points of the polygon (0 for fewer than two). */
    public float a(GeoFencePolygon polygon) {
        float largest = 0f;
        int count = polygon.numberOfPoints();
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                largest = Math.max(largest, a.a(point(polygon.getLocationAtIndex(i)),
                        point(polygon.getLocationAtIndex(j))));
            }
        }
        return largest;
    }

    private static b_2 point(Location location) {
        return new b_2(location.getLatitude(), location.getLongitude());
    }
}
