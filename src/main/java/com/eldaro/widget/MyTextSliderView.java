package com.eldaro.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.eldaro.R;

/**
 * A slide of the slider library's text layout whose caption bar is shown only when the slide has
 * a description, so plain onboarding images fill the page.
 */
public class MyTextSliderView extends BaseSliderView {

    public MyTextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        TextView description = v.findViewById(R.id.description);
        description.setText(getDescription());
        v.findViewById(R.id.description_layout)
                .setVisibility(getDescription() == null ? View.GONE : View.VISIBLE);
        bindEventAndShow(v, target);
        return v;
    }
}
