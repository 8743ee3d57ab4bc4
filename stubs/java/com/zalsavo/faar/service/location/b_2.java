// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.service.location;

/** A point: a is the latitude, b the longitude, in degrees. */
public class b_2 {

    public double a;
    public double b;

    public b_2() {
    }

    public b_2(double latitude, double longitude) {
        this.a = latitude;
        this.b = longitude;
    }
}
