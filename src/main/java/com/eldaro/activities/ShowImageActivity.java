/*
 * Shows one image full-screen in a zoomable view, loading the URL passed as the "image" intent
 * extra through Glide as a center-cropped bitmap while a progress bar is visible; the back icon
 * just finishes the activity.
 */
package com.eldaro.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.eldaro.R;
import com.jsibbold.zoomage.ZoomageView;

public class ShowImageActivity extends AppCompatActivity {

    private ZoomageView ivImage;
    private ProgressBar bar;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        mImageUrl=getIntent().getStringExtra("image");

        // initViews must run before setImage, because setImage uses bar and ivImage.
        initViews();
        setImage();

        ImageView btnBack = findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void setImage() {
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. Either way no
        // request is made and this method does not show the bar.
        if (TextUtils.isEmpty(mImageUrl))
            return;
        bar.setVisibility(View.VISIBLE);
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this).load(mImageUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivImage) {
            @Override
            protected void setResource(Bitmap resource) {
                // Hides the bar on success. onLoadFailed does the same, so a failed load does not
                // leave the spinner running.
                if(bar!=null)
                bar.setVisibility(View.GONE);
                if(resource!=null){
                ivImage.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if(bar!=null)
                bar.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        bar = findViewById(R.id.bar);
        ivImage = findViewById(R.id.myZoomageView);
    }

    }
