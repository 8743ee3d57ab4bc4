package com.eldaro.fragments.graphs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.adapters.CalandroidCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.WeekdayArrayAdapter;

/**
 * Caldroid month calendar of the appointments screen. Its day cells come from
 * CalandroidCustomAdapter, which marks the days found in the extra data; a tap on the month title
 * is reported to the OnMonthTitleClicked set with setTitleClicked.
 */
public class CalanderFragment extends CaldroidFragment {

    /**
     * Text colour of the weekday names row. Static, like the field of older Caldroid versions that
     * it replaces, so it is set once before the calendar is shown.
     */
    public static int weekdayTextColor = Color.LTGRAY;

    private OnMonthTitleClicked titleClicked;

    public interface OnMonthTitleClicked {
        void onMonthTitleClicked(View v);
    }

    public void setTitleClicked(OnMonthTitleClicked titleClicked) {
        this.titleClicked = titleClicked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getMonthTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClicked.onMonthTitleClicked(v);
            }
        });
        return view;
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CalandroidCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    @Override
    public WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
        return new WeekdayArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,
                getDaysOfWeek(), themeResource) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(weekdayTextColor);
                return textView;
            }
        };
    }
}
