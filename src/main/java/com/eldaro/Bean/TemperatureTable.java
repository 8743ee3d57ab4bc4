package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class TemperatureTable extends RealmObject {

    /**
     * id must be non-null and unique.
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
     * temperature is stored with a separate unit string, so the number alone does not fix its
     * scale.
     */
    public double temperature;
    public String unit;
    public long creationDate;
}
