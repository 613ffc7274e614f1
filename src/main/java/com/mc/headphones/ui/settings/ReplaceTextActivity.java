/*
 * Lists replace-text rules as editable rows, and each row is bound directly to one DeviceInfo: its
 * name is the search text, its address is the replacement and its enabled flag is the whole-word
 * checkbox. Edits change those objects in place, so the rules list holds exactly what saveRules
 * writes back. Back and the up button both save and close the screen. Rules can also be exported
 * as JSON to a shared cache file, or imported from a picked file, which replaces every row.
 */
package com.mc.headphones.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.squareup.moshi.Moshi;

import com.mc.headphones.R;
import com.mc.headphones.model.DeviceInfo;
import com.mc.headphones.model.DeviceListResponse;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.SafeStringGetter;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.licensing.HeadphonesUiUtils;

import app.util.CommonUtils;
import app.util.FileCopier;

/**
 * Edits the replace-text rules kept in UserPreferences.getWordReplacements(), keyed by search text, and
 * saves them when leaving the screen.
 */
public class ReplaceTextActivity extends AppCompatActivity {

  /**
   * Holds the rule rows, each followed by a separator view; buildRow appends to it and importRules
   * empties it.
   */
  public ViewGroup container;
  /**
   * Working copy of the rules in display order; rows mutate these objects directly, and saveRules
   * stores only the complete ones.
   */
  public ArrayList<DeviceInfo> rules = new ArrayList<DeviceInfo>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    HeadphonesUiUtils.applyLocale(this);


    setContentView(R.layout.activity_replace_text);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.settings_replace_text_title));
    int color = ContextCompat.getColor(this, R.color.toolbarTab);
    CommonUtils.setStatusBarColor(getWindow(), color);
    toolbar.setBackgroundColor(color);

    container = (LinearLayout) findViewById(R.id.containerMain);
    // Adds a blank rule and opens its search-text input by clicking the field; the click is posted
    // so it runs after this handler returns and the row is already in the container.
    findViewById(R.id.fabButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final View row = buildRow(new DeviceInfo(), true);
        row.post(new Runnable() {
          @Override
          public void run() {
            row.findViewById(R.id.textViewIn).performClick();
          }
        });
      }
    });


    // Copies the stored map's values into the list; the keys are dropped because saveRules
    // rebuilds them from each rule's name.
    for (Map.Entry<String, DeviceInfo> item : UserPreferences.getInstance(getApplicationContext()).getWordReplacements().entrySet()) {
      if (item == null) continue;
      rules.add(item.getValue());
    }
    for (final DeviceInfo row : rules) {
      buildRow(row, false);
    }
    // An empty rule set still shows one blank row to type into; that blank rule joins the list but
    // is only saved once isComplete returns true for it.
    if (rules.isEmpty()) {
      buildRow(new DeviceInfo(), true);
    }
  }


  /**
   * Inflates one row, binds its fields to the given rule, appends the row plus a separator to the
   * container and returns the row.
   */
  public final View buildRow(final DeviceInfo row, boolean addToSet) {
    View view = LayoutInflater.from(this).inflate(R.layout.row_replace_text, container, false);
    ((TextView) view.findViewById(R.id.textViewIn)).setText(String.valueOf(row.getName()));
    ((TextView) view.findViewById(R.id.textViewOut)).setText(String.valueOf(row.getAddress()));
    ((CompoundButton) view.findViewById(R.id.checkboxWholeWord))
        .setChecked(row.isEnabled());
    ((CompoundButton) view.findViewById(R.id.checkboxWholeWord)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        row.setEnabled(b);
      }
    });
    // The getter shows "(A)" while the search text is empty and reports isAvailable only in that
    // case; the callback stores the entered value as the rule's name.
    ViewDialogHelper.getInstance().bindTextInput(view.findViewById(R.id.textViewIn), this, getString(R.string.replace_text_search), new SafeStringGetter() {
      @Override
      public String computeString() {
        return TextUtils.isEmpty(row.getName()) ? "(A)" : row.getName();
      }

      @Override
      public boolean isAvailable() {
        return TextUtils.isEmpty(row.getName());
      }
    }, new StringCallback() {
      @Override
      public void onStringValue(String value) {
        row.setName(value);
      }
    }, view.findViewById(R.id.textViewIn));

    // Same binding for the replacement text, with "(B)" as the empty placeholder and the entered
    // value stored as the address.
    ViewDialogHelper.getInstance().bindTextInput(view.findViewById(R.id.textViewOut), this, getString(R.string.replace_text_replace), new SafeStringGetter() {
      @Override
      public String computeString() {
        return TextUtils.isEmpty(row.getAddress()) ? "(B)" : row.getAddress();
      }

      @Override
      public boolean isAvailable() {
        return TextUtils.isEmpty(row.getAddress());
      }
    }, new StringCallback() {
      @Override
      public void onStringValue(String value) {
        row.setAddress(value);
      }
    }, view.findViewById(R.id.textViewOut));


    // allow to remove row
    view.findViewById(R.id.buttonRemove).setOnClickListener(new View.OnClickListener() {
      // Removing a row drops the rule from the list, so saveRules no longer writes it, and
      // detaches the row view from its parent.
      @Override
      public void onClick(View view1) {
        rules.remove(row);
        ((ViewGroup) view.getParent()).removeView(view);
      }
    });

    container.addView(view);
    container.addView(LayoutInflater.from(this).inflate(R.layout.line_separator_8dp, container, false));
    // addToSet true always appends, which is used for new blank rules; false appends only when the
    // rule is absent, so rows rebuilt from an already-filled list are not added twice.
    if (addToSet || !rules.contains(row)) {
      rules.add(row);
    }
    return view;
  }

  /**
   * Rewrites the stored map in place from the list, skipping incomplete rules; when two rules
   * share a search text, the later one in the list replaces the earlier. The preferences are then
   * saved and the screen closes.
   */
  public final void saveRules() {
    UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
    HashMap<String, DeviceInfo> map = userPreferences.getWordReplacements();
    map.clear();
    for (DeviceInfo rule : rules) {
      if (rule.isComplete()) {
        map.put(rule.getName(), rule);
      }
    }
    userPreferences.savePreferences(getApplicationContext());
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back saves the rules, which also finishes the activity, and returns false instead of
      // passing the key to the superclass.
      saveRules();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_replace_text, menu);
    return true;
  }

  /**
   * Imports rules from a JSON document shaped like DeviceListResponse, reading with a limit of 10
   * * 1024 * 1024 = 10485760 bytes.
   */
  public final void importRules(Uri uri) {
    try {
      InputStream inputStream = getContentResolver().openInputStream(uri);
      String data = new String(FileCopier.readBytes(inputStream, 10 * 1024 * 1024));
      DeviceListResponse listResponse = new Moshi.Builder().build().adapter(DeviceListResponse.class).fromJson(data);
      // Rows and list are cleared only after parsing succeeds, so an unreadable or invalid file
      // leaves the current rules untouched; a null result or a null device list leaves the screen
      // empty.
      container.removeAllViews();
      rules.clear();
      if (listResponse != null && listResponse.devices != null) {
        for (DeviceInfo device : listResponse.devices) {
          // The rule is added here first, so buildRow with addToSet false finds it and does not
          // add it again.
          rules.add(device);
          buildRow(device, false);
        }
      }
    } catch (Exception e) {
      // Any failure is logged and its message is shown.
      e.printStackTrace();
      Toast.makeText(this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Serializes the current list, incomplete rules included, to replace.json in the cache directory
   * and hands it to CommonUtils.shareFile as text/plain; failures are only printed.
   */
  public final void exportRules() {
    try {
      File f = new File(getCacheDir(), "replace.json");
      DeviceListResponse listResponse = new DeviceListResponse();
      listResponse.devices = rules;
      FileCopier.writeBytes(f, new Moshi.Builder().build().adapter(DeviceListResponse.class).toJson(listResponse).getBytes());
      CommonUtils.shareFile(this, f, "replace.json", "text/plain");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 10168 is the request code the import chooser is started with in onOptionsItemSelected; only
    // RESULT_OK leads to an import of the picked URI.
    if (requestCode == 10168) {
      if (resultCode == RESULT_OK) {
        Toast.makeText(ReplaceTextActivity.this, R.string.loading, Toast.LENGTH_LONG).show();
        importRules(data.getData());
      }
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.action_export:
        Toast.makeText(this, getString(R.string.send_app_logreport_generating), Toast.LENGTH_SHORT).show();
        exportRules();
        return true;
      case R.id.action_import:
        // Lets the user pick any file type through a chooser, and read permission on the returned
        // URI is requested on both intents.
        Intent intentImport = new Intent(Intent.ACTION_GET_CONTENT);
        intentImport.setType("*/*");
        intentImport.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent in = Intent.createChooser(intentImport, getString(R.string.firmware_choose_file));
        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(in, 10168);
        return true;
      // The up button saves and closes, the same as back.
      case android.R.id.home:
        saveRules();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
