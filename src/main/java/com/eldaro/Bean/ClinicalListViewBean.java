/*
 * Groups ClinicalListViewDataBean rows under one test date string. Both fields are
 * package-private, and the setter keeps the list it is given rather than copying it.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ClinicalListViewBean {
    ArrayList<ClinicalListViewDataBean> clinicalFinalList;

    String testDate;

    public ArrayList<ClinicalListViewDataBean> getClinicalFinalList() {
        return clinicalFinalList;
    }

    public void setClinicalFinalList(ArrayList<ClinicalListViewDataBean> clinicalFinalList) {
        this.clinicalFinalList = clinicalFinalList;
    }

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

}
