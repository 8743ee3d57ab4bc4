/*
 * Accessor pairs for a journal entry: its id, owning user, text, int status, and recorded time as
 * both a long and date strings.
 */
package io.realm;

public interface JournalBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * journalRecordedTime is a long, while journalDate and journalDateTime are strings.
     */
    public long realmGet$journalRecordedTime();
    public void realmSet$journalRecordedTime(long value);
    public String realmGet$journalDate();
    public void realmSet$journalDate(String value);
    public String realmGet$journalDateTime();
    public void realmSet$journalDateTime(String value);
    public String realmGet$journalContent();
    public void realmSet$journalContent(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
