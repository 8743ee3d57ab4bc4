/*
 * Stores one food attribute row per attrId in Realm: name, value, daily value, unit, tag and
 * owning user id, all as strings. The plain getters and setters read and write the fields
 * directly. The realmGet$ and realmSet$ pairs implement the Realm proxy interface, and
 * Realm-managed copies override them to reach the stored columns. Amounts are kept as text, so any
 * arithmetic on them needs parsing first.
 */
package com.eldaro.Bean;

import io.realm.FoodAttributesBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FoodAttributesBean extends RealmObject implements FoodAttributesBeanRealmProxyInterface  {

    String dailyValue;
    String foodValue;
    String foodAttrName;
    /**
     * attrId is the Realm primary key, so two stored rows cannot share it. Calling
     * copyToRealmOrUpdate with an existing id replaces that row instead of adding one.
     */
    @PrimaryKey
    String attrId;
    String userId;
    String foodTag;

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    /**
     * Declared below its accessors, but persisted as a string column like the other fields.
     */
    String foodUnit;

    public String getDailyValue() {
        return dailyValue;
    }

    public void setDailyValue(String dailyValue) {
        this.dailyValue = dailyValue;
    }

    public String getFoodValue() {
        return foodValue;
    }

    public void setFoodValue(String foodValue) {
        this.foodValue = foodValue;
    }

    public String getFoodAttrName() {
        return foodAttrName;
    }

    public void setFoodAttrName(String foodAttrName) {
        this.foodAttrName = foodAttrName;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFoodTag() {
        return foodTag;
    }

    public void setFoodTag(String foodTag) {
        this.foodTag = foodTag;
    }

    /**
     * Proxy accessor pairs follow for each persisted field. On an unmanaged object they read and
     * write the field exactly as the plain getters and setters do.
     */
    public String realmGet$attrId() {
        return attrId;
    }

    public void realmSet$attrId(String value) {
        this.attrId = value;
    }

    public String realmGet$foodAttrName() {
        return foodAttrName;
    }

    public void realmSet$foodAttrName(String value) {
        this.foodAttrName = value;
    }

    public String realmGet$foodValue() {
        return foodValue;
    }

    public void realmSet$foodValue(String value) {
        this.foodValue = value;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

    public String realmGet$foodUnit() {
        return foodUnit;
    }

    public void realmSet$foodUnit(String value) {
        this.foodUnit = value;
    }

    public String realmGet$foodTag() {
        return foodTag;
    }

    public void realmSet$foodTag(String value) {
        this.foodTag = value;
    }

    public String realmGet$dailyValue() {
        return dailyValue;
    }

    public void realmSet$dailyValue(String value) {
        this.dailyValue = value;
    }
}
