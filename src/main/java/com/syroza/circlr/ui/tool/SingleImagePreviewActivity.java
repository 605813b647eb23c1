/*
 * Full-screen viewer for a single image. It hides the action bar, loads the "image_uri" extra into
 * the image view with Glide, and closes on a tap on the image.
 */
package com.syroza.circlr.ui.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 查看大图："image_uri"（网址或本地路径），点击关闭
 */
public class SingleImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_preview);
        getSupportActionBar().hide();
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Glide ties the load to this activity, so the load stops when the activity is destroyed;
        // the extra can be a web address or a local path.
        Glide.with(this).load(getIntent().getStringExtra("image_uri")).into(imageView);
    }
}
