/*
 * Pairs one medication name with a list of strings for that medication. Both fields start null,
 * and getMedicationDataList returns the stored list itself, so edits to it change this object.
 */
package com.eldaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalListViewDataBean implements Serializable {
    ArrayList<String> medicationDataList;
    String medicationName;

    public ArrayList<String> getMedicationDataList() {
        return medicationDataList;
    }

    public void setMedicationDataList(ArrayList<String> medicationDataList) {
        this.medicationDataList = medicationDataList;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }
}
