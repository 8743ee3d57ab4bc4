/*
 * Adds to BaseResponseBean the main list of ClinicalBean tests, held by reference and null until
 * set.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ClinicalResponseBean extends BaseResponseBean {
    ArrayList<ClinicalBean> clinicalMainList;

    public ArrayList<ClinicalBean> getClinicalMainList() {
        return clinicalMainList;
    }

    public void setClinicalMainList(ArrayList<ClinicalBean> clinicalMainList) {
        this.clinicalMainList = clinicalMainList;
    }
}
