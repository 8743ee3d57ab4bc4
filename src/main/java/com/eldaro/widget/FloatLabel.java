package com.eldaro.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A labelled text field for the profile screens: a TextInputLayout that creates its own EditText,
 * so a layout only declares the FloatLabel. The android:hint set on it is shown in the empty field
 * and floats up as the label once there is text. Screens reach the field with getEditText().
 */
public class FloatLabel extends TextInputLayout {

    public FloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextInputEditText(getContext()), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
