// Stand-in for the Gimbal SDK (com.gimbal.android), written for this project; not the library.
package com.gimbal.android;

/** Told when a visit to a place starts or ends; override what you need. */
public abstract class PlaceEventListener {

    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }
}
