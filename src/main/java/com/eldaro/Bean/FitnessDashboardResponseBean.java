/*
 * Extends BaseResponseBean with one list of FitnessDashboardDataBean entries. The setter keeps the
 * caller's list reference, and the getter returns that same list.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class FitnessDashboardResponseBean extends BaseResponseBean{

    ArrayList<FitnessDashboardDataBean> fitnessSourceList;

    public ArrayList<FitnessDashboardDataBean> getFitnessSourceList() {
        return fitnessSourceList;
    }

    public void setFitnessSourceList(ArrayList<FitnessDashboardDataBean> fitnessSourceList) {
        this.fitnessSourceList = fitnessSourceList;
    }
}
