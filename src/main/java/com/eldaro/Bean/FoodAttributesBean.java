package com.eldaro.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FoodAttributesBean extends RealmObject  {

    String dailyValue;
    String foodValue;
    String foodAttrName;
    /**
     * Realm keeps attrId unique: creating a second object with an existing attrId fails, while an
     * update-style copy replaces the stored row.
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
     * Declared after its accessors, yet persisted by Realm like the other fields.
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

}
