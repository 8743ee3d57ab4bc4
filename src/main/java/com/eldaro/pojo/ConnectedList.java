/*
 * Plain holder for one person row, filled through setters and read through getters. No field is
 * validated or converted, and a field the reply lacks stays null. id, follower_id, parent_id,
 * status, username, email and dob have setters only, so outside this package they can be written
 * but not read back; code that shows a row reads names, image, age, place, relation, hash and
 * userId.
 */
package com.eldaro.pojo;

/**
 * One person row of the people screens: a follow request ("userRequests") or a suggested or
 * searched user ("similar_condtion_users"). relation tells which action the row offers, e.g.
 * "follow" or "resend".
 */
public class ConnectedList {

    String id;
    String follower_id;
    String parent_id;
    String hash;
    String status;
    String firstname;
    String lastname;
    String username;
    String image;
    String email;
    /**
     * Kept as given; nothing here derives age from it, so age must be set separately.
     */
    String dob;
    /**
     * Age as text, either worked out from dob or the server's "Age".
     */
    String age;
    String state_name;
    String country_name;
    /**
     * Read back as plain text; no value is checked here, so any string the caller sets is kept.
     */
    String relation;
    String userId;

    public void setId(String id) {
        this.id = id;
    }

    public void setFollower_id(String follower_id) {
        this.follower_id = follower_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
