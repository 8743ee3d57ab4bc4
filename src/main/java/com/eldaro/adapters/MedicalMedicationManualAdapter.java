/*
 * Binds a list of medication rows to MedicalManualMedicationBean entries. Each row has an
 * autocomplete name, several text fields, four spinners and a clickable start date. Each inflated
 * row gets one RowWatcher per text field and spinner, and because they look up holder.position
 * when they fire, edits land in the bean the row currently shows. Each bind pushes the bean's
 * values into the views, spinner choices are stored as indices into the label arrays passed in,
 * and the date picker writes the start date straight into the bean.
 */
package com.eldaro.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldaro.Bean.MedicalManualMedicationBean;
import com.eldaro.R;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicalMedicationManualAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this list with the caller's list, so field edits change the
     * caller's beans.
     */
    private ArrayList<MedicalManualMedicationBean> mMedicationsList = new ArrayList<MedicalManualMedicationBean>();
    /**
     * Suggestions for the medicine name field.
     */
    private ArrayList<String> mMedicationValueList = new ArrayList<String>();
    private String mEditTextValue;
    private String dateSelected;
    private int refPosition;
    private View view;
    private Resources res;


    /**
     * Label arrays for the four spinners; each bean stores the selected index into the matching
     * array.
     */
    private String[] medicineType;
    private String[] medicineUnit;
    private String[] medicineFrequency;
    private String[] medicineDuration;

    /**
     * Indexed by the 0-based month that Calendar and DatePicker use, so 0 maps to "Jan".
     */
    private String[] monthsArray={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /*Getting the current Date*/
    Calendar c = Calendar.getInstance();
    /**
     * Captured once, when the adapter is created, and used as the picker's initial date on every
     * click; MONTH is 0-based.
     */
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    int sec = c.get(Calendar.SECOND);

    public MedicalMedicationManualAdapter(Context context,
                                          ArrayList<MedicalManualMedicationBean> mMedicationsList, ArrayList<String> mMedicationValueList, String[] medicineType
            , String[] medicineUnit, String[] medicineFrequency, String[] medicineDuration

    ) {
        this.context = context;
        this.mMedicationsList = mMedicationsList;
        this.mMedicationValueList = mMedicationValueList;
        this.medicineType = medicineType;
        this.medicineUnit = medicineUnit;
        this.medicineFrequency = medicineFrequency;
        this.medicineDuration = medicineDuration;
        // Adds 1 because Calendar.MONTH is 0-based, so March 5 becomes year + "-3-5" before
        // formatting.
        dateSelected = App.getApp().formatDate(year + "-" + (month + 1) + "-" + day);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        return mMedicationsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMedicationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Listeners are attached only at inflation, so a recycled row keeps exactly one listener
        // per field.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.medical_manual_item_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mStartDate = convertView.findViewById(R.id.tv_start_date);
            viewHolder.mName = convertView.findViewById(R.id.atv_name);
            viewHolder.mInstructions = convertView.findViewById(R.id.et_instruction);
            viewHolder.mMedicineNumber = convertView.findViewById(R.id.et_medicine_number);
            viewHolder.mMedicineQuantity = convertView.findViewById(R.id.et_quantity);
            viewHolder.mMedicineFrequency = convertView.findViewById(R.id.et_medicine_frequency);
            viewHolder.mMedicineDuration = convertView.findViewById(R.id.et_dosage_duration);
            viewHolder.mMedicineType = convertView.findViewById(R.id.spn_medicine_type);
            viewHolder.mMedicineUnit = convertView.findViewById(R.id.spn_unit);
            viewHolder.mMedicineFrequencyType = convertView.findViewById(R.id.spn_medicine_frequency_type);
            viewHolder.mMedicineDurationType = convertView.findViewById(R.id.spn_dosage_duration);
            // Edits are written back to the bean of the row's current position, so rebinding and
            // the bean list keep them.
            for (TextView field : new TextView[]{viewHolder.mName, viewHolder.mInstructions, viewHolder.mMedicineNumber,
                    viewHolder.mMedicineQuantity, viewHolder.mMedicineFrequency, viewHolder.mMedicineDuration}) {
                field.addTextChangedListener(new RowWatcher(viewHolder, field));
            }
            for (Spinner spinner : new Spinner[]{viewHolder.mMedicineType, viewHolder.mMedicineUnit,
                    viewHolder.mMedicineFrequencyType, viewHolder.mMedicineDurationType}) {
                spinner.setOnItemSelectedListener(new RowWatcher(viewHolder, spinner));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;
        // Must be set before the setText calls below, because each one fires a RowWatcher that
        // writes to mMedicationsList.get(holder.position); with the position already updated,
        // those writes put the row's own values back into its own bean.
        holder.position = position;
        view = convertView;
        refPosition = position;
        // Name suggestions appear after one character.
        holder.mName.setThreshold(1);
        holder.mInstructions.setText(mMedicationsList.get(position).getInstructions());
        holder.mName.setText(mMedicationsList.get(position).getName());
        holder.mStartDate.setText(mMedicationsList.get(position).getStartDate());
        holder.mMedicineNumber.setText(mMedicationsList.get(position).getMedicationNumber());
        holder.mMedicineQuantity.setText(mMedicationsList.get(position).getMedicationQuantity());
        holder.mMedicineFrequency.setText(mMedicationsList.get(position).getMedicationFrequency());
        holder.mMedicineDuration.setText(mMedicationsList.get(position).getMedicationDuration());

        holder.mName.setAdapter(new ArrayAdapter<String>(context, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mMedicationValueList));

        holder.mMedicineType.setAdapter(new SpinnerAdapter(context, R.layout.row_medical_autocomplete_textview, medicineType, res));
        holder.mMedicineUnit.setAdapter(new SpinnerAdapter(context, R.layout.row_medical_autocomplete_textview, medicineUnit, res));
        holder.mMedicineFrequencyType.setAdapter(new SpinnerAdapter(context, R.layout.row_medical_autocomplete_textview, medicineFrequency, res));
        holder.mMedicineDurationType.setAdapter(new SpinnerAdapter(context, R.layout.row_medical_autocomplete_textview, medicineDuration, res));

        // Restores each stored index; a selection change reported by a spinner writes the same
        // index back through RowWatcher.
        holder.mMedicineType.setSelection(mMedicationsList.get(position).getMedicationType());
        holder.mMedicineUnit.setSelection(mMedicationsList.get(position).getMedicationUnit());
        holder.mMedicineFrequencyType.setSelection(mMedicationsList.get(position).getMedicineFrequencyType());
        holder.mMedicineDurationType.setSelection(mMedicationsList.get(position).getMedicineDurationType());


        // The listener is recreated on each bind and captures this bind's position parameter.
        holder.mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDate) {
                                // selectedMonth is 0-based. Month 0 and day 9 give the label "Jan
                                // 9" followed by the year, while the stored string uses "-1-9".
                                int selectmnth = selectedMonth + 1;
                                dateSelected = App.getApp().formatDate(selectedYear + "-" + selectmnth + "-" + selectedDate);
                                holder.mStartDate.setText(monthsArray[selectedMonth] + " " + selectedDate + " " + selectedYear);
                                // Writes to the bean at the position captured for this bind, not
                                // at holder.position.
                                mMedicationsList.get(position).setStartDate(App.getApp().convertDate(selectedYear + "-" + selectmnth + "-" + selectedDate));
                            }
                        }, year, month, day);
                datePickerDialog.show();

            }
        });

        return convertView;
    }

    /**
     * Copies one field of a row into the bean at the row's current position.
     */
    private class RowWatcher implements TextWatcher, AdapterView.OnItemSelectedListener {
        /**
         * The holder is shared with the row's other watchers, and field identifies which widget
         * this watcher serves.
         */
        private final ViewHolder holder;
        private final View field;

        RowWatcher(ViewHolder holder, View field) {
            this.holder = holder;
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The bean is looked up at the moment of the change, so a recycled row updates its
            // current position.
            MedicalManualMedicationBean bean = mMedicationsList.get(holder.position);
            // Widgets are compared by identity; the final else handles the sixth field,
            // mMedicineDuration.
            if (field == holder.mName) {
                bean.setName(s.toString());
            } else if (field == holder.mInstructions) {
                bean.setInstructions(s.toString());
            } else if (field == holder.mMedicineNumber) {
                bean.setMedicationNumber(s.toString());
            } else if (field == holder.mMedicineQuantity) {
                bean.setMedicationQuantity(s.toString());
            } else if (field == holder.mMedicineFrequency) {
                bean.setMedicationFrequency(s.toString());
            } else {
                bean.setMedicationDuration(s.toString());
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            MedicalManualMedicationBean bean = mMedicationsList.get(holder.position);
            if (field == holder.mMedicineType) {
                bean.setMedicationType(position);
            } else if (field == holder.mMedicineUnit) {
                bean.setMedicationUnit(position);
            } else if (field == holder.mMedicineFrequencyType) {
                bean.setMedicineFrequencyType(position);
            } else {
                bean.setMedicineDurationType(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * position holds the row's current list index and is read by RowWatcher.
     */
    private class ViewHolder {
        private TextView mStartDate;
        private AutoCompleteTextView mName;
        private EditText mInstructions;
        private EditText mMedicineNumber;
        private EditText mMedicineQuantity;
        private EditText mMedicineFrequency;
        private EditText mMedicineDuration;
        private Spinner mMedicineUnit;
        private Spinner mMedicineType;
        private Spinner mMedicineFrequencyType;
        private Spinner mMedicineDurationType;
        private int position;
    }
}
