/*
 * Builds the age picker's rows as single text lines, reusing a recycled row when one is given and
 * setting its text and typeface for the age at that position.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The age picker's rows; the age picked before is shown in bold.
 */
public class SignUpAgeAdapter extends ArrayAdapter<Integer> {

    /**
     * Compared with each row's age, so a value absent from the list leaves every row in normal
     * type.
     */
    private final int selectedAge;

    public SignUpAgeAdapter(Context context, List<Integer> ages, int selectedAge) {
        super(context, android.R.layout.simple_list_item_1, ages);
        this.selectedAge = selectedAge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        int age = getItem(position);
        row.setText(String.valueOf(age));
        // NORMAL is set explicitly because a recycled row may still be bold from the age it showed
        // before.
        row.setTypeface(null, age == selectedAge ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
