/*
 * Realm model that stores one blood pressure reading per row, keyed by a string id. A row holds
 * systolic, diastolic and pulse together with a single unit string, plus the record date, time,
 * source, owner and createdType. The realmGet$/realmSet$ methods implement the proxy interface and
 * read or write the matching field directly.
 */
package com.eldaro.Bean;

import io.realm.BloodPressureTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class BloodPressureTable extends RealmObject implements BloodPressureTableRealmProxyInterface {
    /**
     * The primary key is required and unique, so each reading needs its own non-null id before it
     * is saved.
     */
    @PrimaryKey
    @Required
    public String id;

    /**
     * Date and time are stored as text, separate from the numeric creationDate.
     */
    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    /**
     * The three values share one row, so they are always stored and fetched as a single reading.
     */
    public double systolic;
    public double diastolic;
    public double pulse;
    /**
     * One unit string covers all three numbers in the row.
     */
    public String unit;

    public String userId;

    public String createdType;

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        this.id = value;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

    public long realmGet$creationDate() {
        return creationDate;
    }

    public void realmSet$creationDate(long value) {
        this.creationDate = value;
    }

    public String realmGet$recordDate() {
        return recordDate;
    }

    public void realmSet$recordDate(String value) {
        this.recordDate = value;
    }

    public String realmGet$recordTime() {
        return recordTime;
    }

    public void realmSet$recordTime(String value) {
        this.recordTime = value;
    }

    public String realmGet$createdType() {
        return createdType;
    }

    public void realmSet$createdType(String value) {
        this.createdType = value;
    }

    public double realmGet$systolic() {
        return systolic;
    }

    public void realmSet$systolic(double value) {
        this.systolic = value;
    }

    public double realmGet$diastolic() {
        return diastolic;
    }

    public void realmSet$diastolic(double value) {
        this.diastolic = value;
    }

    public double realmGet$pulse() {
        return pulse;
    }

    public void realmSet$pulse(double value) {
        this.pulse = value;
    }

    public String realmGet$unit() {
        return unit;
    }

    public void realmSet$unit(String value) {
        this.unit = value;
    }

    public String realmGet$source() {
        return source;
    }

    public void realmSet$source(String value) {
        this.source = value;
    }
}
