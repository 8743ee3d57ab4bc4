/*
 * A plain holder for one connected person's profile and connection data. Parsing code fills it
 * through setters, and screens read names, image, email, age, location, sharing data and hash back
 * through getters. No field is checked, converted or derived here, so any field stays null until
 * its setter runs. The fields id, parent_id, status, username, dob and userId have setters but no
 * getters in this class.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

/**
 * One person from the "connectedUser" array of the connected response. sharingData lists what this
 * person shares with the user; hash identifies the connection when it is removed.
 */
public class PeopleConnectedBean {
    String id;
    String follower_id;
    String parent_id;
    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through getSharingData.
     */
    ArrayList<PeopleConnectedSharingBean> sharingData;
    String hash;
    String status;
    String firstname;
    String lastname;
    String username;
    String image;
    String email;
    /**
     * Kept as the text passed to setDob. Nothing here parses it or keeps age in step with it.
     */
    String dob;
    /**
     * Age as text, either worked out from dob or the server's "Age".
     */
    String age;
    /**
     * Set separately from id. Nothing in this class relates the two.
     */
    String userId;
    /**
     * Location is held as names, not ids. Either name may be null when it was never set.
     */
    String state_name;
    String country_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getFollower_id() {
        return follower_id;
    }

    public void setFollower_id(String follower_id) {
        this.follower_id = follower_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public ArrayList<PeopleConnectedSharingBean> getSharingData() {
        return sharingData;
    }

    public void setSharingData(ArrayList<PeopleConnectedSharingBean> sharingData) {
        this.sharingData = sharingData;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
