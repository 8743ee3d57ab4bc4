package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm-stored cholesterol reading. ldl, hdl and triglycerides share one unit field, and id is the
 * required unique key.
 */
public class CholesterolTable extends RealmObject {
    @PrimaryKey
    @Required
    public String id;

    public String recordDate;
    public String recordTime;

    public long creationDate;

    public String source;

    public double ldl;
    public double hdl;
    public double triglycerides;
    public String unit;

    public String userId;

    public String createdType;

}
