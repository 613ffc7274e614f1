/*
 * Shows MapsSettingsFragment under the label of the app named by ServiceLocator.komootPackage. It
 * also finishes text-to-speech setup when a voice-data check result comes back.
 */
package com.mc.headphones.ui.navigation.komoot;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.mc.headphones.helper.TextToSpeechManager;

import com.mc.headphones.ui.FragmentWrapperActivity;

import app.ui.maps.MapsSettingsFragment;

import tables.ServiceLocator;

import app.util.CommonUtils;

public class KomootActivity extends FragmentWrapperActivity {

  @Override
  public void initLayout() {
    title = CommonUtils.getAppLabel(this, ServiceLocator.komootPackage);
    hiddenViewId = 0;
    menuViewId = 0;
    contentFragment = MapsSettingsFragment.newInstance();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 10043 is handled. A CHECK_VOICE_DATA_PASS result initializes the shared
    // TextToSpeechManager with this activity, and any other result code asks it to install voice
    // data instead.
    if (requestCode == 10043) {
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        TextToSpeechManager.getInstance().initialize(KomootActivity.this);
      } else {
        TextToSpeechManager.getInstance().installTtsData(KomootActivity.this);
      }
    }
  }
}
