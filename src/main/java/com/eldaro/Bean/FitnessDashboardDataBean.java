package com.eldaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One source of a fitness dashboard category (BMI, Steps, Activity ...): the source key, its name
 * and picture, the server's sort value, the local date of its last record ("" when none) and its
 * variables in display order.
 */
public class FitnessDashboardDataBean implements Serializable {

    private String categoryName;
    private String sourceImage;
    private String sourceName;
    private String source;
    private int sort;
    private String date;
    private ArrayList<FitnessDashboardSubCategoryBean> subCategoryList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<FitnessDashboardSubCategoryBean> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<FitnessDashboardSubCategoryBean> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
