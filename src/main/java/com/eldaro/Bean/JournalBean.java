/*
 * Stores one journal entry as a Realm row keyed by a string id. It holds the owning userId, the
 * entry text, a date string, a date-time string, a long recorded time and an int status. Each
 * field has a plain getter and setter and also a realmGet$/realmSet$ pair from
 * JournalBeanRealmProxyInterface. Both pairs read and write the same field.
 */
package com.eldaro.Bean;

import io.realm.JournalBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class JournalBean extends RealmObject implements JournalBeanRealmProxyInterface {

    public String userId, journalDate;
    @PrimaryKey
    public String id;

    public String journalContent, journalDateTime;
    /**
     * A numeric time kept beside the string date fields; nothing here keeps them consistent, and
     * it is 0 until set.
     */
    public long journalRecordedTime;
    /**
     * The status is 0 until set, and this class gives no meaning to any of its values.
     */
    public int status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJournalDate() {
        return journalDate;
    }

    public void setJournalDate(String journalDate) {
        this.journalDate = journalDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJournalContent() {
        return journalContent;
    }

    public void setJournalContent(String journalContent) {
        this.journalContent = journalContent;
    }

    public String getJournalDateTime() {
        return journalDateTime;
    }

    public void setJournalDateTime(String journalDateTime) {
        this.journalDateTime = journalDateTime;
    }

    public long getJournalRecordedTime() {
        return journalRecordedTime;
    }

    public void setJournalRecordedTime(long journalRecordedTime) {
        this.journalRecordedTime = journalRecordedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        this.id = value;
    }

    public long realmGet$journalRecordedTime() {
        return journalRecordedTime;
    }

    public void realmSet$journalRecordedTime(long value) {
        this.journalRecordedTime = value;
    }

    public String realmGet$journalDate() {
        return journalDate;
    }

    public void realmSet$journalDate(String value) {
        this.journalDate = value;
    }

    public String realmGet$journalDateTime() {
        return journalDateTime;
    }

    public void realmSet$journalDateTime(String value) {
        this.journalDateTime = value;
    }

    public String realmGet$journalContent() {
        return journalContent;
    }

    public void realmSet$journalContent(String value) {
        this.journalContent = value;
    }

    public int realmGet$status() {
        return status;
    }

    public void realmSet$status(int value) {
        this.status = value;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }
}
