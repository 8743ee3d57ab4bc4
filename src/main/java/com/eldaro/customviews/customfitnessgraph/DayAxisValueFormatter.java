package com.eldaro.customviews.customfitnessgraph;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * X-axis labels of a fitness bar or line chart. Each graph screen supplies getFormattedValue,
 * turning the entry index into the day, hour or month of the point at that index.
 */
public abstract class DayAxisValueFormatter implements IAxisValueFormatter {

    /** The chart whose x axis this formatter labels. */
    protected final BarLineChartBase<?> chart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }
}
