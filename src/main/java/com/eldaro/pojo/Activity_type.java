/*
 * Record for one activity type: its name, its string identifier and its creation date string.
 */
package com.eldaro.pojo;

public class Activity_type
{
    private String ActivityName;

    private String ActivityTypeID;

    private String createdDate;

    /**
     * String conversion yields only the activity name, and it returns null if the name was never
     * set.
     */
    public String toString(){ return ActivityName;}

    public String getActivityName ()
    {
        return ActivityName;
    }

    public void setActivityName (String ActivityName)
    {
        this.ActivityName = ActivityName;
    }

    public String getActivityTypeID ()
    {
        return ActivityTypeID;
    }

    public void setActivityTypeID (String ActivityTypeID)
    {
        this.ActivityTypeID = ActivityTypeID;
    }

    public String getCreatedDate ()
    {
        return createdDate;
    }

    public void setCreatedDate (String createdDate)
    {
        this.createdDate = createdDate;
    }

}
