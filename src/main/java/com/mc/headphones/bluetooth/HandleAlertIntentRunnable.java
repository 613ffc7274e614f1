/*
 * Posts an alert described by an intent. A parcelled NotificationRule under "app" is posted in the
 * background, and it takes its status-bar notification from the notification service when that
 * service returns one for the rule's wear index. Without a rule, a non-empty serialized
 * DeviceSettings under "customVibration" is turned into a rule and posted directly. With neither
 * extra, nothing is posted.
 */
package com.mc.headphones.bluetooth;

import android.content.Intent;

import com.mc.headphones.NotificationService;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import app.headphones.engine.NotificationHelper;

// === HandleAlertIntentRunnable ===
final class HandleAlertIntentRunnable implements Runnable {
  private final CommandReceiver outer;
  private final Intent intent;

  HandleAlertIntentRunnable(CommandReceiver outer, Intent intent) {
    this.outer = outer;
    this.intent = intent;
  }

  @Override
  public void run() {
    intent.getBooleanExtra("workoutNotification", false);
    // The "allowSameTask" flag defaults to false and is passed as the last argument of the
    // background post.
    boolean singleAlert = intent.getBooleanExtra("allowSameTask", false);
    NotificationRule notificationRule = (NotificationRule) intent.getParcelableExtra("app");

    if (notificationRule != null) {
      notificationRule.getPackageName();
    }

    if (notificationRule != null) {
      if (NotificationService.getInstance() != null) {
        UserPreferences.getInstance(outer.service.getApplicationContext());
        NotificationRule rule =
            NotificationService.getInstance().takeNotification(notificationRule.getWearIndex(), true);
        // The rule taken from the service only lends its status-bar notification. When none is
        // returned, the original rule is posted without one.
        if (rule != null) {
          notificationRule.setStatusBarNotification(rule.getStatusBarNotification());
        }
      }
      NotificationHelper.getInstance().postNotificationInBackground(
          BaseService.getNotifier(outer.service), notificationRule, singleAlert);
    } else {
      DeviceSettings customVibration =
          (DeviceSettings) intent.getSerializableExtra("customVibration");
      if (customVibration != null && !customVibration.isEmpty()) {
        notificationRule = customVibration.toNotificationRule(false);
        NotificationHelper.getInstance().postNotification(
            BaseService.getNotifier(outer.service), notificationRule);
      }
    }
  }
}
