package com.eldaro.Bean;

import java.util.ArrayList;

/**
 * Reply of the "medicalcomp" request: the medical component names the user can hide in the
 * medical preferences. The list stays null unless success was 1.
 */
public class MedicalCompBean extends BaseResponseBean {

    ArrayList<String> componentList;

    public ArrayList<String> getComponentList() {
        return componentList;
    }

    public void setComponentList(ArrayList<String> componentList) {
        this.componentList = componentList;
    }
}
