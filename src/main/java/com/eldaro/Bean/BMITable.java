package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm-stored BMI reading. id is the required primary key, never null and unique.
 */
public class BMITable extends RealmObject {
    @PrimaryKey
    @Required
    public String id;

    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    public double bmi;
    public String unit;

    public String userId;

    public String createdType;


}
