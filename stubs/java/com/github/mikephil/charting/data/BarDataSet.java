// Stand-in for MPAndroidChart (this project's own small version, not the library).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars built from a list of BarEntry. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int highLightColor;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }
}
