// Stand-in for the zalsavo "faar" location SDK types used by f.java, written for this project.
package com.zalsavo.faar.protocol;

/** A place fenced either by a polygon or, when it has none, by a circle. */
public class Place {

    private GeoFencePolygon geoFencePolygon;
    private GeoFenceCircle geoFenceCircle;

    public Place() {
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }
}
