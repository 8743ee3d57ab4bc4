/*
 * A Button that takes its typeface from a font_style attribute in XML and loads the matching font
 * file from the app's assets. The constructors that receive an AttributeSet pass it to init, which
 * reads typeface_name. No value gives Raleway Regular, and a recognised name selects a Raleway,
 * Oswald or SF UI Display file. The plain Context constructor skips init, so a button built in
 * code keeps the platform default typeface.
 */
package com.eldaro.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.eldaro.R;

public class ButtonFont extends Button {




    public ButtonFont(Context context)
    {
        super(context);
    }

    public ButtonFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public ButtonFont(Context context, AttributeSet attrs, int defStyleAttr)
    {
    super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Calls the four-argument Button constructor, which exists only from API 21, so the annotation
     * limits this overload to Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonFont(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Runs once per construction and changes nothing when attrs is null.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray holds the font_style values resolved from the XML. It must be
            // recycled after reading, and each branch below does so.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.font_style);
            String fontName = a.getString(R.styleable.font_style_typeface_name);
            // With no typeface_name attribute, the button gets Raleway Regular rather than the
            // platform default.
            if (fontName == null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Regular.ttf");
                setTypeface(myTypeface);
                a.recycle();

            } else {
                // Names match case-insensitively, so "Bold" and "bold" both load Raleway-Bold.ttf.
                // A name listed in none of the chains, such as "regular", leaves the typeface set
                // by the Button constructor.
                if (fontName.equalsIgnoreCase("light")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Light.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("extra_light")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-ExtraLight.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("bold")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Bold.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("semi_bold")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-SemiBold.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("extra_bold")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-ExtraBold.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("heavy")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Heavy.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("thin")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Thin.ttf");
                    setTypeface(myTypeface);
                }else if(fontName.equalsIgnoreCase("medium")){
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Medium.ttf");
                    setTypeface(myTypeface);
                }

                // Three separate if chains run one after another. Each name appears in only one
                // chain, so at most one setTypeface call happens for a given name.
                if (fontName.equalsIgnoreCase("oswald_bold")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Bold.ttf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("oswald_light")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Light.ttf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("oswald_regular")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular.ttf");
                    setTypeface(myTypeface);
                }
                //San francisco
                if (fontName.equalsIgnoreCase("sf_black")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Black.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_bold")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Bold.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_heavy")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Heavy.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_light")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Light.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_medium")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Medium.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_regular")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Medium.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_semi_bold")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Semibold.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_thin")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Thin.otf");
                    setTypeface(myTypeface);
                }else if (fontName.equalsIgnoreCase("sf_ultra_light")) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Display-Ultralight.otf");
                    setTypeface(myTypeface);
                }
                // Returns the TypedArray to the shared pool; it must not be read after this point.
                a.recycle();
            }
        }
    }
}
