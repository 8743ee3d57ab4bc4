package com.eldaro.Bean;

import java.io.Serializable;

/**
 * One reading within a day under a fitness graph: its time label and its value as shown. A day's
 * list goes to FitnessGraphOneDayDataActivity as the "one_day_list" extra.
 */
public class FitnessGraphOneDayBean implements Serializable {

    private String day;
    private String value;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
