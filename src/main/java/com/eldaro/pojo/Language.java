package com.eldaro.pojo;

/**
 * CountryList carries an array of these. The id field is spelt "laguage_id", as the service
 * sends it.
 */
public class Language {

    private String laguage_id;

    private String language_name;

    public String getLaguage_id() {
        return laguage_id;
    }

    /**
     * An ArrayAdapter of these shows language_name as row text; it is null until set.
     */
    public String toString(){ return language_name;}

}
