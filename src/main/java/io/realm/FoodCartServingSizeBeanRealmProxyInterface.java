/*
 * Accessor pairs for one serving-size entry, linked to a food by the foodId string.
 */
package io.realm;

public interface FoodCartServingSizeBeanRealmProxyInterface {
    /**
     * servingId is an int, and servingCalorie is a double beside the string quantity.
     */
    public int realmGet$servingId();
    public void realmSet$servingId(int value);
    public String realmGet$foodQuantity();
    public void realmSet$foodQuantity(String value);
    public double realmGet$servingCalorie();
    public void realmSet$servingCalorie(double value);
    public String realmGet$foodId();
    public void realmSet$foodId(String value);
}
