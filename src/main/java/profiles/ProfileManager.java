package profiles;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import app.entities.BackupProfile;
import app.settings2.ProfileDao;
import app.util.CommonUtils;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Profile actions of the drawer, the service, the profile tile and the notification button. Each
 * one works on the stored row, so settings saved since a list was built are kept.
 */
public class ProfileManager {

    /**
     * Makes the profile the only active one and its preferences the current ones, then saves
     * them so the service side gets them too.
     */
    public static void activate(Context context, UserPreferences preferences, BackupProfile profile) {
        BackupProfile stored = stored(profile);
        ReminderRepository.INSTANCE.enable(stored);
        UserPreferences activated = UserPreferences.applyBackupProfile(stored);
        if (activated != null) {
            activated.savePreferences(context);
        }
    }

    public static void applyProfile(Context context, UserPreferences preferences, BackupProfile profile) {
        activate(context, preferences, profile);
    }

    /**
     * Activates the profile after the active one among the current headset's profiles.
     */
    public static void switchToNextProfile(Context context) {
        List<BackupProfile> profiles = (List<BackupProfile>) ReminderRepository.INSTANCE.getAllForUser();
        if (profiles.isEmpty()) {
            return;
        }

        int current = -1;
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).active) {
                current = i;
            }
        }

        BackupProfile next = profiles.get((current + 1) % profiles.size());
        if (next.active) {
            return;
        }
        activate(context, UserPreferences.getInstance(context), next);
    }

    /**
     * The notification's profile button: next profile.
     */
    public static void apply(Context context) {
        switchToNextProfile(context.getApplicationContext());
    }

    public static BackupProfile findProfile(String name) {
        return ReminderRepository.INSTANCE.findByName(name);
    }

    public static boolean nameAvailable(UserPreferences preferences, String name) {
        return name != null && !TextUtils.isEmpty(name.trim()) && !ReminderRepository.INSTANCE.existsByName(name);
    }

    /**
     * Stores an inactive copy of the profile under the new name.
     */
    public static void duplicate(Context context, UserPreferences preferences, BackupProfile profile, String name) {
        BackupProfile source = stored(profile);
        BackupProfile copy = new BackupProfile();
        copy.name = name;
        copy.icon = source.icon;
        copy.watchName = source.watchName;
        copy.watchMAC = source.watchMAC;
        copy.order = source.order;
        copy.watchType = source.watchType;
        copy.info = source.info;
        copy.data = source.data != null ? source.data : preferences;
        copy.active = false;
        NotifyDb.getInstance().profileDao().insert(copy);
    }

    /**
     * Stores the current preferences (and with them the current headset) in the profile.
     */
    public static void saveCurrentSettings(Context context, UserPreferences preferences, BackupProfile profile) {
        BackupProfile stored = stored(profile);
        stored.data = preferences;
        ReminderRepository.INSTANCE.refresh(stored);
    }

    public static void remove(Context context, UserPreferences preferences, BackupProfile profile) {
        NotifyDb.getInstance().profileDao().delete(profile);
    }

    public static void rename(Context context, UserPreferences preferences, BackupProfile profile, String name) {
        BackupProfile stored = stored(profile);
        stored.name = name;
        NotifyDb.getInstance().profileDao().insert(stored);
    }

    public static void moveUp(Context context, UserPreferences preferences, BackupProfile profile) {
        move(profile, -1);
    }

    public static void moveDown(Context context, UserPreferences preferences, BackupProfile profile) {
        move(profile, 1);
    }

    public static void setCustomIcon(Context context, UserPreferences preferences, int profileId, String iconPath) {
        BackupProfile stored = NotifyDb.getInstance().profileDao().get(profileId);
        if (stored == null) {
            return;
        }
        stored.icon = iconPath;
        NotifyDb.getInstance().profileDao().insert(stored);
    }

    /**
     * Tells the screens, the tile and the notification that the profiles changed.
     */
    public static void reload(Context context) {
        CommonUtils.sendActionBroadcast(context.getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
    }

    /**
     * The drawer row that holds the profile in its tag: the view itself or one of its parents.
     */
    public static View findItemView(View view) {
        while (view != null && !(view.getTag() instanceof BackupProfile)) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return view;
    }

    public static String getCurrentMac(UserPreferences preferences) {
        return preferences.getDeviceAddress();
    }

    private static BackupProfile stored(BackupProfile profile) {
        BackupProfile stored = NotifyDb.getInstance().profileDao().get(profile.id);
        return stored != null ? stored : profile;
    }

    /**
     * Moves the profile one place among the profiles of its headset, in the order the drawer
     * shows them (highest order first), and numbers that group again.
     */
    private static void move(BackupProfile profile, int step) {
        ProfileDao dao = NotifyDb.getInstance().profileDao();
        List<BackupProfile> all = dao.getAll();
        BackupProfile current = null;
        for (BackupProfile p : all) {
            if (p.id == profile.id) {
                current = p;
            }
        }
        if (current == null) {
            return;
        }

        List<BackupProfile> group = new ArrayList<BackupProfile>();
        for (BackupProfile p : all) {
            if (TextUtils.equals(p.watchMAC, current.watchMAC)) {
                group.add(p);
            }
        }

        int index = group.indexOf(current);
        int other = index + step;
        if (other < 0 || other >= group.size()) {
            return;
        }

        Collections.swap(group, index, other);
        for (int i = 0; i < group.size(); i++) {
            BackupProfile p = group.get(i);
            int order = group.size() - i;
            if (p.order != order) {
                p.order = order;
                dao.insert(p);
            }
        }
    }
}
