/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a weight record, so its values are
 * read and written through Realm-managed methods.
 */
package io.realm;

public interface WeightTableRealmProxyInterface {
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
     * weight is a double whose unit is given by the separate unit string.
     */
    public double realmGet$weight();
    public void realmSet$weight(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
