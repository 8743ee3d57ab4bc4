/*
 * Pairs a realmGet$ and a realmSet$ accessor for every field of a sleep record, covering time in
 * bed, time asleep, time after wakeup, efficiency, wakeup count, and awake and light amounts. Each
 * value is read and written through Realm-managed methods.
 */
package io.realm;

public interface SleepTableRealmProxyInterface {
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
    public double realmGet$timeInBed();
    public void realmSet$timeInBed(double value);
    public double realmGet$timeAsleep();
    public void realmSet$timeAsleep(double value);
    public double realmGet$timeAfterWakeup();
    public void realmSet$timeAfterWakeup(double value);
    public double realmGet$efficiency();
    public void realmSet$efficiency(double value);
    /**
     * numberOfWakeups is a double, like every measure in this record.
     */
    public double realmGet$numberOfWakeups();
    public void realmSet$numberOfWakeups(double value);
    public double realmGet$awake();
    public void realmSet$awake(double value);
    public double realmGet$light();
    public void realmSet$light(double value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
}
