package com.eldaro.lazyloading;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images from the web into ImageViews through Picasso, which caches them. A null or empty
 * URL leaves the view's image as it is.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // A load still pending for a recycled row must not land on it later.
            Picasso.with(context).cancelRequest(imageView);
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }
}
