/*
 * Plain holder that pairs a test name with its list of ClinicalDataComponentBean entries. The list
 * is null until it is set, and the setter stores the given reference, not a copy.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ClinicalBean {
    ArrayList<ClinicalDataComponentBean> clinicalFinalList = null;
    String testName;


    public ArrayList<ClinicalDataComponentBean> getClinicalFinalList() {
        return clinicalFinalList;
    }

    public void setClinicalFinalList(ArrayList<ClinicalDataComponentBean> clinicalFinalList) {
        this.clinicalFinalList = clinicalFinalList;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

}
