/*
 * A TextView whose XML attributes pick a font file from the app's assets and apply it as the
 * typeface. The three constructors that take an AttributeSet call init after the superclass has
 * built the view. init reads the typeface_name entry of the font_style styleable and compares it,
 * ignoring case, against fixed names. A missing name gives Raleway-Regular, and an unrecognised
 * name leaves the typeface TextView already had. Views built from code with only a Context never
 * run init, so they keep the default typeface.
 */
package com.eldaro.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldaro.R;

/**
 * Each view built from XML loads its own Typeface from assets inside init; nothing is cached
 * between instances.
 */
public class TextviewFont extends TextView {



    /**
     * Skips init, so no custom font is applied; call setTypeface yourself when creating this view
     * in code.
     */
    public TextviewFont(Context context) {
        super(context);
    }

    public TextviewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs after super so getContext() and setTypeface are usable; a typeface set by the
        // XML style is then replaced whenever a known name, or no name at all, is given.
        init(attrs);
    }

    public TextviewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, so this one must not be
     * called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextviewFont(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


   /**
    * Maps the typeface_name attribute to an asset file name and applies it; the TypedArray
    * obtained here must be recycled at the end.
    */
   private void init(AttributeSet attrs){
       // The AttributeSet constructors can in principle receive null; without this guard
       // obtainStyledAttributes would be called with no attributes.
       if (attrs != null) {
           Typeface myCustomfont = null;
           TypedArray typedArray =
                   getContext().obtainStyledAttributes(attrs, R.styleable.font_style);

           // getString returns null when the attribute is not set in the XML, which selects the
           // default font below.
           String myFont = typedArray.getString(R.styleable.font_style_typeface_name);

           // No name given: fall back to Raleway-Regular rather than the platform font.
           if(myFont == null ){
               myCustomfont =  Typeface.createFromAsset(getContext().getAssets(),
                       "Raleway-Regular.ttf");
               setTypeface(myCustomfont);
           }else {

               // Matching ignores case, so typeface_name="Light" or "LIGHT" both select
               // Raleway-Light.ttf.
               if (myFont.equalsIgnoreCase("light")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-Light.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("extra_light")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-ExtraLight.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-Bold.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("semi_bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-SemiBold.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("extra_bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-ExtraBold.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("heavy")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-Heavy.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("thin")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-Thin.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("medium")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Raleway-Medium.ttf");
                   setTypeface(myCustomfont);
               }

               // A second, separate if-chain: a Raleway name such as "bold" matched above finds no
               // match here, and a name such as "sf_bold" skips every Raleway test and is matched
               // here, so at most one font is applied.
               if (myFont.equalsIgnoreCase("oswald_bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Oswald-Bold.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("oswald_light")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Oswald-Light.ttf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("oswald_regular")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "Oswald-Regular.ttf");
                   setTypeface(myCustomfont);
               }
               //**********************SF
               else if (myFont.equalsIgnoreCase("sf_black")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Black.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Bold.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_heavy")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Heavy.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_light")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Light.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_medium")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Medium.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_regular")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Regular.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_semi_bold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Semibold.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_thin")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Thin.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("sf_ultra_light")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "SF-UI-Display-Ultralight.otf");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("openSansLight")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "OPENSANS-LIGHT.TTF");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("openSansRegular")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "OPENSANS-REGULAR.TTF");
                   setTypeface(myCustomfont);
               } else if (myFont.equalsIgnoreCase("openSansSemiBold")) {
                   myCustomfont = Typeface.createFromAsset(getContext().getAssets(),
                           "OPENSANS-SEMIBOLD.TTF");
                   setTypeface(myCustomfont);
               }
           }

           // Returns the TypedArray to the framework's pool; this runs for every branch, including
           // an unrecognised name.
           typedArray.recycle();
       }
    }
}
