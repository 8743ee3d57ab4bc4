package com.eldaro.Bean;

/**
 * One row of an expandable list on the medical manual entry screen (diagnoses, reasons,
 * procedures, immunizations): the typed value, its 1-based serial, and the row state. An open row
 * is clickable with counter 0 and image "add"; a committed row is not clickable, with counter 1 and
 * image "delete".
 */
public class MedicalManualExpendBean {

    String value;
    int serial;
    int counter;
    boolean clickable;
    String imageSource;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }
}
