// Stand-in for the Gimbal SDK (com.gimbal.android), written for this project; not the library.
package com.gimbal.android;

/** A place (a beacon or geofence region) with an id and a display name. */
public class Place {

    private final String identifier;
    private final String name;

    public Place(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
