/*
 * Holds one insurance plan twice over: as the whole reply row in jsonObject and as separate text
 * fields. Besides the object, only insurance_id, plan_name and insurance_type have getters. The
 * other fields have setters only, so code outside the package reads those values from jsonObject.
 * Nothing ties the fields to the object, so a caller that changes one must update the other itself
 * to keep them in step.
 */
package com.eldaro.pojo;

import org.json.JSONObject;

/**
 * One insurance plan of the getinsurance reply (InsuranceFrag). The whole reply row is kept as
 * jsonObject, which AddNewInsurance receives as text to fill its edit and detail views.
 */
public class InsuranceList {

    /**
     * Held by reference as passed in, so later changes to that JSONObject show through
     * getJsonObject.
     */
    JSONObject jsonObject;
    String insurance_id;
    String plan_name;
    String coverage_type;
    String group_number;
    String plan_code;
    String sucbscriber_name;
    String sucbscriber_number;
    /**
     * dob and expiration_date are stored as given, with no date parsing, so their format is
     * whatever the caller sets.
     */
    String dob;
    String expiration_date;
    String phone;
    String email;
    String alternate_email;
    String address;
    String status;
    String creation_date;
    String insurance_type;

    /**
     * Returns null until setJsonObject has been called.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getInsurance_id() {
        return insurance_id;
    }

    public void setInsurance_id(String insurance_id) {
        this.insurance_id = insurance_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setCoverage_type(String coverage_type) {
        this.coverage_type = coverage_type;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public void setPlan_code(String plan_code) {
        this.plan_code = plan_code;
    }

    public void setSucbscriber_name(String sucbscriber_name) {
        this.sucbscriber_name = sucbscriber_name;
    }

    public void setSucbscriber_number(String sucbscriber_number) {
        this.sucbscriber_number = sucbscriber_number;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAlternate_email(String alternate_email) {
        this.alternate_email = alternate_email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getInsurance_type() {
        return insurance_type;
    }

    public void setInsurance_type(String insurance_type) {
        this.insurance_type = insurance_type;
    }
}
