/*
 * Runs an onboarding slideshow that ends on PreLoginPage. onCreate fills the slider, wires the
 * Skip and Next labels and starts auto-cycling. onPageSelected does the rest: it relabels Next,
 * pauses or resumes the cycle, picks a fresh random transition and, once the last page has been
 * seen, leaves when the slider returns to page 0. onClick reads the label that onPageSelected
 * wrote to decide whether Next advances or finishes. onStop halts cycling.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.eldaro.R;
import com.eldaro.widget.MyTextSliderView;

import java.util.ArrayList;
import java.util.Random;

import org.taptwo.android.widget.viewflow.example.PreLoginPage;

public class SecondarySplash extends Activity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    private SliderLayout mSlider;
    /**
     * Starts true and is set false once page 3 is selected. After that, any return to page 0
     * closes the slideshow.
     */
    boolean first = true;
    TextView next, prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_splash);

        mSlider = findViewById(R.id.slider);
        mSlider.setCustomIndicator(findViewById(R.id.custom_indicator));
        RelativeLayout rel = findViewById(R.id.rel);
        rel.setAlpha(5f);

        prev = findViewById(R.id.prev);
        prev.setText("Skip");
        next = findViewById(R.id.next);
        next.setText("Next");
        prev.setOnClickListener(this);
        next.setOnClickListener(this);

        ArrayList<Integer> file_maps = new ArrayList<Integer>();
        for (int i = 0; i < file_maps.size(); i++) {
            MyTextSliderView textSliderView = new MyTextSliderView(this);
            textSliderView
                    .image(file_maps.get(i))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // Each slide gets a bundle whose "extra" is its index followed by "1", so slide 2
            // carries "21".
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", i + "1");

            mSlider.addSlider(textSliderView);
        }
        mSlider.setPresetTransformer(getAnimation());

        mSlider.addOnPageChangeListener(this);
        // onPageSelected restarts cycling with 10000 as the second argument, so this 100000 value
        // holds only until the first page change below page 3.
        mSlider.startAutoCycle(10000, 100000, true);

    }

    /**
     * Picks one of the 16 cases with a generator seeded by the current time. nextInt(16) returns 0
     * to 15, so the trailing return only satisfies the compiler.
     */
    private SliderLayout.Transformer getAnimation() {
        Random rand = new Random(System.currentTimeMillis());
        int nxt = rand.nextInt(16);
        switch (nxt) {
            case 0:
                return SliderLayout.Transformer.Accordion;
            case 1:
                return SliderLayout.Transformer.Background2Foreground;
            case 2:
                return SliderLayout.Transformer.CubeIn;
            case 3:
                return SliderLayout.Transformer.DepthPage;
            case 4:
                return SliderLayout.Transformer.Default;
            case 5:
                return SliderLayout.Transformer.Fade;
            case 6:
                return SliderLayout.Transformer.FlipHorizontal;
            case 7:
                return SliderLayout.Transformer.Fade;
            case 8:
                return SliderLayout.Transformer.Foreground2Background;
            case 9:
                return SliderLayout.Transformer.RotateDown;
            case 10:
                return SliderLayout.Transformer.RotateUp;
            case 11:
                return SliderLayout.Transformer.Stack;
            case 12:
                return SliderLayout.Transformer.Tablet;
            case 13:
                return SliderLayout.Transformer.ZoomIn;
            case 14:
                return SliderLayout.Transformer.ZoomOut;
            case 15:
                return SliderLayout.Transformer.ZoomOutSlide;
        }
        return SliderLayout.Transformer.Accordion;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.print("");
    }

    @Override
    public void onPageSelected(int position) {
        // Page 3 is treated as the last page. Its Next label becomes "Finish", which onClick
        // checks for, and first flips to false for good.
        if (position == 3) {
            next.setText("Finish");
            first = false;
        } else {
            next.setText("Next");
        }
        // Cycling stops at page 3 or beyond so the last page stays up. Selecting any earlier page
        // restarts it.
        if (position >= 3) {
            mSlider.stopAutoCycle();
        } else mSlider.startAutoCycle(10000, 10000, true);
        // Example: the user reaches page 3, so first is false, then swipes back down to page 0;
        // the activity opens PreLoginPage and finishes.
        if (!first) {
            if (position == 0) {
                Intent in = new Intent(this, PreLoginPage.class);
                startActivity(in);
                finish();
            }
        }
        mSlider.setPresetTransformer(getAnimation());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStop() {
        // Stops auto-cycling so the slider does not keep changing pages, and calling
        // onPageSelected, while the activity is not visible.
        mSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.prev:
                Intent in = new Intent(this, PreLoginPage.class);
                startActivity(in);
                finish();
                break;
            case R.id.next:
                // The button's own label decides. onPageSelected sets "Finish" only on page 3, so
                // any change to that text there must be matched here.
                String text = ((TextView) view).getText().toString();
                if (text.equals("Finish")) {
                    Intent in1 = new Intent(this, PreLoginPage.class);
                    startActivity(in1);
                    finish();
                } else
                    mSlider.moveNextPosition(true);
                break;
        }

    }
}
