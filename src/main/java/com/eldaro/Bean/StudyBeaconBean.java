/*
 * Adds a study title, a beacon title, a trigger id, a setup flag and a start and end time to a
 * BaseResponseBean. Each accessor reads or writes one field with no checks.
 */
package com.eldaro.Bean;

public class StudyBeaconBean extends BaseResponseBean{

    String studyTitle;
    /**
     * isBeaconSetup is an int rather than a boolean, and it is 0 until it is set.
     */
    int isBeaconSetup;
    String beaconTitle;
    String triggerId;
    /**
     * The start and end times are strings in no enforced format, and nothing checks that the end
     * comes after the start.
     */
    String startTime;
    String endTime;

    public String getStudyTitle() {
        return studyTitle;
    }

    public void setStudyTitle(String studyTitle) {
        this.studyTitle = studyTitle;
    }

    public int getIsBeaconSetup() {
        return isBeaconSetup;
    }

    public void setIsBeaconSetup(int isBeaconSetup) {
        this.isBeaconSetup = isBeaconSetup;
    }

    public String getBeaconTitle() {
        return beaconTitle;
    }

    public void setBeaconTitle(String beaconTitle) {
        this.beaconTitle = beaconTitle;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
