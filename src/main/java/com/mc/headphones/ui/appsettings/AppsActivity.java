/*
 * Hosts the apps list fragment inside the generic wrapper activity, supplying its title, content
 * fragment, floating-button action and help action from initLayout. The add-app screen opens under
 * request code 10121 in two cases: from the floating button, or once from a launch extra equal to
 * 9. onActivityResult then passes a successful result back to the list fragment.
 */
package com.mc.headphones.ui.appsettings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mc.headphones.R;
import com.mc.headphones.ui.AddAppActivity;
import com.mc.headphones.ui.FragmentWrapperActivity;
import com.mc.headphones.ui.helper.ActivityHost;

import app.lookup.AppsFragment;
import app.lookup.BaseAppsFragment;

public class AppsActivity extends FragmentWrapperActivity implements
        AppsFragment.Callbacks,
        ActivityHost {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initLayout() {
        title = getString(R.string.main_tab_apps);
        contentFragment = AppsFragment.newInstance(this);

        fabDescription = getString(R.string.add_app);
        fabAction = new Runnable() {
            @Override
            public void run() {

                // Request code 10121 is the value onActivityResult checks, so both launch paths
                // must use the same number.
                Intent intent = new Intent(AppsActivity.this, AddAppActivity.class);
                startActivityForResult(intent, 10121);
            }
        };

        helpAction = new Runnable() {
            @Override
            public void run() {
                // getPresenter only reads contentFragment, so the toast shows only once a content
                // fragment has been set.
                if(getPresenter(AppsActivity.this) != null) {
                    AppGeneralSettingsActivity.showTodoToast(AppsActivity.this);
                }
            }
        };
    }

    @Override
    public void onMoreOptionsShown(View anchor) {
        // when started with request type 9, open the add-app screen right away (only once)
        if(getIntent() != null) {
            int type = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            if(type == 9) {
                // Posting to the anchor's queue starts the screen after the current callback
                // returns, not in the middle of showing the options.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AppsActivity.this, AddAppActivity.class);
                        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 12);
                        startActivityForResult(intent, 10121);
                    }
                });
            }
            // The intent is cleared whatever the type was, so a later call finds null and does
            // nothing.
            setIntent(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed request that returns data is forwarded. A cancelled result or a null
        // Intent is ignored, and the instanceof test is also false when contentFragment is null.
        if(requestCode == 10121 && resultCode == RESULT_OK && data != null && contentFragment instanceof AppsFragment) {
            ((AppsFragment) contentFragment).handleAddAppResult(data);
        }
    }

    public static BaseAppsFragment getPresenter(AppsActivity activity) {
        return activity.contentFragment;
    }
}
