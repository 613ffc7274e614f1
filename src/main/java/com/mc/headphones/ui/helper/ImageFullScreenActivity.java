/*
 * Full-screen image viewer: loads the URL from the "imageURL" intent extra with Glide and closes
 * when the image is tapped.
 */
package com.mc.headphones.ui.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mc.headphones.R;

public class ImageFullScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_full_screen);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // Without the extra the image stays empty, but the tap listener below is still set, so the
        // screen can still be closed.
        if (getIntent() != null) {
            String imageURL = getIntent().getStringExtra("imageURL");
            if (imageURL != null) {
                // Load image using Glide
                Glide.with(this).load(imageURL).into(imageView);
            }
        }

        // Set an OnClickListener to finish the activity when the image is clicked
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
