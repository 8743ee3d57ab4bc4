/*
 * A Realm-persisted weight record: one row per reading, keyed by a unique string id, holding the
 * owning user id, the record's date and time as strings, the numeric weight with its unit kept
 * separately, a numeric creation date, and source and created-type strings. Every realmGet$ method
 * returns its matching public field and every realmSet$ method assigns it, so reading the field
 * and calling the getter give the same value.
 */
package com.eldaro.Bean;

import io.realm.WeightTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class WeightTable extends RealmObject implements WeightTableRealmProxyInterface {

    /**
     * Realm uses this as the primary key, so the id must be non-null and unique among stored
     * WeightTable rows.
     */
    @PrimaryKey
    @Required
    public String id;
    public String userId;
    public String recordDate;
    public String recordTime;
    /**
     * Only the number is stored here; the unit string has to be read with it to interpret the
     * value.
     */
    public double weight;
    public String unit;
    public long creationDate;
    public String source;
    public String createdType;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads rows back.
     */
    public WeightTable() {

    }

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

    public double realmGet$weight() {
        return weight;
    }

    public void realmSet$weight(double value) {
        this.weight = value;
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
