/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a blood glucose record, so its
 * values are read and written through Realm-managed methods.
 */
package io.realm;

public interface BloodGlucoseTableRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public long realmGet$creationDate();
    public void realmSet$creationDate(long value);
    public String realmGet$recordDate();
    public void realmSet$recordDate(String value);
    public String realmGet$recordTime();
    public void realmSet$recordTime(String value);
    public String realmGet$createdType();
    public void realmSet$createdType(String value);
    /**
     * type is a free string kept beside the double measurement and its unit string.
     */
    public String realmGet$type();
    public void realmSet$type(String value);
    public double realmGet$measurement();
    public void realmSet$measurement(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
