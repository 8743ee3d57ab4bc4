package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm-stored blood glucose reading. id is the required primary key, so never null and unique.
 */
public class BloodGlucoseTable extends RealmObject {
    @PrimaryKey
    @Required
    public String id;

    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    public double measurement;
    public String unit;
    public String type;

    public String userId;

    public String createdType;


}
