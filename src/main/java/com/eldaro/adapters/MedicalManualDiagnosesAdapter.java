/*
 * Backs an editable list of diagnosis fields, each an auto-complete box offering suggestions from
 * mDiagnosesValueList, with one MedicalManualExpendBean per row. A bean with counter 0, image
 * "add" and clickable true is an open, editable row. A bean with counter 1, image "delete" and
 * clickable false is a confirmed row. Typing rewrites the row's bean, the plus button confirms the
 * current row and appends a new open one, and the delete button removes a row and renumbers the
 * rest. The focus flag is shared with the MedicalManualData activity that context must be, and
 * getFinalList collects the non-empty values.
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

/**
 * 
 * @desc this class provide list view for add clinical data & let the user add
 *       view
 */
public class MedicalManualDiagnosesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MedicalManualExpendBean> mExpandArrayList;
	private ArrayList<String> mDiagnosesValueList;
	/**
	 * When true, the enabled row's field requests focus while it is being bound; selecting a
	 * suggestion sets it to false and adding a row sets it to true.
	 */
	private boolean mDiagnosesFocus;
	private String mEditTextValue;

	public MedicalManualDiagnosesAdapter(Context context, ArrayList<MedicalManualExpendBean> mExpandArrayList,
			ArrayList<String> mDiagnosesValueList, boolean mDiagnosesFocus) {
		this.context = context;
		this.mExpandArrayList = mExpandArrayList;
		this.mDiagnosesValueList = mDiagnosesValueList;
		this.mDiagnosesFocus = mDiagnosesFocus;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.expand_manual_list_item, null);
			mHolder = new ViewHolder();
			mHolder.mSerial = convertView.findViewById(R.id.tv_serial);
			mHolder.mValue = convertView.findViewById(R.id.atv_value);
			mHolder.mMore = convertView.findViewById(R.id.iv_more);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The current position is stored in the holder because the watcher and click listeners
		// read mHolder.position to find which bean to update.
		mHolder.position = position;
		// Serials are 1-based, so a bean with serial 3 is shown as "3.".
		mHolder.mSerial.setText(String.valueOf(mExpandArrayList.get(position).getSerial()) + ".");
		// Suggestions appear after a single typed character.
		mHolder.mValue.setThreshold(1);

		ArrayAdapter<String> mListAdapter = new ArrayAdapter<String>(context,
				R.layout.row_medical_autocomplete_textview, R.id.tv_item, mDiagnosesValueList);
		mHolder.mValue.setAdapter(mListAdapter);

		// The previous watcher is detached before setText, so filling a recycled field from the
		// list does not fire afterTextChanged and write back into the list.
		mHolder.mValue.removeTextChangedListener(mHolder.mWatcher);
		mHolder.mValue.setText(mExpandArrayList.get(position).getValue());
		mHolder.mValue.setSelection(mHolder.mValue.getText().length());
		// A row with text shows a delete icon unless it is the last row, which shows the plus
		// icon. For example, with three filled rows, rows 0 and 1 show delete and row 2 shows
		// plus.
		if (mHolder.mValue.getText().toString().length() != 0) {
			mHolder.mMore.setVisibility(View.VISIBLE);
			if (mHolder.position != mExpandArrayList.size() - 1) {
				mHolder.mMore.setImageResource(R.drawable.medical_delete);
			} else {
				mHolder.mMore.setImageResource(R.drawable.medical_plus_grey);
			}

		} else {
			mHolder.mMore.setVisibility(View.GONE);
			mHolder.mMore.setImageResource(R.drawable.medical_plus_grey);
		}

		// Only open rows are editable; confirmed rows are disabled so their text can be removed
		// only through the delete button.
		if (mExpandArrayList.get(position).isClickable()) {
			if (mDiagnosesFocus) {
				mHolder.mValue.setEnabled(true);
				mHolder.mValue.requestFocus();
			} else {
				mHolder.mValue.setEnabled(true);
				mHolder.mValue.clearFocus();
			}
		} else {
			if (mDiagnosesFocus) {
				mHolder.mValue.setEnabled(false);
				mHolder.mValue.clearFocus();
			} else {
				mHolder.mValue.setEnabled(false);
			}
		}

		// Picking a suggestion clears the focus flag both here and in the activity, and hides the
		// soft keyboard.
		mHolder.mValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MedicalManualData) context).setDiagnosesFocus(false);
				mDiagnosesFocus = false;
				InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(mHolder.mValue.getWindowToken(), 0);
			}
		});
		/**
		 * provide the cursor focused at end of the text
		 */
		mHolder.mValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int pos = mHolder.mValue.getText().length();
					mHolder.mValue.setSelection(pos);
					mHolder.mValue.requestFocus();
				}

			}
		});

		mHolder.mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mHolder.mMore.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A fresh bean always replaces the stored one, and its add/delete state is copied
				// from the old bean's counter, so typing never changes whether a row is open or
				// confirmed.
				MedicalManualExpendBean mBean = new MedicalManualExpendBean();
				if (s.length() == 0) {
					if (mExpandArrayList.get(mHolder.position).getCounter() == 0) {
						/**
						 * This is the first view and haven't clicked on plus
						 * image
						 */
						mBean.setValue("");
						mBean.setImageSource("add");
						mBean.setCounter(0);
						mBean.setSerial(mHolder.position + 1);
						mBean.setClickable(true);
					} else {
						/**
						 * this means the view has added by clicking on plus
						 * image but now user deleting all the text
						 */
						mBean.setValue("");
						mBean.setImageSource("delete");
						mBean.setCounter(1);
						mBean.setSerial(mHolder.position + 1);
						mBean.setClickable(false);
					}
					// Emptying the field hides the action icon, so an empty row cannot be
					// confirmed or deleted until text is typed again.
					mHolder.mMore.setVisibility(View.GONE);
					mExpandArrayList.set(mHolder.position, mBean);
				} else {
					// This keeps the last text typed in any row.
					mEditTextValue = mHolder.mValue.getText().toString();
					if (mExpandArrayList.get(mHolder.position).getCounter() == 0) {
						mBean.setValue(mEditTextValue);
						mBean.setClickable(true);
						mBean.setCounter(0);
						mBean.setSerial(mHolder.position + 1);
						mBean.setImageSource("add");
					} else {
						mBean.setValue(mEditTextValue);
						mBean.setClickable(false);
						mBean.setCounter(1);
						mBean.setSerial(mHolder.position + 1);
						mBean.setImageSource("delete");
					}
					mHolder.mMore.setVisibility(View.VISIBLE);
					mExpandArrayList.set(mHolder.position, mBean);
				}
			}
		};
		mHolder.mValue.addTextChangedListener(mHolder.mWatcher);

		mHolder.mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An open row's button confirms that row and appends a new empty open row. For
				// example, with two rows, clicking plus on row 2 adds a row with serial 3 and
				// turns row 2 into a confirmed row.
				if (mExpandArrayList.get(mHolder.position).isClickable()
						&& mExpandArrayList.get(mHolder.position).getImageSource().equals("add")) {
					MedicalManualExpendBean mBean = new MedicalManualExpendBean();
					mBean.setValue("");
					mBean.setClickable(true);
					mBean.setImageSource("add");
					mBean.setCounter(0);
					// The serial is computed before add, so size + 1 equals the new row's 1-based
					// position.
					mBean.setSerial(mExpandArrayList.size() + 1);
					mExpandArrayList.add(mBean);
					mDiagnosesFocus = true;
					((MedicalManualData) context).setDiagnosesFocus(true);
					mHolder.mMore.setImageResource(R.drawable.medical_delete);
					setClikedValueToArrayList(mHolder.position);
					notifyDataSetChanged();
				} else {
					// Deletion is refused when only one row remains. The serials of the rows after
					// the removed one are renumbered, so removing index 1 of four rows turns the
					// old serials 3 and 4 into 2 and 3.
					if (mExpandArrayList.size() > 1) {
						mExpandArrayList.remove(mHolder.position);
						for (int i = mHolder.position; i < mExpandArrayList.size(); i++)
							mExpandArrayList.get(i).setSerial(i + 1);
						notifyDataSetChanged();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Marks the row at this position as confirmed. Its value is taken from the row's stored
	 * bean.
	 */
	private void setClikedValueToArrayList(int position) {
		MedicalManualExpendBean mBean = new MedicalManualExpendBean();
		mBean.setClickable(false);
		mBean.setValue(mExpandArrayList.get(position).getValue());
		mBean.setImageSource("delete");
		mBean.setCounter(1);
		mBean.setSerial(position + 1);
		mExpandArrayList.set(position, mBean);
	}

	private class ViewHolder {
		private TextView mSerial;
		private AutoCompleteTextView mValue;
		private ImageView mMore;
		private int position;
		private TextWatcher mWatcher;
	}

	/**
	 * Returns the row values in list order, skipping rows whose value is the empty string.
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
