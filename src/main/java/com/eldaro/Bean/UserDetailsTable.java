package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class UserDetailsTable extends RealmObject {
    /**
     * Keyed by userId, so there is at most one row per user. isSynced defaults to false.
     */
    @PrimaryKey
    @Required
    public String userId;
    public long oldUpdateDate;
    public long lastUpdatedDate;
    public boolean isSynced;
}
