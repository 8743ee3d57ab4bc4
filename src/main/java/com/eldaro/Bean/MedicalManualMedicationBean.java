/*
 * Holds one manually entered medication as a plain mutable data object that callers fill and read
 * through its getters and setters. No method checks, converts or derives anything: each accessor
 * reads or writes exactly one field. Fields left unset keep Java defaults, which are null for the
 * Strings, 0 for the ints and false for clickable.
 */
package com.eldaro.Bean;

public class MedicalManualMedicationBean {

    /**
     * Fields are package-private, so other classes in com.eldaro.Bean can read and write them
     * without going through the setters.
     */
    String name;
    /**
     * Duration, frequency, quantity and number are kept as text, so nothing here parses them or
     * checks their range. Code that does arithmetic on them must parse them itself and handle null
     * or non-numeric values.
     */
    String medicationDuration;
    String medicationFrequency;
    String medicationQuantity;
    String medicationNumber;
    /**
     * On a fresh instance counter is 0 and clickable is false until a setter or same-package code
     * changes them.
     */
    int counter;
    boolean clickable;
    String instructions;
    /**
     * These four int codes default to 0, so this class alone cannot tell a stored 0 from a value
     * that was never set.
     */
    int medicineDurationType;
    int medicineFrequencyType;
    int medicationType;
    int medicationUnit;
    /**
     * No date format is enforced. Whatever string the setter receives is stored and returned
     * unchanged.
     */
    String startDate;

    public String getMedicationDuration() {
        return medicationDuration;
    }

    public void setMedicationDuration(String medicationDuration) {
        this.medicationDuration = medicationDuration;
    }

    public String getMedicationFrequency() {
        return medicationFrequency;
    }

    public void setMedicationFrequency(String medicationFrequency) {
        this.medicationFrequency = medicationFrequency;
    }

    public String getMedicationQuantity() {
        return medicationQuantity;
    }

    public void setMedicationQuantity(String medicationQuantity) {
        this.medicationQuantity = medicationQuantity;
    }

    public String getMedicationNumber() {
        return medicationNumber;
    }

    public void setMedicationNumber(String medicationNumber) {
        this.medicationNumber = medicationNumber;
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

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getName() {
        return name;
    }

    public int getMedicineDurationType() {
        return medicineDurationType;
    }

    public void setMedicineDurationType(int medicineDurationType) {
        this.medicineDurationType = medicineDurationType;
    }

    public int getMedicineFrequencyType() {
        return medicineFrequencyType;
    }

    public void setMedicineFrequencyType(int medicineFrequencyType) {
        this.medicineFrequencyType = medicineFrequencyType;
    }

    public int getMedicationType() {
        return medicationType;
    }

    public void setMedicationType(int medicationType) {
        this.medicationType = medicationType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMedicationUnit() {
        return medicationUnit;
    }

    public void setMedicationUnit(int medicationUnit) {
        this.medicationUnit = medicationUnit;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
