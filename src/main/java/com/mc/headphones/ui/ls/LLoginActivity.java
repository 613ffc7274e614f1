/*
 * Lets the user choose an account type and enter login credentials, which are stored in the
 * UserPreferences singleton. Username, password and session are written by reflection into
 * UserPreferences fields whose names are built at run time from byte values, then persisted with
 * savePreferences. The chosen account type decides which credential rows show and what the help
 * and login buttons do. Logout blanks all three fields, saves, and opens LSActivity with tab extra
 * 2 before finishing.
 */
package com.mc.headphones.ui.ls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ItemCallback;
import com.mc.headphones.ui.helper.ListItem;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.SafeStringGetter;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.SubtitledItem;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.licensing.AppListHost;
import app.licensing.HeadphonesUiUtils;
import app.license2.LocaleUtils;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LLoginActivity extends AppCompatActivity {
    /**
     * Selected account type. With 0, help opens a URL, login shows a loading toast and the
     * credential rows show. With 1, help offers a support email, login shows a not-supported
     * notice and the rows hide. onCreate loads it from UserPreferences.
     */
    public int accountType = 0;

    /**
     * Time in ms of the last accepted login click, used for the 2000 ms debounce.
     */
    public long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeadphonesUiUtils.applyLocale(this);

        setContentView(R.layout.activity_l_login);

        EventLogger.logItemView(this, LLoginActivity.class.getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.login));

        // The same tab color sets both the status bar and the toolbar background.
        int tabColor = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), tabColor);
        toolbar.setBackgroundColor(tabColor);

        // Fetched once for the stored account type and the closing logout check. The callbacks
        // fetch the instance again when they run.
        UserPreferences userPrefs = UserPreferences.getInstance(getApplicationContext());

        List<ListItem> accountTypeItems = new ArrayList<>();

        // The second check negates the first, so the list gets a single entry of type 0 or type 1.
        if (LocaleUtils.isChineseLocale()) {
            accountTypeItems.add(new SubtitledItem(0, CommonUtils.decodeBase64(""), ""));
        }

        if (!LocaleUtils.isChineseLocale()) {
            // The label is built by the anonymous object's toString. Each byte is the low 8 bits
            // of an unsigned right shift, and the bytes are decoded with the default charset.
            accountTypeItems.add(new SubtitledItem(1, new Object() {
                public int seed;

                @Override
                public String toString() {
                    byte[] buffer = new byte[6];
                    buffer[0] = (byte) (-904425114 >>> 21);
                    buffer[1] = (byte) (1527540951 >>> 19);
                    buffer[2] = (byte) (2045438724 >>> 24);
                    buffer[3] = (byte) (-1468079227 >>> 3);
                    buffer[4] = (byte) (-1827946466 >>> 19);
                    seed = 1251395026;
                    buffer[5] = (byte) (1251395026 >>> 12);
                    return new String(buffer);
                }
            }.toString(), ""));
        }

        // The getter below returns this live field, so the chooser reports later selections too,
        // not just the stored value.
        accountType = userPrefs.getAccountType();

        ViewDialogHelper.getInstance().bindDefaultChoice(this, findViewById(R.id.relativeAccountType), new SafeIntGetter() {
            @Override
            public int computeInt() {
                return LLoginActivity.this.accountType;
            }
        }, accountTypeItems, findViewById(R.id.textViewAccountTypeValue), new ItemCallback() {
            @Override
            public void onItemSelected(ListItem item) {
                // Stores the picked item's type and shows or hides the credential rows to match
                // it.
                LLoginActivity.this.accountType = item.getType();

                updateFieldsVisibility(); // Required since the type can change
            }
        });

        // Help buttons
        findViewById(R.id.buttonAccountHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the help URL with ACTION_VIEW. Any other type shows a cancellable
                // notice whose runnable sends a support email.
                if (LLoginActivity.this.accountType == 0) {
                    LLoginActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LicenseStrings.getHelpUrl())));
                } else {
                    String message = CommonUtils.decodeBase64("");
                    ViewDialogHelper.getInstance().showAlertWithCancel(LLoginActivity.this, getString(R.string.notice_alert_title), message, new Runnable() {
                        @Override
                        public void run() {
                            String subject = new Object() {
                                public int seed;

                                @Override
                                public String toString() {
                                    byte[] buffer = new byte[7];
                                    buffer[0] = (byte) (643392577 >>> 23);
                                    buffer[1] = (byte) (-1031002465 >>> 4);
                                    buffer[2] = (byte) (-2125214622 >>> 5);
                                    buffer[3] = (byte) (2103001981 >>> 14);
                                    buffer[4] = (byte) (1736530867 >>> 6);
                                    buffer[5] = (byte) (494996711 >>> 1);
                                    seed = -1294015420;
                                    buffer[6] = (byte) (-1294015420 >>> 23);
                                    return new String(buffer);
                                }
                            }.toString();

                            // The subject is built from byte values in the same way as the
                            // account-type label.
                            HeadphonesUiUtils.sendSupportEmail(LLoginActivity.this, true, subject);
                        }
                    }, true);
                }
            }
        });

        // Username
        ViewDialogHelper.getInstance().bindTextInput(findViewById(R.id.relativeAccountUsername), this, getString(R.string.account_username), new SafeStringGetter() {
            @Override
            public boolean isAvailable() {
                return false;
            }

            @Override
            public String computeString() {
                // Shows the stored username through its getter. Saving writes the field by
                // reflection, because setPrivateField is used instead of a setter.
                return UserPreferences.getInstance(LLoginActivity.this.getApplicationContext()).getLoginUsername();
            }
        }, new StringCallback() {
            @Override
            public void onStringValue(String value) { // Save setting
                UserPreferences userPreferences = UserPreferences.getInstance(LLoginActivity.this.getApplicationContext());
                // The username is trimmed before it is stored, under the field name from
                // getUsernameKey. setPrivateField swallows any failure, so savePreferences runs
                // either way.
                setPrivateField(userPreferences, getUsernameKey(), value.trim());
                userPreferences.savePreferences(LLoginActivity.this.getApplicationContext());
            }
        }, findViewById(R.id.textViewAccountUsernameValue));

        // Password
        ViewDialogHelper.getInstance().bindTextInput(findViewById(R.id.relativeAccountPassword), this, getString(R.string.password), new SafeStringGetter() {
            @Override
            public boolean isAvailable() {
                return false;
            }

            @Override
            public String computeString() {
                return UserPreferences.getInstance(LLoginActivity.this.getApplicationContext()).getLoginPassword();
            }
        }, new StringCallback() {
            @Override
            public void onStringValue(String value) { // Save setting
                UserPreferences userPreferences = UserPreferences.getInstance(LLoginActivity.this.getApplicationContext());
                // The password is stored untrimmed, unlike the username.
                setPrivateField(userPreferences, getPasswordKey(), value);
                userPreferences.savePreferences(LLoginActivity.this.getApplicationContext());
                updatePasswordMask(); // Required to re-compute
            }
        }, findViewById(R.id.textViewAccountPasswordValue));

        // Fills in the masked password once at start-up.
        updatePasswordMask();

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - LLoginActivity.this.lastClickTime < 2000) { // Debounce repeated clicks
                    return;
                }
                // For example, a click at 5000 ms blocks further clicks until 7000 ms.
                LLoginActivity.this.lastClickTime = System.currentTimeMillis();

                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

                // Reset the session
                setPrivateField(userPreferences, getSessionKey(), "");

                // Every accepted click first clears the session field in memory. Type 1 then shows
                // a notice, and type 0 a loading toast.
                if (LLoginActivity.this.accountType == 1) {
                    ViewDialogHelper.getInstance().showNotice(LLoginActivity.this, getString(R.string.not_supported_contact_support));
                } else if (LLoginActivity.this.accountType == 0) {
                    Toast.makeText(LLoginActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs in the runnable passed to showAlert.
                ViewDialogHelper.getInstance().showAlert(LLoginActivity.this, getString(R.string.notice_alert_title), getString(R.string.are_you_sure), new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

                        // Delete the session, username, and password
                        setPrivateField(userPreferences, getSessionKey(), "");
                        // All three fields are blanked before a single savePreferences call.
                        setPrivateField(userPreferences, getUsernameKey(), "");
                        setPrivateField(userPreferences, getPasswordKey(), "");

                        userPreferences.savePreferences(LLoginActivity.this.getApplicationContext());

                        // The logout button hides, then LSActivity opens with extra value 2 and
                        // this activity finishes.
                        findViewById(R.id.buttonLogout).setVisibility(View.GONE);

                        Intent tabIntent = new Intent(LLoginActivity.this, LSActivity.class);
                        tabIntent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 2);
                        LLoginActivity.this.startActivity(tabIntent);
                        finish();
                    }
                });
            }
        });

        // Hide the logout button when there is no session
        if (TextUtils.isEmpty(this.getPrivateField(userPrefs, getSessionKey(), ""))) {
            // getPrivateField falls back to "", so a session field that is missing or not a String
            // also hides logout.
            findViewById(R.id.buttonLogout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 16-byte name, each byte the low 8 bits of an unsigned right shift, decoded with the
     * default charset. It names the UserPreferences field that the password edit and logout write.
     */
    public static String getPasswordKey() {
        return new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] buffer = new byte[16];
                buffer[0] = (byte) (-617430074 >>> 22);
                buffer[1] = (byte) (1470641471 >>> 13);
                buffer[2] = (byte) (1334037191 >>> 1);
                buffer[3] = (byte) (-369704166 >>> 3);
                buffer[4] = (byte) (1989121790 >>> 4);
                buffer[5] = (byte) (-1539713659 >>> 10);
                buffer[6] = (byte) (1447999249 >>> 7);
                buffer[7] = (byte) (1952585536 >>> 24);
                buffer[8] = (byte) (-1471680937 >>> 23);
                buffer[9] = (byte) (1778125507 >>> 1);
                buffer[10] = (byte) (2057234375 >>> 9);
                buffer[11] = (byte) (947121576 >>> 16);
                buffer[12] = (byte) (-1950824480 >>> 19);
                buffer[13] = (byte) (-1913772586 >>> 21);
                buffer[14] = (byte) (-198206324 >>> 6);
                seed = -621749472;
                buffer[15] = (byte) (-621749472 >>> 3);
                return new String(buffer);
            }
        }.toString();
    }

    /**
     * Builds a 13-byte name in the same way. It names the session field that login and logout
     * clear and that onCreate reads to decide whether logout shows.
     */
    public static String getSessionKey() {
        return new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] buffer = new byte[13];
                buffer[0] = (byte) (-1537738317 >>> 2);
                buffer[1] = (byte) (1633694981 >>> 2);
                buffer[2] = (byte) (298239777 >>> 9);
                buffer[3] = (byte) (-1114797707 >>> 18);
                buffer[4] = (byte) (-378769456 >>> 8);
                buffer[5] = (byte) (-1259426873 >>> 13);
                buffer[6] = (byte) (1213965283 >>> 14);
                buffer[7] = (byte) (-1365424656 >>> 21);
                buffer[8] = (byte) (-1544436401 >>> 4);
                buffer[9] = (byte) (-824280820 >>> 17);
                buffer[10] = (byte) (-571418772 >>> 9);
                buffer[11] = (byte) (-1256040082 >>> 6);
                seed = 863129940;
                buffer[12] = (byte) (863129940 >>> 19);
                return new String(buffer);
            }
        }.toString();
    }

    /**
     * Builds a 16-byte name in the same way. It names the field that the username edit and logout
     * write.
     */
    public static String getUsernameKey() {
        return new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] buffer = new byte[16];
                buffer[0] = (byte) (1840431880 >>> 18);
                buffer[1] = (byte) (101990795 >>> 8);
                buffer[2] = (byte) (-1344557953 >>> 5);
                buffer[3] = (byte) (-887567724 >>> 19);
                buffer[4] = (byte) (126835935 >>> 1);
                buffer[5] = (byte) (2140644268 >>> 3);
                buffer[6] = (byte) (1030607110 >>> 13);
                buffer[7] = (byte) (-445363195 >>> 16);
                buffer[8] = (byte) (-675253077 >>> 1);
                buffer[9] = (byte) (1939685024 >>> 19);
                buffer[10] = (byte) (-1289053676 >>> 19);
                buffer[11] = (byte) (-1590074001 >>> 15);
                buffer[12] = (byte) (464548291 >>> 22);
                buffer[13] = (byte) (1831924502 >>> 15);
                buffer[14] = (byte) (-307945886 >>> 21);
                seed = -1296716557;
                buffer[15] = (byte) (-1296716557 >>> 23);
                return new String(buffer);
            }
        }.toString();
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses. Any
     * exception, or a value that is not a String, returns defValue.
     */
    public final String getPrivateField(Object object, String key, String defValue) {
        try {
            Field f = object.getClass().getDeclaredField(key);
            f.setAccessible(true);
            Object o = f.get(object);
            return o instanceof String ? (String) o : defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Shows one asterisk per stored password character, so a 6-character password appears as
     * ******. An empty password gives an empty text.
     */
    public final void updatePasswordMask() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        final int length = userPreferences.getLoginPassword().length();

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i += 1) builder.append("*");

        TextView view = findViewById(R.id.textViewAccountPasswordValue);
        final String text = builder.toString();

        // setText is posted to the view's message queue rather than called directly.
        view.post(new Runnable() {
            @Override
            public void run() {
        view.setText(text);}
        });
    }

    /**
     * Uses the same lookup as getPrivateField. Any exception, such as a missing field or a value
     * of the wrong type, is swallowed and the object is left unchanged.
     */
    public final void setPrivateField(Object object, String key, Object value) {
        try {
            Field f = object.getClass().getDeclaredField(key);
            f.setAccessible(true);
            f.set(object, value);
        } catch (Exception e) {
        }
    }

    /**
     * Type 1 hides both credential rows with their dividers. Any other type shows them.
     */
    public final void updateFieldsVisibility() {
        if (this.accountType == 1) {
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAccountUsername), View.GONE);
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAccountPassword), View.GONE);
        } else {
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAccountUsername), View.VISIBLE);
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAccountPassword), View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and returns true. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
