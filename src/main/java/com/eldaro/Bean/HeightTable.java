package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class HeightTable  extends RealmObject {


    /**
     * id must be non-null, because it is required, and unique, because it is the primary key.
     */
    @PrimaryKey
    @Required
    public String id;
    public String userId;
    public double height;
    public String createdType;
    public long creationDate;
    public String recordDate;
    public String recordTime;
    public String source;
    public String unit;

}
