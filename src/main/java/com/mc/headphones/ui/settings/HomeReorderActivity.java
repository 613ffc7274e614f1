/*
 * Adds nothing to MenuOrderActivity, because its onCreate override only forwards to the
 * superclass.
 */
package com.mc.headphones.ui.settings;

import android.os.Bundle;

import com.mc.headphones.ui.helper.MenuOrderActivity;

public class HomeReorderActivity extends MenuOrderActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
