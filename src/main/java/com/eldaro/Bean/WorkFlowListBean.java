/*
 * Holds the fields of one workflow row as plain strings, with no checks or conversion. Each field
 * stays null until its setter is called, and each getter returns exactly what was last set.
 */
package com.eldaro.Bean;

/**
 * One workflow (program) row: a user's workflow from the workflow lists, or a template from the
 * template chooser.
 */
public class WorkFlowListBean {

    /**
     * Every field here is text, so ids and status are compared as strings, not numbers.
     */
    private String workFlowId;
    private String workFlowName;
    /** Id the next page of the list is requested after (load-more). */
    private String workFlowRemindId;
    /** "1" running, "0" paused. */
    private String workFlowStatus;
    private String userName;
    private String category;
    private String university;
    private String message;

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String getWorkFlowName() {
        return workFlowName;
    }

    public void setWorkFlowName(String workFlowName) {
        this.workFlowName = workFlowName;
    }

    public String getWorkFlowRemindId() {
        return workFlowRemindId;
    }

    public void setWorkFlowRemindId(String workFlowRemindId) {
        this.workFlowRemindId = workFlowRemindId;
    }

    public String getWorkFlowStatus() {
        return workFlowStatus;
    }

    /**
     * The value is not checked against "1" or "0"; any other string, or null, is stored as it is.
     */
    public void setWorkFlowStatus(String workFlowStatus) {
        this.workFlowStatus = workFlowStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
