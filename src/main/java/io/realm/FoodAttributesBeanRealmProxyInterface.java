/*
 * Accessor pairs for a food attribute record: its id, name, value, unit, tag, daily value and
 * owning user, each held as a string.
 */
package io.realm;

public interface FoodAttributesBeanRealmProxyInterface {
    public String realmGet$attrId();
    public void realmSet$attrId(String value);
    public String realmGet$foodAttrName();
    public void realmSet$foodAttrName(String value);
    /**
     * foodValue and dailyValue are strings, so any arithmetic on them needs parsing first.
     */
    public String realmGet$foodValue();
    public void realmSet$foodValue(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$foodUnit();
    public void realmSet$foodUnit(String value);
    public String realmGet$foodTag();
    public void realmSet$foodTag(String value);
    public String realmGet$dailyValue();
    public void realmSet$dailyValue(String value);
}
