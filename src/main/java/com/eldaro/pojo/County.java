package com.eldaro.pojo;

/**
 * CountyList carries an array of these.
 */
public class County {

    private String county_id;

    private String county_name;

    public String getCounty_id() {
        return county_id;
    }

    /**
     * An ArrayAdapter of these shows county_name as row text; it is null until set.
     */
    public String toString(){ return county_name;}

}
