/*
 * Backs a list of numbered, editable rows for immunization entries, each with an autocomplete text
 * field fed from a suggestion list and an icon that adds or removes a row. getView binds each row
 * bean from the shared list and attaches listeners that write typed text back into that same list
 * as fresh beans. The plus icon appends an empty row and locks the current one, while the delete
 * icon removes a row and renumbers the rest. A focus flag, mirrored to the hosting
 * MedicalManualData activity, decides whether the editable row asks for focus when redrawn.
 * getFinalList reads the edited list to produce the non-empty values.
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

public class MedicalManualImmunizationsAdapter extends BaseAdapter
{
	/**
	 * Row beans shown by the list; the adapter keeps the caller's list object and changes it in
	 * place, so the caller sees every edit.
	 */
	private ArrayList<MedicalManualExpendBean> mExpandArrayList;
	private Context context;
	/**
	 * Suggestions offered by every row's autocomplete field.
	 */
	private ArrayList<String> mImmunizationValueList;
	/**
	 * When true, an editable row requests focus as it is bound; set on adding a row and cleared
	 * when a suggestion is picked.
	 */
	private boolean mImmunizationsFocus = false;
	private String mEditTextValue;

	public MedicalManualImmunizationsAdapter(Context context, ArrayList<MedicalManualExpendBean> mExpandArrayList, ArrayList<String> mImmunizationValueList, boolean mImmunizationsFocus)
	{
		this.context = context;
		this.mExpandArrayList = mExpandArrayList;
		this.mImmunizationValueList = mImmunizationValueList;
		this.mImmunizationsFocus = mImmunizationsFocus;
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

		// Only a fresh view is inflated and given a ViewHolder; a recycled view reuses the holder
		// stored in its tag.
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

		// Reassigned on every bind, because the listeners read holder.position when they fire, so
		// they act on whichever row the recycled view now shows.
		holder.position = position;

		holder.mSerial.setText(String.valueOf(mExpandArrayList.get(position).getSerial()) + ".");

		holder.mValue.setThreshold(1);
		// With a threshold of 1, suggestions appear after the first typed character.
		holder.mValue.setAdapter(new ArrayAdapter<String>(context, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mImmunizationValueList));

		// The old watcher comes off before setText, so filling the field from the bean does not
		// run afterTextChanged and rewrite the list.
		if (holder.watcher != null)
			holder.mValue.removeTextChangedListener(holder.watcher);
		holder.mValue.setText(mExpandArrayList.get(position).getValue());
		holder.mValue.setSelection(holder.mValue.getText().length());

		// A row with text shows the delete icon, except the last row, which shows the plus; an
		// empty row hides the icon.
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

		// Only clickable rows are enabled; a clickable row takes focus only while the focus flag
		// is set.
		if (mExpandArrayList.get(position).isClickable())
		{
			if (mImmunizationsFocus)
			{
				holder.mValue.setEnabled(true);
				holder.mValue.requestFocus();
			} else {
				holder.mValue.setEnabled(true);
				holder.mValue.clearFocus();
			}
		} else {
			if (mImmunizationsFocus)
			{
				holder.mValue.setEnabled(false);
				holder.mValue.clearFocus();
			} else {

				holder.mValue.setEnabled(false);

			}
		}

		// Choosing a suggestion clears the focus flag here and in the activity and hides the soft
		// keyboard. The context must be a MedicalManualData, or the cast fails.
		holder.mValue.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mImmunizationsFocus = false;

				((MedicalManualData) context).setImmunizationsFocus(false);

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

		// A new watcher is built on each bind and kept in the holder so the next bind can remove
		// it.
		holder.watcher = new TextWatcher()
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
				// The row bean is replaced rather than edited, keeping its counter state (0 for an
				// open "add" row, 1 for a locked "delete" row) and setting serial to position + 1.
				MedicalManualExpendBean mExpandListData = new MedicalManualExpendBean();

				// Emptying the field keeps the row but hides its icon, so an empty row cannot add
				// or remove rows.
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

					// This is kept adapter-wide and holds the most recently typed non-empty text.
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
		holder.mValue.addTextChangedListener(holder.watcher);

		// The plus on an open "add" row appends an empty row and locks this one. Any other press
		// deletes this row, as long as another row remains.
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
					// The new row is numbered after the current size; with 2 rows it gets serial
					// 3.
					data.setSerial(mExpandArrayList.size() + 1);

					mExpandArrayList.add(data);
					mImmunizationsFocus = true;
					((MedicalManualData) context).setImmunizationsFocus(true);

					holder.mMore.setImageResource(R.drawable.medical_delete);
					// The current row is locked before the redraw, so it comes back disabled with
					// the delete icon.
					setClikedValueToArrayList(holder.position);

					notifyDataSetChanged();
				} else {
					// The last remaining row is never removed.
					if (mExpandArrayList.size() > 1)
					{
						mExpandArrayList.remove(holder.position);
						// Serials after the removed index shift down. Removing index 1 from
						// serials 1, 2, 3 leaves 1, 2.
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
	 * Replaces the row at position with a disabled "delete" entry. Its serial is position + 1, and
	 * its value is the row's current value.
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
		private TextWatcher watcher;
	}

	/**
	 * Returns the row values in list order, skipping empty ones; rows 1 "A", 2 "", 3 "B" give [A,
	 * B].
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
