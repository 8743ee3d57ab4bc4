/*
 * Accessor pairs tracking, for each user id, two long update times and a boolean sync flag.
 */
package io.realm;

public interface UserDetailsTableRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public long realmGet$lastUpdatedDate();
    public void realmSet$lastUpdatedDate(long value);
    public long realmGet$oldUpdateDate();
    public void realmSet$oldUpdateDate(long value);
    /**
     * isSynced is the only boolean field.
     */
    public boolean realmGet$isSynced();
    public void realmSet$isSynced(boolean value);
}
