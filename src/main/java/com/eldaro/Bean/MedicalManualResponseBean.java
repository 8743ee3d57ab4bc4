/*
 * Carries seven lists of strings on top of whatever BaseResponseBean supplies, one list per
 * category. Each getter returns the stored list reference itself, and each setter keeps the
 * reference it is given. Callers therefore share one list, so a change made through either side is
 * seen by the other.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class MedicalManualResponseBean extends BaseResponseBean {

    /**
     * Every list stays null until its setter runs, so readers must expect null as well as an empty
     * list.
     */
    ArrayList<String> diagnosesList;
    ArrayList<String> visitTypeList;
    ArrayList<String> problemsList;
    ArrayList<String> organizationList;
    ArrayList<String> medicationList;
    ArrayList<String> immunizationList;
    ArrayList<String> procedureList;

    public ArrayList<String> getDiagnosesList() {
        return diagnosesList;
    }

    public void setDiagnosesList(ArrayList<String> diagnosesList) {
        this.diagnosesList = diagnosesList;
    }

    public ArrayList<String> getVisitTypeList() {
        return visitTypeList;
    }

    public void setVisitTypeList(ArrayList<String> visitTypeList) {
        this.visitTypeList = visitTypeList;
    }

    public ArrayList<String> getProblemsList() {
        return problemsList;
    }

    public void setProblemsList(ArrayList<String> problemsList) {
        this.problemsList = problemsList;
    }

    public ArrayList<String> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(ArrayList<String> organizationList) {
        this.organizationList = organizationList;
    }

    public ArrayList<String> getMedicationList() {
        return medicationList;
    }

    public void setMedicationList(ArrayList<String> medicationList) {
        this.medicationList = medicationList;
    }

    public ArrayList<String> getImmunizationList() {
        return immunizationList;
    }

    public void setImmunizationList(ArrayList<String> immunizationList) {
        this.immunizationList = immunizationList;
    }

    public ArrayList<String> getProcedureList() {
        return procedureList;
    }

    public void setProcedureList(ArrayList<String> procedureList) {
        this.procedureList = procedureList;
    }
}
