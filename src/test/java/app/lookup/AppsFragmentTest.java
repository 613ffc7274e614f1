/*
 * Drives the main screen's app rule list and the app picker under Robolectric, with two fake
 * installed packages of which only Mail starts with a saved rule. The rule-list test taps Mail's
 * row to check the editor launch, then disables the rule from the long-press menu and checks both
 * the stored rule and the row text. The picker tests pick or search the installed apps, and the
 * picked result is handed to a fresh main screen, which must open the editor with the new rule.
 * Every test relies on setUp having saved preferences before any screen is built.
 */
package app.lookup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mc.headphones.R;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.AddAppActivity;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.ScreenTestSupport;
import com.mc.headphones.ui.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lookup2.AppSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mc.headphones.AppTestSupport.waitFor;

/** The app rule list and adding an app on the main screen's Apps tab. */
@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {

    /**
     * Both packages are registered by install, but only MAIL gets a rule in setUp, so CHAT is the
     * one the picker can offer as a new app.
     */
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset comes first so the package manager and the preferences saved below start from
        // a fresh application.
        app = ScreenTestSupport.resetApp();
        install(MAIL, "Mail");
        install(CHAT, "Chat");

        // Preferences are filled and saved before any activity starts, so the screens read them
        // when they load; Mail's rule is filled with its app defaults first.
        UserPreferences preferences = new UserPreferences(app, false);
        preferences.setDevice("AA:BB:CC:DD:EE:01", "Buds", true);
        NotificationRule mail = new NotificationRule(MAIL);
        mail.applyAppDefaults(app);
        preferences.addNotificationRule(mail);
        preferences.savePreferences(app);
    }

    /**
     * Registers a package with Robolectric's package manager; the label is set as a non-localized
     * string, so it reads back exactly as given without any resources.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the first child whose appName text equals the label, or null when no row matches
     * yet, as before the list has loaded; children without an appName view are skipped.
     */
    private View rowFor(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.appName);
            if (name != null && label.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // Each rule is a row; a tap opens the rule editor (10001); disabling from the long-press
    // menu is saved and shown.
    @Test
    public void ruleRowsOpenEditorAndCanBeDisabled() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup list = activity.findViewById(R.id.containerAppsList);
        assertTrue(waitFor(() -> rowFor(list, "Mail") != null, 15000));
        // Drains every activity start already queued, so the next read returns the one caused by
        // the tap below.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }

        View mail = rowFor(list, "Mail");
        mail.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsActivity.createIntent(app).getComponent(), editor.intent.getComponent());
        assertEquals(10001, editor.requestCode);
        assertNotNull(editor.intent.getStringExtra("app"));

        // The list reloads at most every 500 ms (wall clock).
        Thread.sleep(510);
        // Also advances the main looper's own clock by the same amount, so work posted with a
        // delay gets to run.
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        mail.performLongClick();
        // Position 1 of the long-press menu is taken as the disable action, which the assertions
        // below check.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        actions.performItemClick(actions.getAdapter().getView(1, null, actions), 1, 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        // reload reads the stored preferences, so this proves the change was saved and not only
        // shown.
        assertTrue(UserPreferences.reload(app).getAppRule(MAIL).isDisabled());
        // The row is looked up again on each poll because the list may rebuild its rows after the
        // change.
        assertTrue(waitFor(() -> activity.getString(R.string.disabled).equals(
                ((TextView) rowFor(list, "Mail").findViewById(R.id.appDetails)).getText().toString()), 15000));
    }

    // The picker lists installed apps; the picked one comes back as a new rule and opens in
    // the rule editor as new.
    @Test
    public void pickedAppOpensAsNewRule() throws Exception {
        final AddAppActivity picker = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        final RecyclerView apps = picker.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> picker.adapter.getItemCount() > 0, 15000));
        // Stays -1 if the picker did not list CHAT.
        int chat = -1;
        for (int i = 0; i < picker.adapter.items.size(); i++) {
            if (CHAT.equals(picker.adapter.items.get(i).getPackageName())) {
                chat = i;
            }
        }
        assertTrue(chat >= 0);
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; the 4000-pixel height leaves room for the
        // rows.
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 4000);
        apps.findViewHolderForAdapterPosition(chat).itemView.findViewById(R.id.view).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        NotificationRule rule = result.getParcelableExtra("app");
        assertEquals(CHAT, rule.getPackageName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        // Handing the picker's result intent to a fresh main screen with request code 10121 and
        // RESULT_OK is what makes it start the editor checked below.
        activity.onActivityResult(10121, Activity.RESULT_OK, result);
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsActivity.createIntent(app).getComponent(), editor.intent.getComponent());
        assertTrue(editor.intent.getBooleanExtra("isNew", false));
        // The editor's "app" extra is a key, resolved through getSettingByKey to the rule the main
        // screen stored for it.
        NotificationRule handed = (NotificationRule) UserPreferences.getInstance(app)
                .getSettingByKey(editor.intent.getStringExtra("app"));
        assertEquals(CHAT, handed.getPackageName());
    }

    // The picker's search keeps only matching labels and leaves out the built-in generic entry.
    @Test
    public void searchFiltersInstalledApps() throws Exception {
        final AddAppActivity picker = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        assertTrue(waitFor(() -> picker.adapter.getItemCount() > 0, 15000));

        picker.searchBox.setText("cha");
        // Advances the looper so work posted after the text change runs before the count is
        // polled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(waitFor(() -> picker.adapter.getItemCount() == 1, 15000));

        assertEquals(CHAT, picker.adapter.items.get(0).getPackageName());
    }
}
