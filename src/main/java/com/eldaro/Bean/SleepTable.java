/*
 * Defines one stored sleep record for Realm, keyed by id. The realmGet$ and realmSet$ pairs
 * implement the imported proxy interface, and each one reads or writes a single public field. The
 * record carries time in bed, time asleep, time awake, time after wakeup, wakeup count, efficiency
 * and a light figure, together with the shared date, time, source, type and creation metadata.
 * Nothing here computes one figure from another; for example, efficiency is stored as given and is
 * not derived from timeAsleep and timeInBed.
 */
package com.eldaro.Bean;

import io.realm.SleepTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SleepTable extends RealmObject implements SleepTableRealmProxyInterface {
    /**
     * Realm needs id to be non-null and unique across SleepTable rows.
     */
    @PrimaryKey
    @Required
    public String id;
    public String recordDate;
    public String recordTime;
    public String source;
    public String createdType;
    public String userId;
    /**
     * numberOfWakeups is a double even though it holds a count, so callers should round it before
     * showing it as a whole number.
     */
    public double numberOfWakeups;
    public double timeInBed;
    public double awake;
    public double timeAfterWakeup;
    public double timeAsleep;
    public double efficiency;
    public double light;
    /**
     * One unit string applies to every duration field in the record.
     */
    public String unit;
    /**
     * creationDate is a long, while recordDate and recordTime are separate strings.
     */
    public long creationDate;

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

    public double realmGet$timeInBed() {
        return timeInBed;
    }

    public void realmSet$timeInBed(double value) {
        this.timeInBed = value;
    }

    public double realmGet$timeAsleep() {
        return timeAsleep;
    }

    public void realmSet$timeAsleep(double value) {
        this.timeAsleep = value;
    }

    public double realmGet$timeAfterWakeup() {
        return timeAfterWakeup;
    }

    public void realmSet$timeAfterWakeup(double value) {
        this.timeAfterWakeup = value;
    }

    public double realmGet$efficiency() {
        return efficiency;
    }

    public void realmSet$efficiency(double value) {
        this.efficiency = value;
    }

    public double realmGet$numberOfWakeups() {
        return numberOfWakeups;
    }

    public void realmSet$numberOfWakeups(double value) {
        this.numberOfWakeups = value;
    }

    public double realmGet$awake() {
        return awake;
    }

    public void realmSet$awake(double value) {
        this.awake = value;
    }

    public double realmGet$light() {
        return light;
    }

    public void realmSet$light(double value) {
        this.light = value;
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
