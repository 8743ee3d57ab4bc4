/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a cholesterol record, so its
 * values are read and written through Realm-managed methods.
 */
package io.realm;

public interface CholesterolTableRealmProxyInterface {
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
     * HDL, LDL and triglycerides are separate doubles, and one unit string is declared for the
     * whole record.
     */
    public double realmGet$hdl();
    public void realmSet$hdl(double value);
    public double realmGet$ldl();
    public void realmSet$ldl(double value);
    public double realmGet$triglycerides();
    public void realmSet$triglycerides(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
