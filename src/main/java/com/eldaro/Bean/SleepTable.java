package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SleepTable extends RealmObject {
    /**
     * Realm rejects a null id, and each id maps to a single row.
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
     * Changing any field's name or type here alters the Realm schema and requires a migration.
     */
    public double numberOfWakeups;
    public double timeInBed;
    public double awake;
    public double timeAfterWakeup;
    public double timeAsleep;
    public double efficiency;
    public double light;
    public String unit;
    public long creationDate;
}
