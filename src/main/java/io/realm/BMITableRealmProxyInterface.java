/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a BMI record, giving the Realm
 * model one set of methods for reading and writing its values.
 */
package io.realm;

public interface BMITableRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * creationDate is a long, while recordDate and recordTime are separate strings.
     */
    public long realmGet$creationDate();
    public void realmSet$creationDate(long value);
    public String realmGet$recordDate();
    public void realmSet$recordDate(String value);
    public String realmGet$recordTime();
    public void realmSet$recordTime(String value);
    public String realmGet$createdType();
    public void realmSet$createdType(String value);
    public double realmGet$bmi();
    public void realmSet$bmi(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
