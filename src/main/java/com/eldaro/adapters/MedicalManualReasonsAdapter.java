/*
 * Backs a list of editable reason rows, each holding a serial label, an autocomplete field and an
 * add/delete icon, bound to a shared list of MedicalManualExpendBean. getView fills a row from its
 * bean, and a per-row TextWatcher writes typed text back as a new bean at the row's current
 * position, so the list stays correct when views are recycled. Tapping the icon either appends an
 * empty row and locks the tapped one, or removes the row and renumbers the rest. The focus flag is
 * kept both here and in the MedicalManualData activity, and getFinalList gathers the non-empty
 * values.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.MedicalManualExpendBean;
import com.eldaro.R;
import com.eldaro.activities.MedicalManualData;

import java.util.ArrayList;

public class MedicalManualReasonsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, so every set, add and
     * remove below changes that shared list.
     */
    private ArrayList<MedicalManualExpendBean> mExpandArrayList = new ArrayList<MedicalManualExpendBean>();
    private String mEditTextValue;
    /**
     * Decides whether a clickable row requests or clears focus when bound; set to true after a row
     * is added and to false after a suggestion is picked.
     */
    private boolean mReasonsFocus;
    /**
     * Suggestions offered by every row's autocomplete field.
     */
    private ArrayList<String> mReasonsValueList = new ArrayList<String>();

    public MedicalManualReasonsAdapter(Context context,
                                       ArrayList<MedicalManualExpendBean> mExpandArrayList, ArrayList<String> mReasonsValueList, boolean mReasonsFocus) {
        this.context = context;
        this.mExpandArrayList = mExpandArrayList;
        this.mReasonsValueList = mReasonsValueList;
        this.mReasonsFocus = mReasonsFocus;
    }


    @Override
    public int getCount() {
        return mExpandArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mExpandArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so after a removal the same id can refer to a different bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Only newly inflated rows look up their views; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_manual_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mSerial = convertView.findViewById(R.id.tv_serial);
            viewHolder.mValue = convertView.findViewById(R.id.atv_value);
            viewHolder.mMore = convertView.findViewById(R.id.iv_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind because the watcher and the click listener read holder.position
        // when they fire, not when they are created.
        viewHolder.position = position;
        // The label comes from the bean's serial, so a serial of 3 shows as "3.".
        viewHolder.mSerial.setText(String.valueOf(mExpandArrayList.get(position).getSerial()) + ".");
        // Suggestions appear after the first typed character.
        viewHolder.mValue.setThreshold(1);
        viewHolder.mValue.setAdapter(new ArrayAdapter<String>(context, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mReasonsValueList));
        // The watcher from the previous bind is still attached at this point, and holder.position
        // already points at this row, so setText rewrites this row's bean with its own text.
        viewHolder.mValue.setText(mExpandArrayList.get(position).getValue());
        viewHolder.mValue.setSelection(viewHolder.mValue.getText().length());

        // A row with text shows its icon: the last row gets the plus, and any earlier row gets
        // delete. With three rows, index 2 shows the plus and indices 0 and 1 show delete.
        if (viewHolder.mValue.getText().toString().length() != 0) {
            viewHolder.mMore.setVisibility(View.VISIBLE);
            if (viewHolder.position != mExpandArrayList.size() - 1) {
                viewHolder.mMore.setImageResource(R.drawable.medical_delete);
            } else {
                viewHolder.mMore.setImageResource(R.drawable.medical_plus_grey);
            }
        } else {
            viewHolder.mMore.setVisibility(View.GONE);
            viewHolder.mMore.setImageResource(R.drawable.medical_plus_grey);
        }

        // Clickable rows stay editable and take or drop focus according to the shared flag; locked
        // rows are disabled.
        if (mExpandArrayList.get(position).isClickable()) {
            if (mReasonsFocus) {
                viewHolder.mValue.setEnabled(true);
                viewHolder.mValue.requestFocus();
            } else {
                viewHolder.mValue.setEnabled(true);
                viewHolder.mValue.clearFocus();
            }
        } else {
            if (mReasonsFocus) {
                viewHolder.mValue.setEnabled(false);
                viewHolder.mValue.clearFocus();
            } else {
                viewHolder.mValue.setEnabled(false);
            }
        }

        final ViewHolder holder = viewHolder;
        // Picking a suggestion clears the focus flag both here and in the activity, then hides the
        // keyboard.
        holder.mValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MedicalManualData) context).setReasonsFocus(false);
                mReasonsFocus = false;
                InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(holder.mValue.getWindowToken(), 0);
            }
        });

        holder.mValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.mValue.setSelection(holder.mValue.getText().length());
                    holder.mValue.requestFocus();

                }

            }
        });

        // Removing the previous watcher keeps a recycled row from gaining one extra watcher per
        // bind, each of which would write on every keystroke.
        if (holder.mWatcher != null) {
            holder.mValue.removeTextChangedListener(holder.mWatcher);
        }
        holder.mWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the icon on any change; afterTextChanged hides it again if the text ends
                // up empty.
                holder.mMore.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                // A fresh bean replaces the old one. Counter 0 marks an open row (clickable,
                // "add"), counter 1 a locked row ("delete"), and the existing counter decides
                // which one is rebuilt.
                final MedicalManualExpendBean bean = new MedicalManualExpendBean();

                // Emptying the text keeps the row's open or locked state but hides its icon.
                if (s.length() == 0) {
                    if (mExpandArrayList.get(holder.position).getCounter() == 0) {
                        bean.setValue("");
                        bean.setImageSource("add");
                        bean.setCounter(0);
                        bean.setSerial(holder.position + 1);
                        bean.setClickable(true);
                    } else {
                        bean.setValue("");
                        bean.setImageSource("delete");
                        bean.setCounter(1);
                        bean.setSerial(holder.position + 1);
                        bean.setClickable(false);
                    }
                    holder.mMore.setVisibility(View.GONE);
                    mExpandArrayList.set(holder.position, bean);
                } else {
                    // Holds the latest non-empty text typed in any row. setClikedValueToArrayList
                    // stores the clicked row's own value from the list instead.
                    mEditTextValue = holder.mValue.getText().toString();
                    if (mExpandArrayList.get(holder.position).getCounter() == 0) {
                        bean.setValue(mEditTextValue);
                        bean.setClickable(true);
                        bean.setCounter(0);
                        bean.setSerial(holder.position + 1);
                        bean.setImageSource("add");
                    } else {
                        bean.setValue(mEditTextValue);
                        bean.setClickable(false);
                        bean.setCounter(1);
                        bean.setSerial(holder.position + 1);
                        bean.setImageSource("delete");
                    }
                    holder.mMore.setVisibility(View.VISIBLE);
                    mExpandArrayList.set(holder.position, bean);
                }
            }
        };
        holder.mValue.addTextChangedListener(holder.mWatcher);

        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a row only when the tapped row is open and shows "add". The new blank bean
                // gets serial size + 1, so two rows give serial 3. The tapped row is then locked,
                // and the flag is set so the new row takes focus on the rebind.
                if (mExpandArrayList.get(holder.position).isClickable() && mExpandArrayList.get(holder.position).getImageSource().equals("add")) {
                    MedicalManualExpendBean bean = new MedicalManualExpendBean();
                    bean.setValue("");
                    bean.setClickable(true);
                    bean.setImageSource("add");
                    bean.setCounter(0);
                    bean.setSerial(mExpandArrayList.size() + 1);
                    mExpandArrayList.add(bean);
                    mReasonsFocus = true;
                    ((MedicalManualData) context).setReasonsFocus(true);
                    holder.mMore.setImageResource(R.drawable.medical_delete);
                    setClikedValueToArrayList(holder.position);
                    notifyDataSetChanged();
                } else if (mExpandArrayList.size() > 1) {
                    mExpandArrayList.remove(holder.position);
                    for (int i = holder.position; i < mExpandArrayList.size(); i++)
                        mExpandArrayList.get(i).setSerial(i + 1);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the bean at position with a locked copy that keeps its value: not clickable,
     * "delete", counter 1 and serial position + 1.
     */
    private void setClikedValueToArrayList(int position) {
        MedicalManualExpendBean bean = new MedicalManualExpendBean();
        bean.setClickable(false);
        bean.setValue(mExpandArrayList.get(position).getValue());
        bean.setImageSource("delete");
        bean.setCounter(1);
        bean.setSerial(position + 1);
        mExpandArrayList.set(position, bean);
    }

    /**
     * Caches the row's views, the list position of its latest bind, and the attached watcher so
     * that it can be removed later.
     */
    private class ViewHolder {
        private TextView mSerial;
        private AutoCompleteTextView mValue;
        private ImageView mMore;
        private int position;
        private TextWatcher mWatcher;
    }

    /**
     * Returns the non-empty values in row order, so ["a", "", "b"] gives ["a", "b"].
     */
    public ArrayList<String> getFinalList() {
        ArrayList<String> mList = new ArrayList<String>();
        for (int i = 0; i < mExpandArrayList.size(); i++) {
            if (!mExpandArrayList.get(i).getValue().equals("")) {
                mList.add(mExpandArrayList.get(i).getValue());
            }
        }
        return mList;
    }
}
