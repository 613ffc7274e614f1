/*
 * Edits a plugin setting that switches mode, returning the selected spinner position and an
 * optional password in a result bundle together with a readable blurb. On first creation, the
 * setting stored in the incoming bundle is restored. After recreation, only the password comes
 * back from saved state. Back and the up button both return the result and close the screen.
 */
package com.mc.headphones.ui.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mc.headphones.R;
import com.mc.headphones.receiver.FireReceiver;
import com.mc.headphones.ui.helper.SafeStringGetter;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.extras.LocaleIntentHelper;
import app.extras.SwitchExtras;

import androidx.appcompat.app.AppCompatActivity;

import app.licensing.HeadphonesUiUtils;

import app.reflect3.LookupTables;

import tables.ServiceLocator;

public final class TaskerSwitchModeActivity extends AppCompatActivity {

  /**
   * Password for the returned bundle; it is set from the incoming extras, saved state or the menu
   * dialog, and may stay null.
   */
  public String password;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    HeadphonesUiUtils.applyLocale(this);
    LocaleIntentHelper.checkIntent(getIntent());
    final Bundle extras = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    LocaleIntentHelper.checkBundle(extras);

    setContentView(R.layout.activity_tasker_switch_mode);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.tasker_switch_mode_title));

    // Incoming extras are applied only on first creation, so a recreated activity does not
    // overwrite a password edited since.
    if (null == savedInstanceState && SwitchExtras.hasSwitchExtras(extras)) {
      password = extras.getString("password");
      int mode = extras.getInt("com.mc.headphones.extra.SWITCH_MODE");
      ((Spinner) findViewById(R.id.spinnerMode)).setSelection(mode);
    } else if (null != savedInstanceState) {
      password = savedInstanceState.getString("password");
    }
    // When the check result equals LookupTables.constantAt128(34), the ServiceLocator.proOnly
    // message is posted to the main looper, so it shows after onCreate has finished.
    if (new LookupTables().initAndResolve(this) == LookupTables.constantAt128(34)) {
      (new Handler(Looper.getMainLooper())).post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(TaskerSwitchModeActivity.this, ServiceLocator.proOnly, Toast.LENGTH_LONG).show();
        }
      });
    }
    FireReceiver.warnTaskerDisabled(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("password", password);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // The password item opens a text dialog prefilled by computeString with the current password,
    // and isAvailable always returns false; the entered value replaces the field.
    menu.add(getString(R.string.password)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        ViewDialogHelper.getInstance().showTextInputDialog(TaskerSwitchModeActivity.this, getString(R.string.password), new SafeStringGetter() {
          @Override
          public String computeString() {
            return password;
          }

          @Override
          public boolean isAvailable() {
            return false;
          }
        }, new StringCallback() {
          @Override
          public void onStringValue(String value) {
            password = value;
          }
        });
        return true;
      }
    });
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back returns the result and then returns false instead of calling the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      returnResult();
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Builds the result from the spinner position and the password. Positions 1 to 3 pick the
   * switch_mode entry at that index, and any other position picks the first one; for example,
   * position 2 gives switch_mode[2] and a blurb of tasker_blurb_switch_mode, ": ", that entry and
   * a newline. warnPasswordMissing gets the password before the result is set with RESULT_OK and
   * the activity finishes.
   */
  public final void returnResult() {
    int position = ((Spinner) findViewById(R.id.spinnerMode)).getSelectedItemPosition();
    final Intent resultIntent = new Intent();
    resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", SwitchExtras.buildSwitchBundle(getApplicationContext(), password, position));
    String mode = getResources().getStringArray(R.array.switch_mode)[0];
    if (position == 1) {
      mode = getResources().getStringArray(R.array.switch_mode)[1];
    } else if (position == 2) {
      mode = getResources().getStringArray(R.array.switch_mode)[2];
    } else if (position == 3) {
      mode = getResources().getStringArray(R.array.switch_mode)[3];
    }
    String blurb = getString(R.string.tasker_blurb_switch_mode) + ": " + mode + "\n";
    FireReceiver.warnPasswordMissing(this, password);
    resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // Up returns the result the same way back does.
      case android.R.id.home: {
        returnResult();
        finish();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }
}
