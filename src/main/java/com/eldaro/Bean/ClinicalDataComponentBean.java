package com.eldaro.Bean;

import java.io.Serializable;

/**
 * One result of a lab test in the by-test clinical view: the display date of the result, its
 * value, unit, reference range and flag ("H", "L", "N" or empty). Serializable because lists of it
 * are handed to AllDataActivity.
 */
public class ClinicalDataComponentBean implements Serializable {

    String resultDateTime;
    String value;
    String unit;
    String refrange;
    String flag;

    public String getResultDateTime() {
        return resultDateTime;
    }

    public void setResultDateTime(String resultDateTime) {
        this.resultDateTime = resultDateTime;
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
