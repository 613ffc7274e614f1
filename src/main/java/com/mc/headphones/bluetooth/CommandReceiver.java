/*
 * Receives command broadcasts for a running BaseService and turns each recognised action string
 * into a task. Intents that CommonUtils.isNotOwnIntent rejects are dropped first, then the action
 * is compared against each constant in order, and the first match picks the task. A preferences
 * update and parts of the test-message and reminder actions run inline in onReceive. All other
 * work is built as a Runnable that takes this receiver and runs on a new thread. Unmatched actions
 * leave the task null, so nothing runs.
 */
package com.mc.headphones.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tables2.LicenseStrings;

import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.Reminder;

import app.util.CommonUtils;

public class CommandReceiver extends BroadcastReceiver {
	/**
	 * Set once in the constructor; the task constructors below receive this receiver rather than
	 * the service itself.
	 */
	public final BaseService service;

	public CommandReceiver(BaseService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Filtering happens before any action is read, so a rejected intent never reaches the
		// action comparisons.
		if (CommonUtils.isNotOwnIntent(intent))
			return;
		// Only the branches that assign this produce background work; a null value at the end
		// means nothing is started.
		Runnable task = null;
		// This branch does its work on the receiving thread and leaves task null, so no background
		// thread follows.
		if (intent.getAction().equals("96cee6ec-9615-486f-a1c8-d2c2b91a30a9")) {

			try {
				UserPreferences.getInstance(service.getApplicationContext());
				// A missing extra is turned into an exception so that it follows the same recovery
				// path as any other failure.
				UserPreferences updatedPreferences = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
				if (updatedPreferences == null)
					throw new Exception("invalid userPreferences");

				// Replaces the shared preferences instance with the copy unparceled from the
				// intent.
				UserPreferences.setInstance(updatedPreferences);

			} catch (Exception e) {
				// On any failure, the state is reloaded from the context so that UserPreferences
				// still has a usable instance.
				CommonUtils.uploadLog("BaseService - UPDATE_USERPREFERENCES_SERVICE = null");
				UserPreferences.reload(context);
			}
			// Sent after both the success path and the failure path, so listeners are notified
			// either way.
			CommonUtils.sendActionBroadcast(service.getApplicationContext(), "ca75d606-c890-410f-ad36-894502d870bd");


		} else if (intent.getAction().equals("f2fdb19c-3f9b-493e-9d3d-7596cb134017")) {
			task = new ConnectionInitRunnable(this, intent);
		} else if (intent.getAction().equals("25e2dc3e-a50e-422d-bd2b-0006e4e5c992")) {
			task = new HandleAlertIntentRunnable(this, intent);
		} else if (intent.getAction().equals("7c0b7c66-a145-4610-b988-bc2a1c1879bf")) {
			task = new ParcelableCheckRunnable(this, intent);
		} else if (intent.getAction().equals("9054be3e-a621-4d06-ad21-3a2203340c6a")) {
			task = new ManagerStopRunnable(this);
		} else if (intent.getAction().equals("5533acf8-a035-45c2-bd70-ed7546552523")) {
			task = new IntentCommandRunnable(this, intent);
		} else if (intent.getAction().equals("48719a3b-c475-45d0-b9f0-608369ff9891")) {
			task = new StopServiceRunnable(this);
		} else if (intent.getAction().equals("c8de6438-206e-4dc7-83ba-e402c7a1d2b4")) {
			// The extra can be null; it is passed to the task unchanged.
			String testMessageValue = intent.getStringExtra("pattern");
			// Before the test message is handled, any backup task is cancelled and the notifier's
			// pendingTime is zeroed; each step is skipped when its getter returns null.
			if(BaseService.getBackupTask(service) != null)
				BaseService.getBackupTask(service).cancel(true);
			if(BaseService.getNotifier(service) != null)
				BaseService.getNotifier(service).pendingTime = 0;

			task = new HandleMessageRunnable(this, testMessageValue);
		} else if(intent.getAction().equals("10661422-608e-4bfb-834b-d81444406c6c")){
			task = new EnablePreferenceRunnable(this);
		} else if(intent.getAction().equals("4148cf14-f03e-4f27-916c-9cd4d404ef50")){
			task = new ScheduleWakeUpRunnable(this, intent);
		} else if(intent.getAction().equals("42ab80f8-ab82-48eb-b584-4db2f4f6a3a3")){
			task = new ServiceStarter(this);
		} else if(intent.getAction().equals("377ac2ff-1a6d-4d00-a78e-f3742684f03b")){
			String value = intent.getStringExtra("name");
			task = new StringActionRunnable(this, value);
		} else if (intent.getAction().equals("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a")) {
			String reminderID = intent.getStringExtra("reminderID");
			// Both flags default to false, so an intent without them removes nothing and passes
			// false to the task.
			boolean removed = intent.getBooleanExtra("removed", false);
			boolean value = intent.getBooleanExtra("userPresence", false);
			if(removed){
				int ID = intent.getIntExtra("reminderNativeID", -1);
				int altID = intent.getIntExtra("reminderNativeIDAlt", 0);
				// The removal runs synchronously here, before any task starts, using the reminder
				// found under reminderID in the preferences' reminder map.
				UserPreferences preferences = UserPreferences.getInstance(service.getApplicationContext());
				preferences.removeReminder((Reminder) preferences.getReminders().get(reminderID));
			}
			// Without a reminderID no task is created, although the removal above may already have
			// run.
			if(reminderID != null) {
				task = new StringFlagRunnable(this, reminderID, value);
			}
		} else if (intent.getAction().equals("d96bf359-490b-4034-8d93-4d27a0913ce3")) {
			task = new TimerDisableRunnable(this, intent);
		} else if (intent.getAction().equals("12513efb-6845-48f8-96b0-40bcef730544")) {
			task = new FlagApplyRunnable(this, intent);
		} else if (intent.getAction().equals("443f1e10-f085-497e-aa05-ff264ee8c979")) {
			task = new PreferenceFlagRunnable(this, intent);
		} else if (intent.getAction().equals("4b24bdbb-d70f-45c0-8425-6b90cdd1816f")) {
			task = new ResetStateRunnable(this);
		} else if (intent.getAction().equals(LicenseStrings.proCheckResetAction)) {
			task = new ProCheckResetRunnable(this);
		} else if (intent.getAction().equals(LicenseStrings.contextAction)) {
			task = new ContextActionRunnable(this);
		} else if (intent.getAction().equals("825bec5e-453d-449d-920c-f93f26e81d44") || intent.getAction().equals("7920dfc5-f412-43aa-a0cb-8514c9b2693a")) {
			task = new LatchCountDownRunnable(this);
		} else if (intent.getAction().equals("ff5d27a4-a16d-4c21-aa4a-33b2db33fc74")) {
			task = new DelayedWorkRunnable(this, context);
		} else if (intent.getAction().equals("fe869e72-bf00-4250-b387-d140ffaf891f")) {
			task = new ExtraWorkRunnable(this, intent, context);
		} else if (intent.getAction().equals("b4524645-cbeb-443b-baf7-77e2aa17bf02")) {
			task = new TitledMessageRunnable(this, intent);
		} else if (intent.getAction().equals("2666bb07-d535-4500-b528-700ffb0eab36")) {
			task = new TimerSaveRunnable(this, intent);
		} else if (intent.getAction().equals("0941dae2-4232-43e2-892f-98c94124cf8e")) {
			task = new TimerRemoveRunnable(this, intent);
		} else if (intent.getAction().equals("a0014b55-271c-4227-95f1-2930d4c0641d")) {
			task = new DelayedConfigRunnable(this, intent);
		} else if (intent.getAction().equals("3274c811-0477-444d-be23-e8e7dae06ec4")) {
			task = new OptionalServiceStopRunnable(this);
		} else if (intent.getAction().equals("ebf80051-bb70-4fab-b4f8-544cd12f22ef")) {
			task = new PresenceRunnable(this, intent);
		} else if (intent.getAction().equals("c7861a51-819e-4c92-8d1b-ca2d96575f2a")) {
			task = new AutoBackupRestoreRunnable(this);
		} else if (intent.getAction().equals("da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4")) {
			task = new ClearStateRunnable(this);
		} else if (intent.getAction().equals("44bab626-d864-4f39-982f-c458fcd3a854")) {
			task = new ShowMessageRunnable(this, intent);
		} else if (intent.getAction().equals("a13743ed-3bed-4dc0-b8b1-6eba038f4606")) {
			task = new CheckLicenseRunnable(this);
		} else if (intent.getAction().equals("5e99213c-085d-4359-bc2a-9337d6820748")) {
			task = new VerifyLicenseRunnable(this);
		} else if (intent.getAction().equals("8d055475-0959-4f27-9b1d-3539a2313c64")) {
			task = new SetFlagRunnable(this);
		} else if (intent.getAction().equals("2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7")) {
			task = new ServiceContextRunnable(this);
		} else if (intent.getAction().equals("46166f65-e183-4aae-9228-95d93da98722")) {
			task = new StatusBroadcaster(this);
		} else if (intent.getAction().equals("2eba594a-4628-4fea-961a-21afcea79e3a")) {
			task = new MessageDisplayRunnable(this, intent);
		} else if (intent.getAction().equals("57914e43-3b97-4cca-a402-30dd1bd459dd")) {
			task = new EventDispatchRunnable(this, intent);
		} else if (intent.getAction().equals("178f2106-1ffa-11e9-ab14-d663bd873d93")) {
			task = new ClearFieldsRunnable(this);
		} else if (intent.getAction().equals("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7")) {
			task = new IntArrayDispatchRunnable(this, intent);
		} else if (intent.getAction().equals("3d73c383-023a-448b-a451-30a04647fa2c")) {
			task = new ServiceActionRunnable(this);
		} else if (intent.getAction().equals("18e6481c-b20e-4979-af0e-dd6d827a8e8e")) {
			task = new RingerModeRunnable(this, intent);
		} else if (intent.getAction().equals("f5c6afcd-ad13-4376-9161-b4c242040859")) {
			task = new StateBroadcastRunnable(this);
		} else if (intent.getAction().equals("ce35fc4d-b361-4c67-8e0a-0f0957414070")) {
			task = new ThreadStartRunnable(this, intent);
		} else if (intent.getAction().equals("97a6410c-8769-4915-89dc-728bf7cd50ef")) {
			task = new ReminderAlarmRunnable(this, intent);
		} else if (intent.getAction().equals("7d4b8f65-0f13-40c9-a358-4b5022ee24c4")) {
			task = new ReminderCancelRunnable(this, intent);
		} else if (intent.getAction().equals("a8405c7c-e049-416c-89ae-51c1982b50aa")) {
			task = new PreferenceBroadcastRunnable(this, context, intent);
		} else if (intent.getAction().equals("5aa6b1fa-7604-4ec8-ba36-a54fbd842290")) {
			task = new ApplicationEnableRunnable(this);
		} else if (intent.getAction().equals("429bd5f8-16c0-42a0-bbd9-d049bcd83e58")) {
			task = new CounterResetRunnable(this);
		} else if (intent.getAction().equals("17346cb6-3627-4b28-8a14-0ffbfa1a01e1")) {
			task = new CommandDispatchRunnable(this, intent);
		} else if (intent.getAction().equals("fd6db777-2167-4d07-b4b8-8ee5a209e803")) {
			task = new DbRequestRunnable(this, intent);
		} else if (intent.getAction().equals("75785c74-c6d4-44b4-82f1-a70f483fecf6")) {
			// Builds the same task type as the branch for ClearStateRunnable above, under a
			// different action.
			task = new ClearStateRunnable(this);
		} else if (intent.getAction().equals("2ca92a35-8a87-44df-9557-079a0860d60d")) {
			// Builds the same task type as the earlier PreferenceFlagRunnable branch, under a
			// different action.
			task = new PreferenceFlagRunnable(this, intent);
		}
		// Each broadcast gets its own thread, so tasks from successive broadcasts may overlap. The
		// task is wrapped together with this receiver in RunThenRefreshRunnable.
		if(task != null)
			new Thread(new RunThenRefreshRunnable(this, task)).start();
	}


}
