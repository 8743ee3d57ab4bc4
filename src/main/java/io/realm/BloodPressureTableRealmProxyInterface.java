/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a blood pressure record, so its
 * values are read and written through Realm-managed methods.
 */
package io.realm;

public interface BloodPressureTableRealmProxyInterface {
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
     * Systolic, diastolic and pulse are three separate doubles, and one unit string is declared
     * for the whole record.
     */
    public double realmGet$systolic();
    public void realmSet$systolic(double value);
    public double realmGet$diastolic();
    public void realmSet$diastolic(double value);
    public double realmGet$pulse();
    public void realmSet$pulse(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
