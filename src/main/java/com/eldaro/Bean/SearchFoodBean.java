package com.eldaro.Bean;

/**
 * One food of a nutrition search or barcode reply (SearchFoodActivity). Branded foods carry
 * foodId (nix_item_id), brand, serving quantity and unit; common foods carry tagId and no foodId,
 * so they are looked up by name.
 */
public class SearchFoodBean {

    String foodId;
    String foodName;
    String foodBrand;
    String foodImage;
    String foodQuantity;
    String foodUnit;
    String tagId;

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodBrand() {
        return foodBrand;
    }

    public void setFoodBrand(String foodBrand) {
        this.foodBrand = foodBrand;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public String getFoodQuantity() {
        return foodQuantity;
    }

    public void setFoodQuantity(String foodQuantity) {
        this.foodQuantity = foodQuantity;
    }

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
