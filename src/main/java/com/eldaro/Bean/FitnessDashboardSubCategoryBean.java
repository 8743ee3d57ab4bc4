package com.eldaro.Bean;

import java.io.Serializable;

/**
 * One variable of a fitness dashboard source, for example "Total Steps" with its value as the
 * server sent it ("N/A" when there is none). Serializable because the list of them goes to the
 * graph screens as the "variable_list" extra.
 */
public class FitnessDashboardSubCategoryBean implements Serializable {

    private String subCategoryName;
    private String value;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
