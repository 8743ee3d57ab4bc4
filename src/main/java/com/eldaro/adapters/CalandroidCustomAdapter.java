/*
 * Extends the Caldroid month grid so that days with an appointment get a highlighted background,
 * with a separate drawable when that day is today.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.pojo.DayDetailModel;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CalandroidCustomAdapter extends CaldroidGridAdapter {


  class ViewHolder {
    TextView tv1;
    ImageView intimateImageView, editNoteImageView, fertileOvulationView;
  }

  /**
   * Produces the same zero-padded year-month-day text as the date4j pattern "YYYY-MM-DD", so
   * today's date can be compared with a cell's date as strings.
   */
  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

  Context context;

  public CalandroidCustomAdapter(Context context, int month, int year,
      Map<String, Object> caldroidData, Map<String, Object> extraData) {
    super(context, month, year, caldroidData, extraData);
    this.context = context;
  }

  /**
   * Marks days that have an appointment with a dedicated background.
   * 
   * @see CaldroidGridAdapter#getView(int, View, ViewGroup)
   */
  @SuppressWarnings("deprecation")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = super.getView(position, convertView, parent);

    // Extra data is keyed by date strings in that form and holds DayDetailModel values; days with
    // no entry or no appointment keep the background set by the superclass.
    if (v != null) {
      // Retrieve the date of this cell
      DateTime dateTime = this.datetimeList.get(position);

      // Get the appointmentModel
      DayDetailModel appointmentModel =
          (DayDetailModel) getExtraData().get(dateTime.format("YYYY-MM-DD"));

      // Set the background for days with an appointment
      if (appointmentModel != null && appointmentModel.isHavingAppointment()) {

        if (dateTime.format("YYYY-MM-DD").equals(format.format(new Date()))) {
          // Today
          v.setBackgroundDrawable(context.getResources()
              .getDrawable(R.drawable.sltr_today_appoint));
          // Only today's appointment cell is put in the selected state; other appointment days are
          // left as the superclass set them.
          v.setSelected(true);

        } else {
          // Any other day
          v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sltr_date_appoint));

        }
      }

    }

    return v;
  }

}
