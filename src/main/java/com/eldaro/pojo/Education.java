/*
 * Record for one education level entry: creation date, level, highest degree name and id, all
 * strings.
 */
package com.eldaro.pojo;

public class Education {

    private String creation_date;

    private String level;

    private String highest_degree_name;

    private String education_id;

    /**
     * String conversion yields the highest degree name, so a list of these entries shows that
     * name, or null when it is unset.
     */
    public String toString(){ return highest_degree_name;}

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHighest_degree_name() {
        return highest_degree_name;
    }

    public void setHighest_degree_name(String highest_degree_name) {
        this.highest_degree_name = highest_degree_name;
    }

    public String getEducation_id() {
        return education_id;
    }

    public void setEducation_id(String education_id) {
        this.education_id = education_id;
    }

}
