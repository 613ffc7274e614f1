/*
 * Runs a two-step first-run wizard in a StepperLayout, with a Bluetooth scan step followed by a
 * pairing step, both served by the nested WelcomeAdapter. Before the stepper is built, onCreate
 * makes sure user preferences can be loaded, falling back to the last saved copy or to fresh
 * defaults. The ScanListener callbacks drive the wizard: startSearch advances the stepper, and
 * stopSearch closes the activity with its own result code. Completing the last step closes it with
 * a different code. Back is swallowed, so those are the only exits this class provides.
 */
package com.mc.headphones.ui.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import wizard.BluetoothPairingFragment;
import app.devicepicker.BluetoothScanFragment;
import app.devicepicker.ScanListener;
import app.licensing.HeadphonesUiUtils;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.UserPreferences;
import com.stepstone.stepper.StepperLayout;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ui.pager.StepPagerAdapter;

public class WelcomeActivity extends AppCompatActivity implements ScanListener {

    public StepperLayout stepperLayout;
    public WelcomeAdapter pagerAdapter;


    public static List activityStack = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up the chosen locale.
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_welcome);

        // Keeps the display awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventLogger.logItemView(this, EventLogger.getDefaultKey());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Preferences are tried in three tiers: the current copy, then the last saved copy, then
        // new defaults written to storage. The thrown exception only jumps into the defaults
        // branch when a restore still leaves nothing loadable.
        if (UserPreferences.loadInstance(this.getApplicationContext(), true) == null) {
            try {
                UserPreferences.restoreLastSaved(this);

                if (UserPreferences.loadInstance(this.getApplicationContext(), true) == null) {
                    throw new Exception("Unable to restore load last settings saved");
                }
            } catch (Exception ex) {

                try {
                    UserPreferences userPrefs = new UserPreferences(this, false);
                    userPrefs.savePreferences(this.getApplicationContext());
                } catch (Exception ex2) {
                    Toast.makeText(this, "Error: Unable to save preferences", Toast.LENGTH_LONG).show();
                }
            }
        }

        UserPreferences.getInstance(getApplicationContext());

        pagerAdapter = new WelcomeAdapter(getSupportFragmentManager(), this);

        // Initialize StepperLayout
        stepperLayout = findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(pagerAdapter);
        // Only completion is acted on; errors, step changes and returns from the first step are
        // ignored.
        stepperLayout.setListener(new StepperLayout.StepperListener() {
            @Override
            public void onError(VerificationError value) {

            }

            @Override
            public void onCompleted(View view) {
                // Finishing the last step closes the wizard with result 10004, distinct from the
                // 10148 used by stopSearch.
                setResult(10004);
                finish();
            }

            @Override
            public void onStepSelected(int i) {

            }

            @Override
            public void onReturn() {

            }
        });
    }

    @Override
    public void startSearch() {
        // Posted to the stepper's message queue so proceed runs on the UI thread after the current
        // pass, whichever thread reported the search start; a failure is only printed.
        stepperLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getStepperLayout(WelcomeActivity.this).proceed();
                }
                catch(Exception ex2){
                    ex2.printStackTrace();
                }
            }
        });
    }

    public static StepperLayout getStepperLayout(WelcomeActivity activity){
        return activity.stepperLayout;
    }



    @Override
    public void stopSearch() {
        setResult(10148);
        finish();
    }

    @Override
    public int getDeviceCount() {

        // Reports the current step index rather than a scan count, and returns 0 before onCreate
        // has set up the stepper.
        if (stepperLayout != null) {
            return stepperLayout.getCurrentStepPosition();
        } else {
            return 0;
        }
    }

    /**
     * Supplies the wizard steps. Position 0 is the scan fragment, 1 is the pairing fragment, and
     * any other position falls back to a scan fragment; each call creates a new fragment.
     */
    public static class WelcomeAdapter extends StepPagerAdapter {
        public final int pageCount = 2;

        public WelcomeAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        @Override
        public Step createStep(int position) {
            if (position == 0) {
                return new BluetoothScanFragment();
            } else if (position == 1) {
                return new BluetoothPairingFragment();
            } else {
                return new BluetoothScanFragment();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the wizard cannot be dismissed with it; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Tells ApplicationMC this activity paused; onResume sends the matching resumed call.
        ApplicationMC.activityPaused();
    }

    @Override
    public void onResume(){
        super.onResume();
        ApplicationMC.activityResumed();
    }
}
