package com.eldaro.Bean;

import java.io.Serializable;

/**
 * One lab component in the by-date clinical list: its name, value, unit, reference range and flag
 * ("H", "L", "N" or empty). Serializable because lists of it are handed to AllDataActivity.
 */
public class ClinicalListViewDataBean implements Serializable {

    String name;
    String value;
    String unit;
    String refrange;
    String flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRefrange() {
        return refrange;
    }

    public void setRefrange(String refrange) {
        this.refrange = refrange;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
