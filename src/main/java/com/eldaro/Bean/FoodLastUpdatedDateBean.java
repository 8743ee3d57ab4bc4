/*
 * Stores one last-updated timestamp per user in Realm, keyed by userId. On an unmanaged instance,
 * the plain and proxy accessors both read and write the two fields directly.
 */
package com.eldaro.Bean;

import io.realm.FoodLastUpdatedDateBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FoodLastUpdatedDateBean extends RealmObject implements FoodLastUpdatedDateBeanRealmProxyInterface {

    /**
     * Because userId is the key, saving with copyToRealmOrUpdate overwrites that user's earlier
     * timestamp instead of adding a second row.
     */
    @PrimaryKey
    String userId;
    long lastUpdatedDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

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
}
