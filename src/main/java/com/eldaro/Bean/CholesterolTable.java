/*
 * Realm model that stores one cholesterol panel per row, keyed by a string id. LDL, HDL and
 * triglycerides sit in the same row and share one unit string, next to the record date, time,
 * source, owner and createdType. Each field has a realmGet$/realmSet$ pair for the proxy interface
 * that simply reads or writes it.
 */
package com.eldaro.Bean;

import io.realm.CholesterolTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class CholesterolTable extends RealmObject implements CholesterolTableRealmProxyInterface {
    @PrimaryKey
    @Required
    public String id;

    /**
     * These are text fields, so sorting or filtering on them is by string, unlike the long
     * creationDate.
     */
    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    /**
     * The three results are held together, so one row is one complete panel.
     */
    public double ldl;
    public double hdl;
    public double triglycerides;
    /**
     * A single unit applies to ldl, hdl and triglycerides alike.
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

    public double realmGet$hdl() {
        return hdl;
    }

    public void realmSet$hdl(double value) {
        this.hdl = value;
    }

    public double realmGet$ldl() {
        return ldl;
    }

    public void realmSet$ldl(double value) {
        this.ldl = value;
    }

    public double realmGet$triglycerides() {
        return triglycerides;
    }

    public void realmSet$triglycerides(double value) {
        this.triglycerides = value;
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
