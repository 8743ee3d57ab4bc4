/*
 * Holds one workflow message as four strings with no checks or conversion; each field stays null
 * until its setter is called, and each getter returns what was last set.
 */
package com.eldaro.Bean;

/**
 * One workflow message (alert) from the workflow notification list.
 */
public class WorkFlowMessageListBean {

    private String messageId;
    private String message;
    private String finalTime;
    /** "0" unread, "1" read. */
    private String isRead;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(String finalTime) {
        this.finalTime = finalTime;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * The value is not checked against "0" or "1"; any other string, or null, is kept as it is.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
