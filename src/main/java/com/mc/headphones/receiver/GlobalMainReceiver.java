/*
 * Receives the app's global preference-update broadcast and applies one change to UserPreferences
 * chosen by the 'type' string extra. After own-intent filtering and the action check, it returns
 * early while ApplicationMC.ignoreSaveGlobal is set, then dispatches on type, saves preferences
 * unless skipSave is true, and finally broadcasts the optional callback action so the sender
 * learns the update was handled. An unrecognised type changes nothing but still reaches the save
 * and callback steps.
 */
package com.mc.headphones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import app.tables2.LicenseStrings;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import java.util.Map;

import app.util.CommonUtils;

public class GlobalMainReceiver extends BroadcastReceiver {

    public static final String TAG = "GlobalMainReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that CommonUtils does not treat as the app's own are dropped before anything is
        // read.
        if(CommonUtils.isNotOwnIntent(intent)) {
            return;
        }

        if(intent.getAction() != null && intent.getAction().equals(LicenseStrings.globalAction)){
            String type = intent.getStringExtra("type");

            // Normalising null to an empty string lets the equals chain below run without null
            // checks; an empty type matches no branch.
            if(type == null){
                type = "";
            }

            // While this flag is set nothing is applied, saved or called back.
            if(ApplicationMC.ignoreSaveGlobal){
                CommonUtils.logMessage(context, TAG, "com.mc.miband.global2SavePreferencesPartial - ignoreSaveGlobal");
                return;
            }

            UserPreferences mUserPreferences = UserPreferences.getInstance(context);
            if (mUserPreferences == null) {
                return;
            }

            // Defaults to false, so a sender must opt out of saving explicitly.
            boolean skipSave = intent.getBooleanExtra("skipSave", false);

            if(type.equals("40f4391f-1ad5-43e5-95e1-73dab50462ca")) {
                boolean wakeUpEnabled = intent.getBooleanExtra("wakeUpEnabled", false);
                mUserPreferences.setWakeUpEnabled(wakeUpEnabled);
            } else if(type.equals("ac297f5f-7359-43e3-8205-a31e789edccf")) {
                String reminderId = intent.getStringExtra("reminderId");
                Reminder reminder = intent.getParcelableExtra("reminder");

                // Returning here, or on an unknown reminderId below, skips both the save and the
                // callback.
                if(reminder == null) {
                    return;
                }

                Map<String, Reminder> allReminders = UserPreferences.getInstance(context).getReminders();
                Reminder originalReminder = allReminders.get(reminderId);

                if(originalReminder == null) {
                    return;
                }

                // Copies the received reminder's fields onto the stored instance in place: write
                // to a Parcel, rewind to position 0 so reading starts at the first field, then
                // read back; the map keeps the same object, which the save below persists.
                Parcel parcelableReminder = Parcel.obtain();
                reminder.writeToParcel(parcelableReminder, 0);
                parcelableReminder.setDataPosition(0);

                originalReminder.readFromParcel(parcelableReminder);
                parcelableReminder.recycle();
            } else if(type.equals("772c4923-1234-48a3-8d59-0330163da0ec")) {
                // Missing extras fall back to timer 0, expiry 0L and disabled true.
                CountdownTimer countdownTimer =CountdownTimer.loadFor(context, intent.getIntExtra("timerID", 0));
                countdownTimer.setExpiryTime(intent.getLongExtra("nextTime", 0L));
                countdownTimer.setDisabled(intent.getBooleanExtra("disabled", true));
                CommonUtils.sendActionBroadcast(context, "17d98c7f-afaf-422d-95f0-4e25a839980b");

            } else if(type.equals("6cd0b0a0-a6bb-40eb-9a30-a413682be14c")) {
                // Mode defaults to 0 when absent; the action sent next is the same one
                // FireReceiver sends after a mode change.
                mUserPreferences.setMode(intent.getIntExtra("mode", 0));
                CommonUtils.sendActionBroadcast(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
            } else if(type.equals("136ec910-99f1-476f-b30f-faf588e490f4")) {
                 intent.getBooleanExtra("mode", false);
            } else if(type.equals("fd21ad11-63b6-4519-914b-440eb7c2440e")) {
                String internal1 = intent.getStringExtra("internal1");
                if(internal1 != null){
                    mUserPreferences.setInternalValue(internal1);
                }
            } else if(type.equals("6c676a4a-e565-49cf-b499-53f2e046f5fe")) {
                // The -1 default means a missing id is skipped by the > -1 check; deletion goes
                // through ReminderRepository.deleteById rather than UserPreferences.
                int reminderId = intent.getIntExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", -1);
                if(reminderId > -1) {
                    ReminderRepository.INSTANCE.deleteById(reminderId);
                }
            }

            if(!skipSave) {
                mUserPreferences.savePreferences(context);
            }

            // The callback is whatever action name the sender supplied, and it is sent only after
            // any save has run.
            String callback = intent.getStringExtra("8e73ec14-53b0-48ad-8243-5a672a51d269");

            if(callback != null){
                CommonUtils.sendActionBroadcast(context, callback);
            }
        }
    }
}
