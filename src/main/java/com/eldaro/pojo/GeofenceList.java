/*
 * Holds one geofence row as plain text fields, with no parsing or checks. The place fields,
 * geofence_status and the person fields (first and last name, image) have both a getter and a
 * setter. caregiver_id, status, state_name and country_name have setters only, so code outside the
 * package cannot read them back.
 */
package com.eldaro.pojo;

/**
 * One geofence row, e.g. from the "geofence_request" array of requestedgeofence: the place (name,
 * latitude, longitude, radius, all as text) and the caregiver it belongs to. geofence_status is
 * "1" while the geofence is active.
 */
public class GeofenceList {

    String id;
    String caregiver_id;
    String name;
    /**
     * Latitude, longitude and radius stay text, so any caller that needs numbers parses them
     * itself; Double.parseDouble throws on null, empty or non-numeric text.
     */
    String latitude;
    String longitude;
    String radius;
    /**
     * status is a separate value from geofence_status, and only geofence_status can be read back
     * through a getter.
     */
    String status;
    String geofence_status;
    String firstname;
    String lastname;
    String state_name;
    String image;
    String country_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCaregiver_id(String caregiver_id) {
        this.caregiver_id = caregiver_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGeofence_status() {
        return geofence_status;
    }

    public void setGeofence_status(String geofence_status) {
        this.geofence_status = geofence_status;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
