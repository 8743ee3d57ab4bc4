package com.eldaro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip above the app's view pagers: the astuetz PagerSlidingTabStrip library under the
 * app's own widget name, which the layouts and fragments use.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
