/*
 * Hosts the call settings list fragment inside the wrapper activity and wires its floating button
 * to a contact pick. When more options are shown, it hides the more-options row and acts once on
 * an int extra from the launch intent. Value 1 picks a contact, and 2 or 3 open the stored
 * incoming-call rule through AppRowHelper.openSettings with mode 1 or 2. Each action is posted to
 * the view so it runs after the current pass. The intent is then cleared so the action does not
 * repeat, and results for the rule screens go on to the fragment.
 */
package com.mc.headphones.ui.incomingCallSettings;

import android.content.Intent;
import android.view.View;

import app.tables5.AppRowHelper;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.FragmentWrapperActivity;
import com.mc.headphones.ui.helper.ViewDialogHelper;

/**
 * Hosts the VoIP call settings list.
 */
public class CallsActivity extends FragmentWrapperActivity implements IncomingCallSettingsFragment.CallSettingsListener {

    @Override
    public void initLayout() {
        // Sets the title, fragment and button fields that the wrapper reads, and passes this
        // activity to the fragment as its listener.
        title = getString(R.string.voip_calls);
        contentFragment = IncomingCallSettingsFragment.newInstance(this);
        fabDescription = getString(R.string.main_add_custom_contact);
        fabAction = new Runnable() {
            @Override
            public void run() {
                // The instanceof check also covers a null or different content fragment, in which
                // case the button does nothing.
                if (contentFragment instanceof IncomingCallSettingsFragment) {
                    ((IncomingCallSettingsFragment)contentFragment).pickContact();
                }
            }
        };
    }

    /**
     * AppRowHelper.openSettings starts the rule screens from this activity (10092, 10093), so
     * their results are handed on to the list fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes reach only super.
        if (contentFragment != null && (requestCode == 10092 || requestCode == 10093)) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMoreOptionsShown(View moreOptionsView) {
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeMoreOptions), View.GONE);

        if (getIntent() != null) {
            // -1 is returned when the extra is absent and matches no branch, so only the intent is
            // cleared.
            int requestResult = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            if (requestResult == 1) {
                moreOptionsView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentFragment instanceof IncomingCallSettingsFragment) {
                            ((IncomingCallSettingsFragment)contentFragment).pickContact();
                        }
                    }
                });
            }
            else if (requestResult == 2) {
                moreOptionsView.post(new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                        AppRowHelper.openSettings(CallsActivity.this, preferences.getIncomingCall(), 1);
                    }
                });
            }
            else if (requestResult == 3) {
                moreOptionsView.post(new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                        AppRowHelper.openSettings(CallsActivity.this, preferences.getIncomingCall(), 2);
                    }
                });
            }

            // After this, getIntent returns null, so a later call skips the whole block.
            setIntent(null);
        }
    }
}
