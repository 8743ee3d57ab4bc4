/*
 * Extends BaseResponseBean with a list of MedicalListViewBean entries, each a date with its
 * per-medication string lists. The list is null until set.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class MedicalListViewResponseBean extends BaseResponseBean {

    ArrayList<MedicalListViewBean> medicalFinalList;

    public ArrayList<MedicalListViewBean> getMedicalFinalList() {
        return medicalFinalList;
    }

    public void setMedicalFinalList(ArrayList<MedicalListViewBean> medicalFinalList) {
        this.medicalFinalList = medicalFinalList;
    }
}
