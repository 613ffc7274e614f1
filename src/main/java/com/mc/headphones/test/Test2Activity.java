package com.mc.headphones.test;

import android.os.Bundle;

import com.mc.headphones.R;

import g.c_2;

/**
 * Screen that only inflates the activity_test2 layout and keeps no state of its own.
 */
public class Test2Activity extends c_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
    }
}
