/*
 * Record for one blood type entry with its id, type label and creation date string.
 */
package com.eldaro.pojo;

public class Blood {

    private String blood_id;

    private String blood_type;

    private String creation_date;

    /**
     * String conversion returns only the blood type label, which is null when unset.
     */
    public String toString(){ return blood_type;}


    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getBlood_id() {
        return blood_id;
    }

    public void setBlood_id(String blood_id) {
        this.blood_id = blood_id;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }


}
