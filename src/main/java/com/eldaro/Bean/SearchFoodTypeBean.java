package com.eldaro.Bean;

import java.util.ArrayList;

/**
 * Groups search results under one category name. The list is null until set and is returned
 * without copying.
 */
public class SearchFoodTypeBean {
    String foodCategoryName;
    ArrayList<SearchFoodBean> foodCategoryList;

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public void setFoodCategoryName(String foodCategoryName) {
        this.foodCategoryName = foodCategoryName;
    }

    public ArrayList<SearchFoodBean> getFoodCategoryList() {
        return foodCategoryList;
    }

    public void setFoodCategoryList(ArrayList<SearchFoodBean> foodCategoryList) {
        this.foodCategoryList = foodCategoryList;
    }
}
