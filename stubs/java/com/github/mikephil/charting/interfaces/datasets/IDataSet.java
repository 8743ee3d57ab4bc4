// Stand-in for MPAndroidChart (this project's own small version, not the library).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What a chart reads from a data set in order to scale and draw it. */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    String getLabel();

    /** Recomputes the min/max values after the entries changed. */
    void calcMinMax();
}
