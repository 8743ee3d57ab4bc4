package com.eldaro.Bean;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Realm-stored food entry that is also Serializable. Once Realm manages an instance, every setter
 * here must run inside a write transaction, or Realm throws.
 */
public class FoodListBean extends RealmObject implements Serializable {

    /**
     * foodId must be unique among stored entries. Copying in a second object with the same id
     * fails unless the update form of the copy is used.
     */
    @PrimaryKey
    String foodId;
    /**
     * Nutrient amounts and weight are plain doubles, so they read as 0.0 until set rather than as
     * missing.
     */
    double foodCalorie, foodFat, foodWeight, foodCholesterol, foodSodium, foodProtein, foodSugars, foodCalcium, foodCarbohydrate, foodIron, foodFiber;
    String userId, brandName,
            foodItemId, foodName, foodQuantitiy, foodType, foodImage, foodLogDate, foodUnit, foodAttributes;
    /**
     * These int fields read as 0 until set, so 0 cannot be told apart from never assigned.
     */
    int isCartFood, isFoodAdded, cartCounter;
    /**
     * Serving-size entries for this food. Passing a new list to the setter drops the one the
     * constructor created.
     */
    RealmList<FoodCartServingSizeBean> foodCartServingSize;
    /**
     * createdDate reads as 0 until set.
     */
    long createdDate;

    /**
     * Starts with an empty list, so the getter returns non-null unless the setter is later given
     * null.
     */
    public FoodListBean() {
        foodCartServingSize = new RealmList<>();
    }

    public RealmList<FoodCartServingSizeBean> getFoodCartServingSize() {
        return foodCartServingSize;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setFoodCartServingSize(RealmList<FoodCartServingSizeBean> foodCartServingSize) {
        this.foodCartServingSize = foodCartServingSize;
    }

    public int getIsFoodAdded() {
        return isFoodAdded;
    }

    public void setIsFoodAdded(int isFoodAdded) {
        this.isFoodAdded = isFoodAdded;
    }

    public String getFoodAttributes() {
        return foodAttributes;
    }

    public void setFoodAttributes(String foodAttributes) {
        this.foodAttributes = foodAttributes;
    }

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
}
