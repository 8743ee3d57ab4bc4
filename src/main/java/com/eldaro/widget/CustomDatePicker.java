package com.eldaro.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog that opens on today and reports the picked date to its host activity,
 * which must implement DatePickerDialog.OnDateSetListener. An optional latest date is kept in the
 * arguments so it survives re-creation.
 */
public class CustomDatePicker extends DialogFragment {

    private static final String MAX_DATE = "max_date";

    /** Must be called before show(). */
    public void setMaxDate(Date maxDate) {
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        bundle.putLong(MAX_DATE, maxDate.getTime());
        setArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        long maxDate = getArguments() != null ? getArguments().getLong(MAX_DATE, 0) : 0;
        // With a latest date before today the picker opens on that date instead.
        if (maxDate != 0 && maxDate < c.getTimeInMillis()) {
            c.setTimeInMillis(maxDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                (DatePickerDialog.OnDateSetListener) getActivity(), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (maxDate != 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }
}
