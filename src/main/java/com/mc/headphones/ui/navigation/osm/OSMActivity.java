/*
 * Shows MapsSettingsFragment under the label of the configured map app, and finishes
 * text-to-speech setup from a voice-data check result the same way KomootActivity does.
 */
package com.mc.headphones.ui.navigation.osm;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.mc.headphones.helper.TextToSpeechManager;

import com.mc.headphones.ui.FragmentWrapperActivity;

import app.ui.maps.MapsSettingsFragment;

import tables.ServiceLocator;

import app.util.CommonUtils;

public class OSMActivity extends FragmentWrapperActivity {

  @Override
  public void initLayout() {
    // The title comes from ServiceLocator.osmPackage while that app is enabled; otherwise the
    // label of ServiceLocator.osmFallbackPackage is shown.
    if (CommonUtils.isAppEnabled(OSMActivity.this, ServiceLocator.osmPackage)) {
      title = CommonUtils.getAppLabel(this, ServiceLocator.osmPackage);
    } else {
      title = CommonUtils.getAppLabel(this, ServiceLocator.osmFallbackPackage);
    }
    hiddenViewId = 0;
    menuViewId = 0;
    contentFragment = MapsSettingsFragment.newInstance();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request code 10043, CHECK_VOICE_DATA_PASS initializes TextToSpeechManager and any other
    // result starts the voice-data install.
    if (requestCode == 10043) {
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        TextToSpeechManager.getInstance().initialize(OSMActivity.this);
      } else {
        TextToSpeechManager.getInstance().installTtsData(OSMActivity.this);
      }
    }
  }
}
