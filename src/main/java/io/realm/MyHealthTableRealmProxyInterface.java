/*
 * Accessor pairs for a mood record holding mental, physical and general mood scores as doubles,
 * with a note, a source, and creation and update times.
 */
package io.realm;

public interface MyHealthTableRealmProxyInterface {
    /**
     * moodId is the identifying string for this record, in place of an id field.
     */
    public String realmGet$moodId();
    public void realmSet$moodId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * updationDate is a string, while creationDate below is a long.
     */
    public String realmGet$updationDate();
    public void realmSet$updationDate(String value);
    public long realmGet$creationDate();
    public void realmSet$creationDate(long value);
    public double realmGet$mentalMoodValue();
    public void realmSet$mentalMoodValue(double value);
    public double realmGet$physicalMoodValue();
    public void realmSet$physicalMoodValue(double value);
    public double realmGet$generalMoodValue();
    public void realmSet$generalMoodValue(double value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$recordTime();
    public void realmSet$recordTime(String value);
    public String realmGet$recordDate();
    public void realmSet$recordDate(String value);
}
