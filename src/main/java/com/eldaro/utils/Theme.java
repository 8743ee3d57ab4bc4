package com.eldaro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the app's button backgrounds from its colour arrays: each array holds the normal colour
 * and then the pressed one.
 */
public class Theme {

    private static Theme theme;
    private final Resources resources;

    private Theme(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static Theme getInstance(Context context) {
        if (theme == null) {
            theme = new Theme(context);
        }
        return theme;
    }

    /**
     * A pressed/normal background. strokeArray and radiiArray may be 0 for none; strokeWidth is
     * in dp, with 1 when a stroke is given and strokeWidth is 0.
     */
    public Drawable getBackgroundStateListDrawable(int colorArray, int strokeArray, int radiiArray, int strokeWidth) {
        int[] colors = colors(colorArray);
        int[] strokes = strokeArray == 0 ? null : colors(strokeArray);
        float[] radii = null;
        if (radiiArray != 0) {
            int[] corners = resources.getIntArray(radiiArray);
            radii = new float[8];
            for (int i = 0; i < 8; i++) {
                radii[i] = dp(corners[(i / 2) % corners.length]);
            }
        }
        int width = strokeWidth == 0 ? 1 : strokeWidth;
        StateListDrawable drawable = new StateListDrawable();
        for (int i = colors.length - 1; i >= 0; i--) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[i]);
            if (strokes != null) {
                shape.setStroke((int) dp(width), strokes[Math.min(i, strokes.length - 1)]);
            }
            if (radii != null) {
                shape.setCornerRadii(radii);
            }
            drawable.addState(i == 1 ? new int[]{android.R.attr.state_pressed} : new int[0], shape);
        }
        return drawable;
    }

    public GradientDrawable generateShape(int color, int strokeColor, int strokeWidth, int radius, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke((int) dp(strokeWidth), strokeColor);
        }
        drawable.setCornerRadius(dp(radius));
        return drawable;
    }

    private int[] colors(int arrayId) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.GRAY);
        }
        array.recycle();
        return colors;
    }

    private float dp(int value) {
        return value * resources.getDisplayMetrics().density;
    }
}
