/*
 * Dispatches a notifier command from intent extras and does nothing when the service has no
 * notifier. An optional reset, followed by an update with 0 and 100, runs first. Then exactly one
 * branch runs: a forced schedule, a resend, a forced sync schedule, or a plain schedule of an
 * optional rule.
 */
package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.tables2.LicenseStrings;

import com.mc.headphones.model.NotificationRule;

// === IntentCommandRunnable ===
final class IntentCommandRunnable implements Runnable {
  private final CommandReceiver outer;
  private final Intent intent;

  IntentCommandRunnable(CommandReceiver outer, Intent intent) {
    this.outer = outer;
    this.intent = intent;
  }

  @Override
  public void run() {
    if (BaseService.getNotifier(outer.service) == null) {
      return;
    }
    boolean ended = intent.getBooleanExtra("68a55de7-f89d-4598-80f9-d769864599cd", false);
    if (ended) {
      BaseService.getNotifier(outer.service).reset();
      BaseService.getNotifier(outer.service).update(0, 100);
    }

    // The "force" branch takes precedence over the later checks. Within it, "call" resets the
    // notifier and "forceReminders" retries a pending reminder, both before the forced schedule.
    if (intent.getBooleanExtra("force", false)) {
      if (intent.getBooleanExtra("call", false)) {
        BaseService.getNotifier(outer.service).reset();
      }

      if (intent.getBooleanExtra("forceReminders", false)) {
        outer.service.retryPendingReminder();
      }
      BaseService.getNotifier(outer.service).scheduleAction(null, true, false);
    } else if (intent.getBooleanExtra("52c7a3e3-620c-4eef-9d83-ad98b4422924", false)) {
      BaseService.getNotifier(outer.service).resend();
    } else if (LicenseStrings.forceSyncValue.equals(
        intent.getStringExtra("98945144-efa2-416f-81bd-f51f4477a562"))) {
      BaseService.getNotifier(outer.service).scheduleAction(null, true, false);
    } else {
      // A missing extra gives a null rule. scheduleAction then gets false and true, the reverse of
      // the flags used by the forced branches.
      NotificationRule abSignal =
          intent.getSerializableExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590") != null
              ? (NotificationRule)
                  intent.getSerializableExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590")
              : null;
      BaseService.getNotifier(outer.service).scheduleAction(abSignal, false, true);
    }
  }
}
