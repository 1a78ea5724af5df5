/*
 * Reads the "image_url" extra once in onCreate and hands it, with detail_image, to
 * Apdapter_Load_Image.loadImage, which fills the view when the image arrives.
 */
package com.renratia.world.life.free.bocatoca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Shows the wallpaper at the extra "image_url" on the whole screen.
public class View_Image_Detail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_detail);
        Apdapter_Load_Image.loadImage(getIntent().getStringExtra("image_url"), findViewById(R.id.detail_image));
    }
}
