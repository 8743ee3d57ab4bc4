// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A polygon fence given by its corner points, in order (may repeat the first at the end). */
public class GeoFencePolygon {

    private final List<Location> points;

    public GeoFencePolygon(List<Location> points) {
        this.points = Collections.unmodifiableList(new ArrayList<Location>(points));
    }

    public int numberOfPoints() {
        return points.size();
    }

    public Location getLocationAtIndex(int index) {
        return points.get(index);
    }

    /** The latitudes of the points, in order. */
    public double[] retreiveLatitudes() {
        double[] result = new double[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i).getLatitude();
        }
        return result;
    }

    /** The longitudes of the points, in order. */
    public double[] retreiveLongitudes() {
        double[] result = new double[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i).getLongitude();
        }
        return result;
    }
}
