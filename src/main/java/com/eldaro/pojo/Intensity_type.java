/*
 * Record for one intensity type: creation date, id and display name, all strings.
 */
package com.eldaro.pojo;

public class Intensity_type
{
    private String creation_date;

    private String intensity_type_id;

    private String intensity_type_name;

    /**
     * String conversion yields the intensity name, and it returns null if the name is unset.
     */
    public String toString(){ return intensity_type_name;}

    public String getCreation_date ()
    {
        return creation_date;
    }

    public void setCreation_date (String creation_date)
    {
        this.creation_date = creation_date;
    }

    public String getIntensity_type_id ()
    {
        return intensity_type_id;
    }

    public void setIntensity_type_id (String intensity_type_id)
    {
        this.intensity_type_id = intensity_type_id;
    }

    public String getIntensity_type_name ()
    {
        return intensity_type_name;
    }

    public void setIntensity_type_name (String intensity_type_name)
    {
        this.intensity_type_name = intensity_type_name;
    }

}
