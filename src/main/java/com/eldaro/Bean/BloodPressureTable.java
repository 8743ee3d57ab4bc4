package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm-stored blood pressure reading. The three values share one unit field, and id is the
 * required unique key.
 */
public class BloodPressureTable extends RealmObject {
    @PrimaryKey
    @Required
    public String id;

    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    public double systolic;
    public double diastolic;
    public double pulse;
    public String unit;

    public String userId;

    public String createdType;


}
