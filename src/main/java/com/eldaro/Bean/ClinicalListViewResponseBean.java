/*
 * Adds to BaseResponseBean a list of ClinicalListViewBean date groups; the list stays null until
 * it is set.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ClinicalListViewResponseBean extends BaseResponseBean {
    ArrayList<ClinicalListViewBean> clinicalFinalList;

    public ArrayList<ClinicalListViewBean> getClinicalFinalList() {
        return clinicalFinalList;
    }

    public void setClinicalFinalList(ArrayList<ClinicalListViewBean> clinicalFinalList) {
        this.clinicalFinalList = clinicalFinalList;
    }

}
