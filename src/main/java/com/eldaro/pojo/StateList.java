/*
 * Response wrapper holding an array of State entries, an Ethnicity array, an error string and a
 * success string.
 */
package com.eldaro.pojo;

public class StateList
{
    private State[] data;

    private String errstr;

    private String success;

    /**
     * The ethnicity array travels in the same response as the states, so one call fills both.
     */
    private Ethnicity[] ethnicity;

    public State[] getData ()
    {
        return data;
    }

    public void setData (State[] data)
    {
        this.data = data;
    }

    public String getErrstr ()
    {
        return errstr;
    }

    public void setErrstr (String errstr)
    {
        this.errstr = errstr;
    }

    public String getSuccess ()
    {
        return success;
    }

    public void setSuccess (String success)
    {
        this.success = success;
    }

    public Ethnicity[] getEthnicity ()
    {
        return ethnicity;
    }

    public void setEthnicity (Ethnicity[] ethnicity)
    {
        this.ethnicity = ethnicity;
    }

    /**
     * Concatenating the arrays prints their type and hash code rather than their entries.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [data = "+data+", errstr = "+errstr+", success = "+success+", ethnicity = "+ethnicity+"]";
    }
}
