/*
 * Shows a short series of full-screen coach mark images chosen by the "type" intent extra,
 * advancing one image per tap. On the last tap it stores a per-type preference flag and finishes.
 * Dashboard and sources have three images each, research has two, and journal and report have one.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.eldaro.R;
import com.eldaro.utils.App;

public class CoachMarksActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivCoachMarks;
    private String type = "";
    /**
     * Number of the image now on screen within the series, starting at 1 for the image set by
     * showCoachMarks.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coach_marks);

        ivCoachMarks = findViewById(R.id.iv_coach_marks);
        ivCoachMarks.setOnClickListener(this);

        if (getIntent() != null)
            type = getIntent().getStringExtra("type");

        // An empty type shows no image; an unknown type does the same and also matches no branch
        // in onClick, so taps do nothing.
        if (!type.equals("")) {
            showCoachMarks();
        }
    }

    private void showCoachMarks() {
        if (type.equals("dashboard"))
            ivCoachMarks.setImageResource(R.drawable.coachmark_screen_7);
        else if (type.equals("research"))
            ivCoachMarks.setImageResource(R.drawable.coachmark_screen_4);
        else if (type.equals("sources"))
            ivCoachMarks.setImageResource(R.drawable.coachmark_screen_2);
        else if (type.equals("journal"))
            ivCoachMarks.setImageResource(R.drawable.coachmark_screen_12);
        else if (type.equals("report"))
            ivCoachMarks.setImageResource(R.drawable.coachmark_screen_11);
    }


    @Override
    public void onClick(View view) {
        // Each tap shows the next image and bumps count; once count reaches the last image, the
        // next tap sets the flag and finishes, so dashboard needs three taps in all.
        if (type.equals("dashboard")) {
            if (count == 1) {
                ivCoachMarks.setImageResource(R.drawable.coachmark_screen_8);
                count = 2;
            } else if (count == 2) {
                ivCoachMarks.setImageResource(R.drawable.coachmark_screen_10);
                count = 3;
            } else {
                App.putBoolean(App.PREF.DASHBOARD_COACH_MARKS, true);
                finish();
            }
        } else if (type.equals("research")) {
            if (count == 1) {
                ivCoachMarks.setImageResource(R.drawable.coachmark_screen_5);
                count = 2;
            } else {
                App.putBoolean(App.PREF.RESEARCH_COACH_MARKS, true);
                finish();
            }
        } else if (type.equals("sources")) {
            if (count == 1) {
                ivCoachMarks.setImageResource(R.drawable.coachmark_screen_3);
                count = 2;
            } else if (count == 2) {
                ivCoachMarks.setImageResource(R.drawable.coachmark_screen_6);
                count = 3;
            } else {
                App.putBoolean(App.PREF.SOURCES_COACH_MARKS, true);
                finish();
            }
        } else if (type.equals("journal")) {
            // Single-image series: the first tap sets the flag and closes the screen.
            App.putBoolean(App.PREF.JOURNAL_COACH_MARKS, true);
            finish();
        } else if (type.equals("report")) {
            App.putBoolean(App.PREF.REPORT_COACH_MARKS, true);
            finish();
        }
    }
}
