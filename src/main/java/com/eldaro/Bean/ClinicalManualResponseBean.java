/*
 * Adds to BaseResponseBean a list of ClinicalManualDataBean entries; the setter stores the given
 * list reference as it is.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ClinicalManualResponseBean extends BaseResponseBean {
    ArrayList<ClinicalManualDataBean> ClinicalManualList;

    public ArrayList<ClinicalManualDataBean> getClinicalManualList() {
        return ClinicalManualList;
    }

    public void setClinicalManualList(ArrayList<ClinicalManualDataBean> clinicalManualList) {
        ClinicalManualList = clinicalManualList;
    }

}
