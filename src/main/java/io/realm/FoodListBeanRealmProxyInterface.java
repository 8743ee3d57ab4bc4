/*
 * Accessor pairs for a food list entry, covering cart state, logging date and user, naming and
 * brand, nutrient amounts, weight, image, and its serving sizes. Each field has one realmGet$ and
 * one realmSet$ method with matching types. This gives Realm-managed code one place to read and
 * change every stored value. The serving sizes are the only linked collection.
 */
package io.realm;

import com.eldaro.Bean.FoodCartServingSizeBean;

public interface FoodListBeanRealmProxyInterface {
    public int realmGet$cartCounter();
    public void realmSet$cartCounter(int value);
    public String realmGet$foodId();
    public void realmSet$foodId(String value);
    /**
     * isCartFood and isFoodAdded are ints rather than booleans, so any flag meaning depends on the
     * numbers callers store.
     */
    public int realmGet$isCartFood();
    public void realmSet$isCartFood(int value);
    /**
     * Callers must use the spelling foodQuantitiy exactly as written here.
     */
    public String realmGet$foodQuantitiy();
    public void realmSet$foodQuantitiy(String value);
    public String realmGet$foodLogDate();
    public void realmSet$foodLogDate(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public double realmGet$foodCalorie();
    public void realmSet$foodCalorie(double value);
    public String realmGet$foodType();
    public void realmSet$foodType(String value);
    public String realmGet$foodItemId();
    public void realmSet$foodItemId(String value);
    public String realmGet$foodName();
    public void realmSet$foodName(String value);
    public double realmGet$foodCarbohydrate();
    public void realmSet$foodCarbohydrate(double value);
    public double realmGet$foodProtein();
    public void realmSet$foodProtein(double value);
    public double realmGet$foodFat();
    public void realmSet$foodFat(double value);
    public double realmGet$foodSodium();
    public void realmSet$foodSodium(double value);
    public String realmGet$foodUnit();
    public void realmSet$foodUnit(String value);
    public double realmGet$foodWeight();
    public void realmSet$foodWeight(double value);
    /**
     * foodCartServingSize is a RealmList of FoodCartServingSizeBean objects, while foodAttributes
     * below is only a string.
     */
    public RealmList<FoodCartServingSizeBean> realmGet$foodCartServingSize();
    public void realmSet$foodCartServingSize(RealmList<FoodCartServingSizeBean> value);
    public String realmGet$foodAttributes();
    public void realmSet$foodAttributes(String value);
    public double realmGet$foodFiber();
    public void realmSet$foodFiber(double value);
    public double realmGet$foodSugars();
    public void realmSet$foodSugars(double value);
    public double realmGet$foodIron();
    public void realmSet$foodIron(double value);
    public int realmGet$isFoodAdded();
    public void realmSet$isFoodAdded(int value);
    public double realmGet$foodCholesterol();
    public void realmSet$foodCholesterol(double value);
    public String realmGet$foodImage();
    public void realmSet$foodImage(String value);
    public double realmGet$foodCalcium();
    public void realmSet$foodCalcium(double value);
    /**
     * createdDate is a long, unlike the string foodLogDate.
     */
    public long realmGet$createdDate();
    public void realmSet$createdDate(long value);
    public String realmGet$brandName();
    public void realmSet$brandName(String value);
}
