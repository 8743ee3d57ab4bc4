package com.eldaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that checks its own text against a set of rules; Utils.validateEditText walks a
 * screen for these. Every field is required; 4 and 8 bound a temperature in Fahrenheit or Celsius.
 */
public class MEditText extends EditText {

    public static final int REQUIRED = 1;
    public static final int FAHRENHEIT = 4;
    public static final int CELSIUS = 8;

    private int validation = REQUIRED;

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addValidation(int rule) {
        validation |= rule;
    }

    public void removeValidation(int rule) {
        validation &= ~rule;
    }

    /** Returns whether the text passes every rule; with showError the first failure is shown. */
    public boolean validateText(boolean showError) {
        String text = getText().toString().trim();
        String error = null;
        if ((validation & REQUIRED) != 0 && text.isEmpty()) {
            error = "Required";
        } else if (!text.isEmpty() && (validation & (FAHRENHEIT | CELSIUS)) != 0) {
            double low = (validation & FAHRENHEIT) != 0 ? 90 : 32;
            double high = (validation & FAHRENHEIT) != 0 ? 110 : 43.5;
            try {
                double value = Double.parseDouble(text);
                if (value < low || value > high) {
                    error = "Enter a value from " + low + " to " + high;
                }
            } catch (NumberFormatException e) {
                error = "Enter a number";
            }
        }
        if (showError) {
            setError(error);
        }
        return error == null;
    }
}
