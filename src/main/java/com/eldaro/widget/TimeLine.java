/*
 * Builds a LinearLayout of equally weighted, clickable TextViews from a string-array attribute and
 * keeps one of them selected. The constructor reads the styled attributes, creates one child per
 * title tagged with its index, then selects the first. Taps go through onClick, which moves the
 * selection, records the index in selectedtime and forwards it to an optional OnTimeLineClildClick
 * listener. setSelectedtime moves the selection from code without notifying that listener.
 */
package com.eldaro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaro.R;

public class TimeLine extends LinearLayout implements View.OnClickListener {


    OnTimeLineClildClick childclick;
    /**
     * Index of the selected child; it matches that child's tag, because tags hold positions.
     */
    int selectedtime = 0;


    public int getSelectedtime() {
        return selectedtime;
    }

    /**
     * The index must be between 0 and getChildCount()-1; otherwise getChildAt returns null and
     * setSelected throws.
     */
    public void setSelectedtime(int selectedtime) {
        this.selectedtime = selectedtime;
        clearSelection();
        getChildAt(selectedtime).setSelected(true);

    }

    public TimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get the attribute reference
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.TimeLine);
        //get the string array holding the slot titles
        int titlesId = a.getResourceId(R.styleable.TimeLine_timeline_a_titles, 0);
        // Dimension in pixels, truncated to int; 0 when the attribute is absent.
        int padding = (int) a.getDimension(R.styleable.TimeLine_timeline_b_padding, 0);
        int colorstate = a.getResourceId(R.styleable.TimeLine_timeline_c_text_colors, 0);
        ColorStateList csl = null;
        if (colorstate != 0) {
            csl = getResources().getColorStateList(colorstate);
        }

        int itemBackgroundId = a.getResourceId(R.styleable.TimeLine_timeline_d_item_background, 0);
        // Every attribute value is copied out before recycling, since the TypedArray must not be
        // read afterwards.
        a.recycle();

        String text[] = null;
        if (titlesId != 0) {

            text = getResources().getStringArray(titlesId);
        }
        if (text != null) {

            for (int j = 0; j < text.length; j++) {
                Drawable background = null;
                // Loaded once per child so each view gets its own drawable instance and its
                // selected state does not show on siblings.
                if (itemBackgroundId != 0) {
                    background = getResources().getDrawable(itemBackgroundId);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                // A weight of 1 on every child splits the layout's space evenly among the titles.
                params.weight = 1;

                TextView child = new TextView(getContext());
                child.setGravity(Gravity.CENTER);
                if (csl != null) {
                    child.setTextColor(csl);
                }
                child.setText(text[j]);
                child.setOnClickListener(this);
                // The index is stored as a string tag and parsed back in onClick; the third title
                // gets "2".
                child.setTag("" + j);
                child.setBackgroundDrawable(background);
                // No top padding; the same padding goes on the left, right and bottom.
                child.setPadding(padding, 0, padding, padding);
                addView(child, params);

            }
        }
        // Needs at least one title, because selecting index 0 reaches getChildAt(0).
        setSelectedtime(0);
    }


    public OnTimeLineClildClick getChildclick() {
        return childclick;
    }

    public void setChildclick(OnTimeLineClildClick childclick) {
        this.childclick = childclick;
    }


    private void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        clearSelection();
        v.setSelected(true);
        // Tapping the child tagged "2" sets selectedtime to 2 and passes 2 to the listener.
        selectedtime = Integer.parseInt(v.getTag().toString());
        if (childclick != null) {
            childclick.onClildClick(v, Integer.parseInt(v.getTag()
                    .toString()));
        }

    }

    public interface OnTimeLineClildClick {
        public void onClildClick(View v, int childPossition);
    }
}
