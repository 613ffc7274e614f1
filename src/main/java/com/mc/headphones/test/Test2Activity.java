/*
 * Inflates the activity_test2 layout when the activity is created and does nothing else; it keeps
 * no state of its own.
 */
package com.mc.headphones.test;

import android.os.Bundle;

import com.mc.headphones.R;

import androidx.appcompat.app.AppCompatActivity;

public class Test2Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
    }
}
