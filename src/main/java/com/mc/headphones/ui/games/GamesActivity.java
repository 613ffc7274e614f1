/*
 * Hosts GamesFragment in the shared fragment wrapper activity, supplying only the title and the
 * fragment to show.
 */
package com.mc.headphones.ui.games;

import app.lookup.FragmentHost;

import com.mc.headphones.R;

import com.mc.headphones.ui.FragmentWrapperActivity;

public class GamesActivity extends FragmentWrapperActivity implements FragmentHost {

    @Override
    public void initLayout() {
        title = getString(R.string.main_tab_games);
        contentFragment = GamesFragment.newInstance();
    }
}
