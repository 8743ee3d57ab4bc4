/*
 * Persists one serving option per servingId in Realm, linked to a food through the foodId string
 * and carrying a calorie value and a quantity label. On an unmanaged instance, both the plain
 * accessors and the realmGet$/realmSet$ proxy pairs go straight to the fields.
 */
package com.eldaro.Bean;

import io.realm.FoodCartServingSizeBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FoodCartServingSizeBean extends RealmObject implements FoodCartServingSizeBeanRealmProxyInterface {

    /**
     * servingId is the int primary key and must be unique among stored rows. An id that was never
     * set is 0, so two such objects collide on the same key.
     */
    @PrimaryKey
    int servingId;
    String foodId;
    double servingCalorie;

    public double getServingCalorie() {
        return servingCalorie;
    }

    public void setServingCalorie(double servingCalorie) {
        this.servingCalorie = servingCalorie;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getFoodQuantity() {
        return foodQuantity;
    }

    public void setFoodQuantity(String foodQuantity) {
        this.foodQuantity = foodQuantity;
    }

    public int getServingId() {
        return servingId;
    }

    public void setServingId(int servingId) {
        this.servingId = servingId;
    }

    /**
     * Declared below its accessors, but persisted like the other fields.
     */
    String foodQuantity;

    public int realmGet$servingId() {
        return servingId;
    }

    public void realmSet$servingId(int value) {
        this.servingId = value;
    }

    public String realmGet$foodQuantity() {
        return foodQuantity;
    }

    public void realmSet$foodQuantity(String value) {
        this.foodQuantity = value;
    }

    public double realmGet$servingCalorie() {
        return servingCalorie;
    }

    public void realmSet$servingCalorie(double value) {
        this.servingCalorie = value;
    }

    public String realmGet$foodId() {
        return foodId;
    }

    public void realmSet$foodId(String value) {
        this.foodId = value;
    }
}
