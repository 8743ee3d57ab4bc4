/*
 * Realm model in which each row is one blood glucose measurement for a user, keyed by a string id.
 * It stores the numeric value with a unit string and a type string alongside the record date, time
 * and source. Each field has a realmGet$/realmSet$ pair for the proxy interface that reads or
 * writes the field directly.
 */
package com.eldaro.Bean;

import io.realm.BloodGlucoseTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class BloodGlucoseTable extends RealmObject implements BloodGlucoseTableRealmProxyInterface {
    /**
     * id is both the primary key and required, so every inserted row needs a unique, non-null id.
     */
    @PrimaryKey
    @Required
    public String id;

    /**
     * These are kept as strings, unlike the long creationDate, so any ordering on them is by text.
     */
    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    /**
     * The measurement is read together with unit and type; the number alone does not say which
     * scale or kind it is.
     */
    public double measurement;
    public String unit;
    public String type;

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

    public String realmGet$type() {
        return type;
    }

    public void realmSet$type(String value) {
        this.type = value;
    }

    public double realmGet$measurement() {
        return measurement;
    }

    public void realmSet$measurement(double value) {
        this.measurement = value;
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
