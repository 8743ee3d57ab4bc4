/*
 * Pairs a variable name with a selection flag in a plain mutable bean. The flag reads false until
 * setSelected is called with true.
 */
package com.eldaro.Bean;

public class FitnessGraphVaribaleBean {

    String variableName;
    boolean isSelected;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
