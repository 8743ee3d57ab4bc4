package com.eldaro.Bean;

import java.util.ArrayList;

/**
 * A row of the value list under a fitness graph. A header row holds a period in day and its
 * total (or average) in total; a data row holds a day, its value as shown ("N/A" when none) and,
 * when the day has several readings, those readings in dayDataList.
 */
public class FitnessGraphValueBean {

    private String day;
    private String value;
    private String total;
    private boolean header;
    private ArrayList<FitnessGraphOneDayBean> dayDataList;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public ArrayList<FitnessGraphOneDayBean> getDayDataList() {
        return dayDataList;
    }

    public void setDayDataList(ArrayList<FitnessGraphOneDayBean> dayDataList) {
        this.dayDataList = dayDataList;
    }
}
