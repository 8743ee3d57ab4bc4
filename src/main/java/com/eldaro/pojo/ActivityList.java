/*
 * Response wrapper holding an activity-type array, an intensity-type array, an error string and a
 * success value. The getters return the stored arrays themselves, so changes made by a caller show
 * up in this object.
 */
package com.eldaro.pojo;

public class ActivityList
{
    private Activity_type[] activity_type;

    private String errstr;

    private Intensity_type[] intensity_type;

    /**
     * Typed as Number here, whereas CountyList and StateList keep success as a String.
     */
    private Number success;

    public Activity_type[] getActivity_type ()
    {
        return activity_type;
    }

    public void setActivity_type (Activity_type[] activity_type)
    {
        this.activity_type = activity_type;
    }

    public String getErrstr ()
    {
        return errstr;
    }

    public void setErrstr (String errstr)
    {
        this.errstr = errstr;
    }

    public Intensity_type[] getIntensity_type ()
    {
        return intensity_type;
    }

    public void setIntensity_type (Intensity_type[] intensity_type)
    {
        this.intensity_type = intensity_type;
    }

    public Number getSuccess ()
    {
        return success;
    }

    public void setSuccess (Number success)
    {
        this.success = success;
    }

}
