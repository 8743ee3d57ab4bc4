/*
 * Drives the procedures list with numbered, editable rows, each pairing an autocomplete text field
 * over a procedure suggestion list with an add or delete icon. getView binds row beans from the
 * caller's list and wires listeners that replace the bean at the row's position whenever its text
 * changes. Tapping the plus appends a blank row and locks the current row, and tapping delete
 * removes a row and renumbers the rows after it. The procedures focus flag is shared with the
 * MedicalManualData activity and decides whether an editable row grabs focus on redraw.
 * getFinalList collects the non-empty values once editing is done.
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

public class MedicalManualProceduresAdapter extends BaseAdapter
{
	/**
	 * The caller's row list, held by reference and changed in place by the listeners and the icon
	 * clicks.
	 */
	private ArrayList<MedicalManualExpendBean> mExpandArrayList;
	private Context context;
	/**
	 * Makes an enabled row request focus when bound; turned on by adding a row and off by picking
	 * a suggestion.
	 */
	private boolean mProceduresFocus = false;
	/**
	 * Entries offered by each row's autocomplete dropdown.
	 */
	private ArrayList<String> mProcedureValueList;
	private String mEditTextValue;

	public MedicalManualProceduresAdapter(Context context, ArrayList<MedicalManualExpendBean> mExpandArrayList, ArrayList<String> mProcedureValueList, boolean mProceduresFocus)
	{
		this.context = context;
		this.mExpandArrayList = mExpandArrayList;
		this.mProcedureValueList = mProcedureValueList;
		this.mProceduresFocus = mProceduresFocus;
	}

	@Override
	public int getCount()
	{
		return mExpandArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mExpandArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;

		// A view is inflated only when none is recycled; otherwise the ViewHolder saved in its tag
		// is reused.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.expand_manual_list_item, null);

			holder = new ViewHolder();
			holder.mSerial = convertView.findViewById(R.id.tv_serial);
			holder.mValue = convertView.findViewById(R.id.atv_value);
			holder.mMore = convertView.findViewById(R.id.iv_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind; each listener reads this field when it fires, so a recycled
		// view acts on the row it currently shows.
		holder.position = position;

		holder.mSerial.setText(String.valueOf(mExpandArrayList.get(position).getSerial()) + ".");

		holder.mValue.setThreshold(1);
		// With a threshold of 1, the dropdown opens after one typed character.
		holder.mValue.setAdapter(new ArrayAdapter<String>(context, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mProcedureValueList));

		holder.mValue.setText(mExpandArrayList.get(position).getValue());
		holder.mValue.setSelection(holder.mValue.getText().length());

		// An icon is shown only when the row has text: delete on every row but the last, plus on
		// the last.
		if (holder.mValue.getText().toString().length() != 0)
		{
			holder.mMore.setVisibility(View.VISIBLE);
			if (holder.position != (mExpandArrayList.size() - 1))
				holder.mMore.setImageResource(R.drawable.medical_delete);
			else
				holder.mMore.setImageResource(R.drawable.medical_plus_grey);
		} else {
			holder.mMore.setVisibility(View.GONE);
			holder.mMore.setImageResource(R.drawable.medical_plus_grey);
		}

		// Clickable rows are enabled and take focus only while the focus flag is on; locked rows
		// are disabled and never take focus.
		if (mExpandArrayList.get(position).isClickable())
		{
			if (mProceduresFocus)
			{
				holder.mValue.setEnabled(true);
				holder.mValue.requestFocus();
			} else {

				holder.mValue.setEnabled(true);
				holder.mValue.clearFocus();

			}
		} else {
			if (mProceduresFocus)
			{
				holder.mValue.setEnabled(false);
				holder.mValue.clearFocus();
			} else {

				holder.mValue.setEnabled(false);
			}
		}

		// A picked suggestion ends the focus request in both this adapter and the activity, then
		// hides the keyboard. The context must be a MedicalManualData for the cast.
		holder.mValue.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mProceduresFocus = false;

				((MedicalManualData) context).setProceduresFocus(false);

				InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(holder.mValue.getWindowToken(), 0);
			}
		});

		holder.mValue.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					holder.mValue.setSelection(holder.mValue.getText().length());
					holder.mValue.requestFocus();
				}
			}
		});

		// Removing the previous watcher keeps only one watcher on a recycled field, so an edit
		// updates just one row.
		if (holder.mWatcher != null)
			holder.mValue.removeTextChangedListener(holder.mWatcher);

		holder.mWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				holder.mMore.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each change stores a new bean that keeps the row's counter state (0 open "add",
				// 1 locked "delete"), its value and serial position + 1.
				MedicalManualExpendBean mExpandListData = new MedicalManualExpendBean();

				// Clearing the text leaves the row in place and hides its icon.
				if (s.length() == 0)
				{
					if (mExpandArrayList.get(holder.position).getCounter() == 0)
					{
						mExpandListData.setValue("");
						mExpandListData.setImageSource("add");
						mExpandListData.setCounter(0);
						mExpandListData.setSerial(holder.position + 1);
						mExpandListData.setClickable(true);
					} else {
						mExpandListData.setValue("");
						mExpandListData.setImageSource("delete");
						mExpandListData.setCounter(1);
						mExpandListData.setSerial(holder.position + 1);
						mExpandListData.setClickable(false);
					}

					holder.mMore.setVisibility(View.GONE);
					mExpandArrayList.set(holder.position, mExpandListData);
				} else {

					// This holds the latest non-empty text entered in this adapter.
					mEditTextValue = holder.mValue.getText().toString();

					if (mExpandArrayList.get(holder.position).getCounter() == 0)
					{
						mExpandListData.setValue(mEditTextValue);
						mExpandListData.setClickable(true);
						mExpandListData.setCounter(0);
						mExpandListData.setSerial(holder.position + 1);
						mExpandListData.setImageSource("add");
					} else {
						mExpandListData.setValue(mEditTextValue);
						mExpandListData.setClickable(false);
						mExpandListData.setCounter(1);
						mExpandListData.setSerial(holder.position + 1);
						mExpandListData.setImageSource("delete");
					}

					holder.mMore.setVisibility(View.VISIBLE);
					mExpandArrayList.set(holder.position, mExpandListData);
				}
			}
		};
		holder.mValue.addTextChangedListener(holder.mWatcher);

		// On an open "add" row the icon appends a blank row and locks this one; otherwise it
		// deletes this row unless it is the only one.
		holder.mMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ((mExpandArrayList.get(holder.position).isClickable()) && (mExpandArrayList.get(holder.position).getImageSource().equals("add")))
				{
					MedicalManualExpendBean data = new MedicalManualExpendBean();
					data.setValue("");
					data.setClickable(true);
					data.setImageSource("add");
					data.setCounter(0);
					mProceduresFocus = true;
					((MedicalManualData) context).setProceduresFocus(true);
					// The new row's serial is one past the current size, so a list of 3 rows gets
					// serial 4.
					data.setSerial(mExpandArrayList.size() + 1);

					mExpandArrayList.add(data);

					holder.mMore.setImageResource(R.drawable.medical_delete);
					// The tapped row becomes a disabled delete entry before notifyDataSetChanged
					// redraws the list.
					setClikedValueToArrayList(holder.position);

					notifyDataSetChanged();
				} else {
					// At least one row always remains.
					if (mExpandArrayList.size() > 1)
					{
						mExpandArrayList.remove(holder.position);
						// Rows after the removed one are renumbered by index; with serials 1 to 4,
						// removing index 0 leaves 1, 2, 3.
						for (int i = holder.position; i < mExpandArrayList.size(); i++)
							mExpandArrayList.get(i).setSerial(i + 1);
						notifyDataSetChanged();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Locks the row at position as a disabled "delete" entry with serial position + 1, keeping the
	 * text that row already holds.
	 */
	private void setClikedValueToArrayList(int position)
	{
		MedicalManualExpendBean mListData = new MedicalManualExpendBean();
		mListData.setClickable(false);
		mListData.setValue(mExpandArrayList.get(position).getValue());
		mListData.setImageSource("delete");
		mListData.setCounter(1);
		mListData.setSerial(position + 1);
		mExpandArrayList.set(position, mListData);
	}

	private class ViewHolder
	{
		private TextView mSerial;
		private AutoCompleteTextView mValue;
		private ImageView mMore;
		private int position;
		private TextWatcher mWatcher;
	}

	/**
	 * Builds the result in row order from non-empty values only, so blank rows add nothing.
	 */
	public ArrayList<String> getFinalList()
	{
		ArrayList<String> mList = new ArrayList<String>();

		for (int i = 0; i < mExpandArrayList.size(); i++)
		{
			if (!mExpandArrayList.get(i).getValue().equals(""))
				mList.add(mExpandArrayList.get(i).getValue());
		}

		return mList;
	}
}
