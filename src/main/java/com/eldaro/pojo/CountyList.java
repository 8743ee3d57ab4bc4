/*
 * Response wrapper holding an array of County entries, an error string and a success string.
 */
package com.eldaro.pojo;

public class CountyList
{
    private County[] data;

    private String errstr;

    private String success;

    public County[] getData ()
    {
        return data;
    }

    public void setData (County[] data)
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

    /**
     * Concatenating the array prints its type and hash code, not the entries, so this string does
     * not show the counties.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [data = "+data+", errstr = "+errstr+", success = "+success+"]";
    }
}
