/*
 * Record for one ethnicity entry: name, creation date, country id and its own id, all kept as
 * strings.
 */
package com.eldaro.pojo;

public class Ethnicity {

    private String ethnicity_name;

    private String creation_date;

    /**
     * country_id links this ethnicity to a country by id text and is not checked against any list.
     */
    private String country_id;

    private String ethnicity_id;

    public String getEthnicity_name() {
        return ethnicity_name;
    }

    public void setEthnicity_name(String ethnicity_name) {
        this.ethnicity_name = ethnicity_name;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getEthnicity_id() {
        return ethnicity_id;
    }

    public void setEthnicity_id(String ethnicity_id) {
        this.ethnicity_id = ethnicity_id;
    }

    /**
     * String conversion returns only the ethnicity name, which is null if it was never set.
     */
    public String toString(){ return ethnicity_name;}

}
