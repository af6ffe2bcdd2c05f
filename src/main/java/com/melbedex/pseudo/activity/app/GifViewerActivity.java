/*
 * Builds a bare ImageView in code as the whole screen and has Glide load the extra url into it as
 * an animated GIF, scaled to fit whole inside the view.
 */
package com.melbedex.pseudo.activity.app;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.activity.BaseActivity;

/**
 * Plays the GIF at the extra "url" on its own screen.
 */
public class GifViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("url")).asGif().into(image);
    }
}
