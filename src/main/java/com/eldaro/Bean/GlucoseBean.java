/*
 * Carries body-measurement display data entirely as text: a source, a date, a filter value
 * (flter), and y-axis data strings for BMI, weight and height. For each of BMI, waist, weight and
 * height it also holds a pair of colour strings, an intensity and a current value. Every field is
 * a String with a plain getter and setter, so the class holds no numbers and does no parsing. Each
 * value stays null until set. Because it implements Serializable and has only String fields, the
 * whole object can go through Java serialization.
 */
package com.eldaro.Bean;

import java.io.Serializable;

/**
 * Not a RealmObject, so it is a plain value object with no primary key and no Realm accessor
 * methods.
 */
public class GlucoseBean implements Serializable {

    /**
     * Each yaxisData field holds all of its axis data in one String; this class neither defines
     * nor checks that string's format.
     */
    String source, date, flter, yaxisDataBmi, yaxisDataWeight, yaxisDataHeight;

    //bmi
    String bmiColor2, bmiColor1, bmiIntensity, bmiUnit, bmiValueCurrent;
    /**
     * Waist and height follow the BMI layout of two colours, an intensity and a current value, but
     * have no unit field.
     */
    String waistColor2, waistColor1, waistIntensity, waistValueCurrent;
    /**
     * Weight is the only group besides BMI with its own unit. The unit is kept apart from
     * weightValueCurrent, so the value string does not need to carry it.
     */
    String weightColor2, weightColor1, weightIntensity, weightUnit, weightValueCurrent;
    String heightColor2, heightColor1, heightIntensity, heightValueCurrent;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the flter field as set; the same spelling is shared by the field, this getter and
     * its setter.
     */
    public String getFlter() {
        return flter;
    }

    public void setFlter(String flter) {
        this.flter = flter;
    }

    public String getYaxisDataBmi() {
        return yaxisDataBmi;
    }

    public void setYaxisDataBmi(String yaxisDataBmi) {
        this.yaxisDataBmi = yaxisDataBmi;
    }

    public String getYaxisDataWeight() {
        return yaxisDataWeight;
    }

    public void setYaxisDataWeight(String yaxisDataWeight) {
        this.yaxisDataWeight = yaxisDataWeight;
    }

    public String getYaxisDataHeight() {
        return yaxisDataHeight;
    }

    public void setYaxisDataHeight(String yaxisDataHeight) {
        this.yaxisDataHeight = yaxisDataHeight;
    }

    public String getBmiColor2() {
        return bmiColor2;
    }

    public void setBmiColor2(String bmiColor2) {
        this.bmiColor2 = bmiColor2;
    }

    public String getBmiColor1() {
        return bmiColor1;
    }

    public void setBmiColor1(String bmiColor1) {
        this.bmiColor1 = bmiColor1;
    }

    public String getBmiIntensity() {
        return bmiIntensity;
    }

    public void setBmiIntensity(String bmiIntensity) {
        this.bmiIntensity = bmiIntensity;
    }

    public String getBmiUnit() {
        return bmiUnit;
    }

    public void setBmiUnit(String bmiUnit) {
        this.bmiUnit = bmiUnit;
    }

    /**
     * Comes back as the exact string that was set, so "24.5" stays the text "24.5" and callers
     * must parse it themselves.
     */
    public String getBmiValueCurrent() {
        return bmiValueCurrent;
    }

    public void setBmiValueCurrent(String bmiValueCurrent) {
        this.bmiValueCurrent = bmiValueCurrent;
    }

    public String getWaistColor2() {
        return waistColor2;
    }

    public void setWaistColor2(String waistColor2) {
        this.waistColor2 = waistColor2;
    }

    public String getWaistColor1() {
        return waistColor1;
    }

    public void setWaistColor1(String waistColor1) {
        this.waistColor1 = waistColor1;
    }

    public String getWaistIntensity() {
        return waistIntensity;
    }

    public void setWaistIntensity(String waistIntensity) {
        this.waistIntensity = waistIntensity;
    }

    public String getWaistValueCurrent() {
        return waistValueCurrent;
    }

    public void setWaistValueCurrent(String waistValueCurrent) {
        this.waistValueCurrent = waistValueCurrent;
    }

    public String getWeightColor2() {
        return weightColor2;
    }

    public void setWeightColor2(String weightColor2) {
        this.weightColor2 = weightColor2;
    }

    public String getWeightColor1() {
        return weightColor1;
    }

    public void setWeightColor1(String weightColor1) {
        this.weightColor1 = weightColor1;
    }

    public String getWeightIntensity() {
        return weightIntensity;
    }

    public void setWeightIntensity(String weightIntensity) {
        this.weightIntensity = weightIntensity;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWeightValueCurrent() {
        return weightValueCurrent;
    }

    public void setWeightValueCurrent(String weightValueCurrent) {
        this.weightValueCurrent = weightValueCurrent;
    }

    public String getHeightColor2() {
        return heightColor2;
    }

    public void setHeightColor2(String heightColor2) {
        this.heightColor2 = heightColor2;
    }

    public String getHeightColor1() {
        return heightColor1;
    }

    public void setHeightColor1(String heightColor1) {
        this.heightColor1 = heightColor1;
    }

    public String getHeightIntensity() {
        return heightIntensity;
    }

    public void setHeightIntensity(String heightIntensity) {
        this.heightIntensity = heightIntensity;
    }

    public String getHeightValueCurrent() {
        return heightValueCurrent;
    }

    public void setHeightValueCurrent(String heightValueCurrent) {
        this.heightValueCurrent = heightValueCurrent;
    }
}
