/*
 * Defines one stored row per user for Realm, keyed by userId, holding two update timestamps and a
 * sync flag. Each realmGet$ or realmSet$ accessor reads or writes one public field.
 */
package com.eldaro.Bean;

import io.realm.UserDetailsTableRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class UserDetailsTable extends RealmObject implements UserDetailsTableRealmProxyInterface {
    /**
     * Because userId is the primary key, Realm allows at most one row for each user id, and the id
     * must be non-null.
     */
    @PrimaryKey
    @Required
    public String userId;
    /**
     * Both update dates are longs, and nothing here keeps them in any order relative to each
     * other.
     */
    public long oldUpdateDate;
    public long lastUpdatedDate;
    public boolean isSynced;

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

    public long realmGet$lastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void realmSet$lastUpdatedDate(long value) {
        this.lastUpdatedDate = value;
    }

    public long realmGet$oldUpdateDate() {
        return oldUpdateDate;
    }

    public void realmSet$oldUpdateDate(long value) {
        this.oldUpdateDate = value;
    }

    public boolean realmGet$isSynced() {
        return isSynced;
    }

    public void realmSet$isSynced(boolean value) {
        this.isSynced = value;
    }
}
