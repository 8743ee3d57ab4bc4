/*
 * Accessor pairs holding, for each user id, a long last-updated value.
 */
package io.realm;

public interface FoodLastUpdatedDateBeanRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public long realmGet$lastUpdatedDate();
    public void realmSet$lastUpdatedDate(long value);
}
