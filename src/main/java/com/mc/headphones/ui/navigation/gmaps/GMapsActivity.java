/*
 * Hosts the Google Maps settings screen in the shared fragment wrapper, setting its title and a
 * new GMapsSettingsFragment as the content.
 */
package com.mc.headphones.ui.navigation.gmaps;

import com.mc.headphones.R;
import com.mc.headphones.ui.FragmentWrapperActivity;

public class GMapsActivity extends FragmentWrapperActivity implements GMapsSettingsFragment.GMapsSettingsListener {
    @Override
    public void initLayout() {
        title = getString(R.string.google_maps);
        hiddenViewId = 0;
        menuViewId = 0;
        contentFragment = GMapsSettingsFragment.newInstance();
    }
}
