/*
 * Describes one food entry for a cart or log as a Serializable bean, so whole instances can pass
 * through Java object serialization. It carries identity strings, a set of nutrient amounts as
 * doubles, two date values, serving details and int markers. Each accessor reads or writes one
 * field, with no validation and no derived values. The class relies on the default
 * serialVersionUID. Adding, removing or retyping a field therefore changes the computed id, and
 * previously serialized instances then fail to deserialize.
 */
package com.eldaro.Bean;

import java.io.Serializable;

public class FoodCartListBean implements Serializable {

    String userId;
    String foodId;
    String brandName;
    String foodItemId;
    String foodName;
    /**
     * The quantity is text, so a value such as 1.5 must be parsed by callers before any
     * arithmetic. Its accessors keep this same spelling.
     */
    String foodQuantitiy;
    String foodType;
    /**
     * Nutrient amounts are doubles that default to 0.0. A field that was never set therefore reads
     * as zero, not as missing.
     */
    double foodCalorie;
    double foodFat;
    double foodCholesterol;
    double foodSodium;
    double foodProtein;
    double foodSugars;
    double foodCalcium;
    double foodCarbohydrate;
    double foodIron;
    double foodFiber;
    double foodWeight;
    String foodImage;
    /**
     * The log date is a String while createdDate is a long, so the two cannot be compared without
     * converting one of them.
     */
    String foodLogDate;
    long createdDate;
    String foodUnit;
    /**
     * isCartFood is an int rather than a boolean, so callers compare it against numbers. It and
     * cartCounter both start at 0.
     */
    int isCartFood;
    int cartCounter;

    public String getFoodAttributes() {
        return foodAttributes;
    }

    public void setFoodAttributes(String foodAttributes) {
        this.foodAttributes = foodAttributes;
    }

    /**
     * Attribute data lives in one String here. Any structured content must be encoded into text
     * before setFoodAttributes and decoded after getFoodAttributes.
     */
    String foodAttributes;
    public int getCartCounter() {
        return cartCounter;
    }

    public void setCartCounter(int cartCounter) {
        this.cartCounter = cartCounter;
    }

    public int getIsCartFood() {
        return isCartFood;
    }

    public void setIsCartFood(int isCartFood) {
        this.isCartFood = isCartFood;
    }

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFoodItemId() {
        return foodItemId;
    }

    public void setFoodItemId(String foodItemId) {
        this.foodItemId = foodItemId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodQuantitiy() {
        return foodQuantitiy;
    }

    public void setFoodQuantitiy(String foodQuantitiy) {
        this.foodQuantitiy = foodQuantitiy;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public double getFoodCalorie() {
        return foodCalorie;
    }

    public void setFoodCalorie(double foodCalorie) {
        this.foodCalorie = foodCalorie;
    }

    public double getFoodFat() {
        return foodFat;
    }

    public void setFoodFat(double foodFat) {
        this.foodFat = foodFat;
    }

    public double getFoodCholesterol() {
        return foodCholesterol;
    }

    public void setFoodCholesterol(double foodCholesterol) {
        this.foodCholesterol = foodCholesterol;
    }

    public double getFoodSodium() {
        return foodSodium;
    }

    public void setFoodSodium(double foodSodium) {
        this.foodSodium = foodSodium;
    }

    public double getFoodProtein() {
        return foodProtein;
    }

    public void setFoodProtein(double foodProtein) {
        this.foodProtein = foodProtein;
    }

    public double getFoodSugars() {
        return foodSugars;
    }

    public void setFoodSugars(double foodSugars) {
        this.foodSugars = foodSugars;
    }

    public double getFoodCalcium() {
        return foodCalcium;
    }

    public void setFoodCalcium(double foodCalcium) {
        this.foodCalcium = foodCalcium;
    }

    public double getFoodCarbohydrate() {
        return foodCarbohydrate;
    }

    public void setFoodCarbohydrate(double foodCarbohydrate) {
        this.foodCarbohydrate = foodCarbohydrate;
    }

    public double getFoodIron() {
        return foodIron;
    }

    public void setFoodIron(double foodIron) {
        this.foodIron = foodIron;
    }

    public double getFoodFiber() {
        return foodFiber;
    }

    public void setFoodFiber(double foodFiber) {
        this.foodFiber = foodFiber;
    }

    public double getFoodWeight() {
        return foodWeight;
    }

    public void setFoodWeight(double foodWeight) {
        this.foodWeight = foodWeight;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public String getFoodLogDate() {
        return foodLogDate;
    }

    public void setFoodLogDate(String foodLogDate) {
        this.foodLogDate = foodLogDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getIsFoodAdded() {
        return isFoodAdded;
    }

    public void setIsFoodAdded(int isFoodAdded) {
        this.isFoodAdded = isFoodAdded;
    }

    /**
     * An int rather than a boolean, reading 0 until set.
     */
    int isFoodAdded ;
    
    /**
     * foodServingQuantity and servingSize are strings kept separately from foodQuantitiy. No one
     * of them is computed from another in this class.
     */
    String foodServingQuantity;

    public String getFoodServingQuantity() {
        return foodServingQuantity;
    }

    public void setFoodServingQuantity(String foodServingQuantity) {
        this.foodServingQuantity = foodServingQuantity;
    }

    /**
     * servingId defaults to 0 and servingCalorie to 0.0. FoodCartServingSizeBean holds the same
     * pair and keys its stored rows by servingId.
     */
    int servingId;

    double servingCalorie;

    public int getServingId() {
        return servingId;
    }

    public void setServingId(int servingId) {
        this.servingId = servingId;
    }

    String servingSize;

    public String getServingSize() {
        return servingSize;
    }

    public void setServingSize(String servingSize) {
        this.servingSize = servingSize;
    }

    public double getServingCalorie() {
        return servingCalorie;
    }

    public void setServingCalorie(double servingCalorie) {
        this.servingCalorie = servingCalorie;
    }


}
