/*
 * Supplies a Spinner with plain strings from an array, using one single-text row layout for both
 * the closed view and the dropdown entries. The same array goes to ArrayAdapter, so the count it
 * reports matches the indices read here.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldaro.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] list;
    private String genderValue;
    private Boolean  flag = false;
    private Resources res;


    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects, Resources resLocal) {
        // The layout ID given to the superclass does not draw anything, since both view methods
        // below inflate their own row.
        super(context, textViewResourceId, objects);

        this.context = context;
        this.list = objects;
        res = resLocal;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is ignored, so recycled views carry
        // no old state, at the cost of one inflation per item.
        final View row = LayoutInflater.from(context).inflate(R.layout.row_medical_autocomplete_textview, parent, false);
        TextView name = row.findViewById(R.id.tv_item);
        name.setText(list[position]);

        return row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View row = LayoutInflater.from(context).inflate(R.layout.row_medical_autocomplete_textview, parent, false);
        TextView name = row.findViewById(R.id.tv_item);
        name.setText(list[position]);

        return row;
    }

}
