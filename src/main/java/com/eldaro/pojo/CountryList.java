/*
 * Holds one datalist reply in typed form: the country array and four pick-list arrays, plus the
 * reply's errstr and success text. Every field is a plain holder with one getter and one setter
 * and no default, so an array the reply did not fill stays null and readers must check it before
 * iterating.
 */
package com.eldaro.pojo;

/**
 * The datalist reply for key "country": countries plus the profile pick lists that come with them.
 */
public class CountryList
{
    private Country[] country;

    private Language[] language;

    private Education[] education;

    private Blood[] blood;

    private Income[] income;

    private String errstr;

    /**
     * success is kept as text, not a boolean, so it is compared as a string.
     */
    private String success;

    public Country[] getCountry ()
    {
        // Returns the stored array itself, not a copy, so writing into it changes this object.
        return country;
    }

    public void setCountry (Country[] country)
    {
        this.country = country;
    }

    public Language[] getLanguage ()
    {
        return language;
    }

    public void setLanguage (Language[] language)
    {
        this.language = language;
    }

    public Education[] getEducation ()
    {
        return education;
    }

    public void setEducation (Education[] education)
    {
        this.education = education;
    }

    public Blood[] getBlood ()
    {
        return blood;
    }

    public void setBlood (Blood[] blood)
    {
        this.blood = blood;
    }

    public Income[] getIncome ()
    {
        return income;
    }

    public void setIncome (Income[] income)
    {
        this.income = income;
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

    @Override
    public String toString()
    {
        // The arrays are concatenated directly, so they print as references, not their elements.
        return "ClassPojo [country = "+country+", language = "+language+", education = "+education+", blood = "+blood+", income = "+income+", errstr = "+errstr+", success = "+success+"]";
    }
}
