// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.service.location.b;

import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.b_2;

/** Measures how far a location is from a place's fence. */
public interface c {

    /** Distance in metres between the location and the fence's boundary. */
    float a(Place place, b_2 location);
}
