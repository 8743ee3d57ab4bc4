/*
 * Bolds parts of three texts on the configuration intro screen. It wraps each TextView's text in
 * StyleSpans and sets it back.
 */
package com.eldaro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.R;

public class ConfigurationFirstFragment extends BaseFragment {

    private Context context;

    /**
     * The empty constructor lets the system recreate the fragment. context is then filled from
     * getActivity in onCreateView.
     */
    public ConfigurationFirstFragment(){}

    @SuppressLint("ValidFragment")
    public ConfigurationFirstFragment(Context context) {
       this.context = context;
    }

    private TextView tvPrivacy,tvSecurity,tvControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_configuration, container, false);

        context = getActivity();

        tvPrivacy = view.findViewById(R.id.privacy);
        tvSecurity = view.findViewById(R.id.security);
        tvControl = view.findViewById(R.id.control);

        SpannableStringBuilder spannable = new SpannableStringBuilder(tvPrivacy.getText().toString());
        // Bolds the last 7 characters; for a 20-character text the span runs from 13 to 20. A text
        // shorter than 7 characters gives a negative start, and setSpan throws.
        spannable.setSpan(new StyleSpan(Typeface.BOLD),tvPrivacy.getText().length()-7,tvPrivacy.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannable);

        SpannableStringBuilder spannable1 = new SpannableStringBuilder(tvSecurity.getText().toString());
        // Same pattern, but with the last 8 characters.
        spannable1.setSpan(new StyleSpan(Typeface.BOLD), tvSecurity.getText().length() - 8, tvSecurity.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSecurity.setText(spannable1);

        SpannableStringBuilder spannable2 = new SpannableStringBuilder(tvControl.getText().toString());
        // These ranges are fixed and their ends are exclusive. 4 to 7 bolds characters 4, 5 and 6,
        // and 12 to 19 bolds seven characters, so the control text must be at least 19 characters
        // long.
        spannable2.setSpan(new StyleSpan(Typeface.BOLD), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new StyleSpan(Typeface.BOLD), 12, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvControl.setText(spannable2);


        return view;
    }

}
