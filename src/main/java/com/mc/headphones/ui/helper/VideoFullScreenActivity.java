/*
 * Full-screen video player that plays the URL from the "videoURL" intent extra in a VideoView,
 * looping it, and closes on the back key.
 */
package com.mc.headphones.ui.helper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mc.headphones.R;

public class VideoFullScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full_screen);

        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        if (getIntent() != null) {
            String videoURL = getIntent().getStringExtra("videoURL");
            if (videoURL != null) {
                // Set video source
                videoView.setVideoURI(Uri.parse(videoURL));

                // Set on prepared listener to start playing video
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Start playing video
                        mp.setLooping(true);
                        videoView.start();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly instead of going through the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle back button press here
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
