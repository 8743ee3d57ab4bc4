// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.service.location.b;

/** Base of the fence calculators: holds the point-to-point distance measure in field a. */
public abstract class d {

    public final e a;

    protected d(e distance) {
        this.a = distance;
    }
}
