/*
 * Formats chart axis values as US-style number strings. Values above 999 are divided by 1000 and
 * given a "K" suffix. A value whose rounded size is above 1 is shown as a whole number, and any
 * other value keeps one decimal.
 */
package com.eldaro.customviews.customfitnessgraph;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String stringAxisVal = "";
        // For example, 2500 becomes 2.5, which rounds to 3, giving "3K", while 1200 becomes 1.2,
        // which rounds to 1, giving "1.2K"; 1000 gives "1K" because the US number format drops a
        // zero fraction.
        if (value > 999){
            value = value/1000;
            if (Math.round(value) > 1){
                stringAxisVal = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value))+"K";
            }else {
                stringAxisVal= NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f",value)))+"K";
            }
        }else {
            // For example, 42.7 rounds to 43, giving "43", while 0.46 is formatted to "0.5" and
            // 1.4 stays "1.4".
            if (Math.round(value) > 1){
                stringAxisVal = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value));
            }else {
                stringAxisVal= NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f",value)));
            }
        }

        return stringAxisVal;
    }
}
