/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a physical activity record. It
 * covers steps, calories, distance, duration, the sedentary, light, moderate and vigorous amounts,
 * exercise minutes and a summaries date. Every value is read and written through these
 * Realm-managed methods.
 */
package io.realm;

public interface PhysicalActivityTableRealmProxyInterface {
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
     * numberOfSteps is the only int measure, and every other measure here is a double.
     */
    public int realmGet$numberOfSteps();
    public void realmSet$numberOfSteps(int value);
    public double realmGet$caloriesBurned();
    public void realmSet$caloriesBurned(double value);
    /**
     * The Distance and Duration accessors start with a capital letter, and callers must use that
     * exact form.
     */
    public double realmGet$Distance();
    public void realmSet$Distance(double value);
    public double realmGet$Duration();
    public void realmSet$Duration(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public double realmGet$sedentary();
    public void realmSet$sedentary(double value);
    public double realmGet$light();
    public void realmSet$light(double value);
    public double realmGet$moderate();
    public void realmSet$moderate(double value);
    public double realmGet$vigorous();
    public void realmSet$vigorous(double value);
    /**
     * summariesDate is a string kept separately from recordDate.
     */
    public String realmGet$summariesDate();
    public void realmSet$summariesDate(String value);
    public double realmGet$exerciseMinute();
    public void realmSet$exerciseMinute(double value);
}
