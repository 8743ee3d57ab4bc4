/*
 * Plain holder for one caregiver row, filled through setters and read through getters. Nothing is
 * validated or converted, so any text field stays null when the reply lacks it.
 */
package com.eldaro.pojo;

/**
 * One caregiver row from the "user_caregivers" array of the caregiveraccepted and caregiverrequest
 * responses. checked holds whether the caregiver is ticked as associated with a beacon.
 */
public class CareGiverList {

    String id;
    String caregiver_id;
    String firstName;
    String lastName;
    String image;
    String state_name;
    String country_name;
    /**
     * Has a setter but no getter, so outside this package the value can be stored but not read
     * back.
     */
    String beacon_status;
    /**
     * A new row starts unticked (false) until setChecked is called.
     */
    boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaregiver_id() {
        return caregiver_id;
    }

    public void setCaregiver_id(String caregiver_id) {
        this.caregiver_id = caregiver_id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setBeacon_status(String beacon_status) {
        this.beacon_status = beacon_status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
