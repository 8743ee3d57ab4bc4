/*
 * Groups one medication date with its MedicalListViewDataBean entries. Unlike the beans it holds,
 * it does not implement Serializable, and its list is null until setMedicalFinalList is called.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class MedicalListViewBean {
    ArrayList<MedicalListViewDataBean> medicalFinalList;
    String medicationDate;

    public ArrayList<MedicalListViewDataBean> getMedicalFinalList() {
        return medicalFinalList;
    }

    public void setMedicalFinalList(ArrayList<MedicalListViewDataBean> medicalFinalList) {
        this.medicalFinalList = medicalFinalList;
    }

    public String getMedicationDate() {
        return medicationDate;
    }

    public void setMedicationDate(String medicationDate) {
        this.medicationDate = medicationDate;
    }
}
