/*
 * Pairs one medication name with a list of MedicalDataBean entries. The list starts null, and the
 * getter returns the stored reference itself, so set a list before adding to it.
 */
package com.eldaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalBean implements Serializable {

    String medicationName;
    ArrayList<MedicalDataBean> medicalFinalList;

    public ArrayList<MedicalDataBean> getMedicalFinalList() {
        return medicalFinalList;
    }

    public void setMedicalFinalList(ArrayList<MedicalDataBean> medicalFinalList) {
        this.medicalFinalList = medicalFinalList;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }
}
