package com.eldaro.pojo;

/**
 * CountryList carries an array of these.
 */
public class Country {

    private String country_id;

    private String country_name;

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    /**
     * An ArrayAdapter of these shows country_name as row text; it is null until set.
     */
    public String toString(){ return country_name;}

}
