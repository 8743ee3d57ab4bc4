package com.eldaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One dated entry of a medical section (Vitals, Diagnoses, Medications ...): the display date and
 * the values recorded on it. Serializable because lists of it are handed to AllDataActivity.
 */
public class MedicalDataBean implements Serializable {

    String date;
    ArrayList<String> valueList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getValueList() {
        return valueList;
    }

    public void setValueList(ArrayList<String> valueList) {
        this.valueList = valueList;
    }
}
