/*
 * Wraps a list of MedicalBean entries in a BaseResponseBean subtype, and the list stays null until
 * it is set.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class MedicalResponseBean extends BaseResponseBean {

    ArrayList<MedicalBean> medicalMainList;

    public ArrayList<MedicalBean> getMedicalMainList() {
        return medicalMainList;
    }

    public void setMedicalMainList(ArrayList<MedicalBean> medicalMainList) {
        this.medicalMainList = medicalMainList;
    }
}
