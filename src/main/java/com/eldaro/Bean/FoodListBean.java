/*
 * Holds one food entry as a record that Realm can store. It has a string key, eleven double
 * amounts, descriptive and ownership strings, three int counters or flags, a list of serving-size
 * records and a long timestamp. Each field has two accessor pairs: the plain getX/setX methods,
 * and the realmGet$/realmSet$ methods of FoodListBeanRealmProxyInterface. Both pairs read and
 * write the same field, so a value set through one pair comes back through the other on the same
 * instance. No setter computes or checks anything; each stores its argument as given, null
 * included.
 */
package com.eldaro.Bean;

import io.realm.RealmList;
import io.realm.FoodListBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Extending RealmObject lets instances be stored in a Realm database, and Serializable lets the
 * same type also pass through Java serialization. One class therefore serves both as a stored row
 * and as a plain value object.
 */
public class FoodListBean extends RealmObject implements Serializable, FoodListBeanRealmProxyInterface {

    /**
     * This is Realm's primary key, so stored FoodListBean rows are found by foodId and no two of
     * them may share a value. Set it before the object is first inserted, because Realm does not
     * allow the key of an already stored object to be changed.
     */
    @PrimaryKey
    String foodId;
    /**
     * Each double defaults to 0.0 when never set, so a zero cannot be told apart from a missing
     * value. No field here states a unit for these numbers; foodUnit is the only unit string in
     * the class.
     */
    double foodCalorie, foodFat, foodWeight, foodCholesterol, foodSodium, foodProtein, foodSugars, foodCalcium, foodCarbohydrate, foodIron, foodFiber;
    /**
     * All of these are text, including foodQuantitiy and foodLogDate, so quantity and date are
     * neither parsed nor checked here and callers must convert them. Each defaults to null.
     */
    String userId, brandName,
            foodItemId, foodName, foodQuantitiy, foodType, foodImage, foodLogDate, foodUnit, foodAttributes;
    /**
     * These are kept as int rather than boolean, and this class gives no meaning to any particular
     * value. Each starts at 0.
     */
    int isCartFood, isFoodAdded, cartCounter;
    /**
     * Holds linked FoodCartServingSizeBean objects rather than copies of their fields. The
     * constructor makes it non-null, but either setter for it can replace it with null.
     */
    RealmList<FoodCartServingSizeBean> foodCartServingSize;
    /**
     * A numeric timestamp kept beside the string foodLogDate; nothing here keeps the two
     * consistent.
     */
    long createdDate;

    /**
     * Realm needs a no-argument constructor to create instances. This one starts the list empty,
     * so a fresh object returns an empty list rather than null. An unmanaged RealmList like this
     * acts as an ordinary in-memory list.
     */
    public FoodListBean() {
        foodCartServingSize = new RealmList<>();
    }

    /**
     * Returns the list itself, not a copy, so adding to or removing from the result changes this
     * object's servings.
     */
    public RealmList<FoodCartServingSizeBean> getFoodCartServingSize() {
        return foodCartServingSize;
    }

    /**
     * Replaces the whole list reference; passing null undoes the empty list the constructor made.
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

    /**
     * The quantity comes back exactly as the text last stored, with no numeric form offered, so
     * "1.5" and "1.50" stay distinct values.
     */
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

    /**
     * Each method from here on implements FoodListBeanRealmProxyInterface and touches the same
     * field as the matching getter or setter above. For example, realmSet$cartCounter(3) makes
     * getCartCounter() return 3.
     */
    public int realmGet$cartCounter() {
        return cartCounter;
    }

    public void realmSet$cartCounter(int value) {
        this.cartCounter = value;
    }

    public String realmGet$foodId() {
        return foodId;
    }

    /**
     * Writes the primary key field directly, so the same Realm rule applies as for setFoodId: a
     * stored object's key cannot be changed.
     */
    public void realmSet$foodId(String value) {
        this.foodId = value;
    }

    public int realmGet$isCartFood() {
        return isCartFood;
    }

    public void realmSet$isCartFood(int value) {
        this.isCartFood = value;
    }

    public String realmGet$foodQuantitiy() {
        return foodQuantitiy;
    }

    public void realmSet$foodQuantitiy(String value) {
        this.foodQuantitiy = value;
    }

    public String realmGet$foodLogDate() {
        return foodLogDate;
    }

    public void realmSet$foodLogDate(String value) {
        this.foodLogDate = value;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

    public double realmGet$foodCalorie() {
        return foodCalorie;
    }

    public void realmSet$foodCalorie(double value) {
        this.foodCalorie = value;
    }

    public String realmGet$foodType() {
        return foodType;
    }

    public void realmSet$foodType(String value) {
        this.foodType = value;
    }

    public String realmGet$foodItemId() {
        return foodItemId;
    }

    public void realmSet$foodItemId(String value) {
        this.foodItemId = value;
    }

    public String realmGet$foodName() {
        return foodName;
    }

    public void realmSet$foodName(String value) {
        this.foodName = value;
    }

    public double realmGet$foodCarbohydrate() {
        return foodCarbohydrate;
    }

    public void realmSet$foodCarbohydrate(double value) {
        this.foodCarbohydrate = value;
    }

    public double realmGet$foodProtein() {
        return foodProtein;
    }

    public void realmSet$foodProtein(double value) {
        this.foodProtein = value;
    }

    public double realmGet$foodFat() {
        return foodFat;
    }

    public void realmSet$foodFat(double value) {
        this.foodFat = value;
    }

    public double realmGet$foodSodium() {
        return foodSodium;
    }

    public void realmSet$foodSodium(double value) {
        this.foodSodium = value;
    }

    public String realmGet$foodUnit() {
        return foodUnit;
    }

    public void realmSet$foodUnit(String value) {
        this.foodUnit = value;
    }

    public double realmGet$foodWeight() {
        return foodWeight;
    }

    public void realmSet$foodWeight(double value) {
        this.foodWeight = value;
    }

    /**
     * Returns the same list reference as getFoodCartServingSize, so changes made through either
     * are seen by both.
     */
    public RealmList<FoodCartServingSizeBean> realmGet$foodCartServingSize() {
        return foodCartServingSize;
    }

    /**
     * Replaces the list reference exactly as setFoodCartServingSize does, null included.
     */
    public void realmSet$foodCartServingSize(RealmList<FoodCartServingSizeBean> value) {
        this.foodCartServingSize = value;
    }

    public String realmGet$foodAttributes() {
        return foodAttributes;
    }

    public void realmSet$foodAttributes(String value) {
        this.foodAttributes = value;
    }

    public double realmGet$foodFiber() {
        return foodFiber;
    }

    public void realmSet$foodFiber(double value) {
        this.foodFiber = value;
    }

    public double realmGet$foodSugars() {
        return foodSugars;
    }

    public void realmSet$foodSugars(double value) {
        this.foodSugars = value;
    }

    public double realmGet$foodIron() {
        return foodIron;
    }

    public void realmSet$foodIron(double value) {
        this.foodIron = value;
    }

    public int realmGet$isFoodAdded() {
        return isFoodAdded;
    }

    public void realmSet$isFoodAdded(int value) {
        this.isFoodAdded = value;
    }

    public double realmGet$foodCholesterol() {
        return foodCholesterol;
    }

    public void realmSet$foodCholesterol(double value) {
        this.foodCholesterol = value;
    }

    public String realmGet$foodImage() {
        return foodImage;
    }

    public void realmSet$foodImage(String value) {
        this.foodImage = value;
    }

    public double realmGet$foodCalcium() {
        return foodCalcium;
    }

    public void realmSet$foodCalcium(double value) {
        this.foodCalcium = value;
    }

    public long realmGet$createdDate() {
        return createdDate;
    }

    public void realmSet$createdDate(long value) {
        this.createdDate = value;
    }

    public String realmGet$brandName() {
        return brandName;
    }

    public void realmSet$brandName(String value) {
        this.brandName = value;
    }
}
