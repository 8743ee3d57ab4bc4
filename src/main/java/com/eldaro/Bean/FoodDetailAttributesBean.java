/*
 * Holds the same seven string fields as FoodAttributesBean, but as a plain object outside Realm,
 * with no primary key and no proxy accessors. Instances are therefore not stored by Realm, and
 * several may share an attrId.
 */
package com.eldaro.Bean;

public class FoodDetailAttributesBean {

    /**
     * dailyValue and foodValue are text, so comparing or summing them needs parsing first.
     * Converting to or from FoodAttributesBean means copying each field by hand.
     */
    String dailyValue;
    String foodValue;
    String foodAttrName;
    String attrId;
    String userId;
    String foodTag;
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

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }


}
