package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm model for one weight record. The id is the primary key and may not be null.
 */
public class WeightTable extends RealmObject {

    @PrimaryKey
    @Required
    public String id;
    public String userId;
    public String recordDate;
    public String recordTime;
    public double weight;
    public String unit;
    public long creationDate;
    public String source;
    public String createdType;

    public WeightTable() {

    }
}
