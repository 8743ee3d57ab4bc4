/*
 * Response model that adds a list of MedicalAllDataBean entries to the shared base response. The
 * list is reached through a plain getter and setter.
 */
package com.eldaro.adapters;

import com.eldaro.Bean.BaseResponseBean;
import com.eldaro.Bean.MedicalAllDataBean;

import java.util.ArrayList;

public class MedicalAllDataResponseBean extends BaseResponseBean {

    ArrayList<MedicalAllDataBean> allDataList;

    public ArrayList<MedicalAllDataBean> getAllDataList() {
        return allDataList;
    }

    public void setAllDataList(ArrayList<MedicalAllDataBean> allDataList) {
        this.allDataList = allDataList;
    }
}
