// Stand-in for MPAndroidChart (this project's own small version, not the library).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a fixed value of a y axis, e.g. a goal. */
public class LimitLine extends ComponentBase {

    private final float limit;
    private final String label;
    private int lineColor = Color.RED;
    private float lineWidth = 2f;
    private boolean dashed;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void disableDashedLine() {
        this.dashed = false;
    }

    public boolean isDashedLineEnabled() {
        return dashed;
    }
}
