/*
 * Builds a help screen whose server-fed sections (recent bugs, help topics, support queue,
 * translation contributors) are filled from one JSON request started in onCreate, while local
 * buttons open support, web pages, settings and a notification self-check. The request runs
 * asynchronously. Its success handler parses the body with Gson into HelpData and posts all view
 * updates to the main thread. The self-check posts a test notification and counts on a broadcast,
 * received by selfCheckReceiver, to count down a shared CountDownLatch before a background
 * thread's two-second wait ends. The receiver is only registered between onResume and onPause.
 */
package com.mc.headphones.ui.help;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.tables2.LicenseStrings;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mc.headphones.R;
import com.mc.headphones.helper.LogReportSender;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.license2.LocaleUtils;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import androidx.core.app.NotificationCompat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import crashlog.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HelpCenterActivity extends AppCompatActivity
{

	/**
	 * These containers are filled only from the help data success handler. bugsContainer can be
	 * detached from its parent when the response lists no recent bugs.
	 */
	private ViewGroup supportQueueContainer;
	private ViewGroup tagsContainer;
	private ViewGroup bugsContainer;
	private ViewGroup translateContributorsContainer;
	private ViewGroup resultsContainer;

	/**
	 * Set from the "translateContributors" extra. While true, the first data load shows every
	 * contributor row and scrolls to the translation section, then the flag is cleared.
	 */
	private boolean translateContributorsRequested;
	/**
	 * Latch of the latest self-check. The receiver counts it down, and the waiting thread treats a
	 * count still above zero after two seconds as a failure.
	 */
	private CountDownLatch selfCheckLatch;

	/**
	 * A broadcast arriving while the activity is paused is missed, because the receiver is
	 * unregistered then, so that self-check ends in the failure dialog.
	 */
	private final BroadcastReceiver selfCheckReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (CommonUtils.isNotOwnIntent(intent)) return;

			if (intent.getAction().equals("5e645942-f5af-4d66-a9db-868fa7d7cd3f"))
			{
				if (selfCheckLatch != null)
				{
					try
					{
						selfCheckLatch.countDown();
					}
					catch (Exception ignored) {}
				}
				// Cancels notification 29, the id the self-check posts, so the test notification
				// goes away once the check is confirmed.
				NotificationManager manager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
				manager.cancel(29);
				new AlertDialog.Builder(HelpCenterActivity.this, R.style.MyAlertDialogStyle)
						.setMessage(getString(R.string.help_notification_selfcheck_ok_message))
						.setTitle(getString(R.string.notice_alert_title))
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						})
						.show();
			}
		}
	};

	/**
	 * Asks for contacts, location and network state, and on Android S and later also the Bluetooth
	 * scan and connect permissions, through Dexter in one batch.
	 */
	private void requestRequiredPermissions()
	{
		UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
		final ArrayList<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.READ_CONTACTS);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			permissions.add(Manifest.permission.BLUETOOTH_SCAN);
			permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
		}

		// onSameThread delivers Dexter's callbacks on the calling thread, the main thread when
		// called from onCreate, so dialogs and toasts can be built directly.
		Dexter.withContext(this)
				.withPermissions(permissions)
				.withListener(new MultiplePermissionsListener()
				{
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report)
					{
						// Only a permanent denial gets a dialog. Granted results and ordinary
						// denials show nothing.
						if (report.isAnyPermissionPermanentlyDenied())
						{
							new AlertDialog.Builder(HelpCenterActivity.this, R.style.MyAlertDialogStyle)
									.setTitle(getString(R.string.notice_alert_title))
									.setMessage(R.string.help_notify_miui_permission_title)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {}
									})
									.show();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
					{
						// Goes straight on to the system prompt without showing a custom
						// rationale.
						token.continuePermissionRequest();
					}
				})
				.withErrorListener(new PermissionRequestErrorListener()
				{
					@Override
					public void onError(DexterError error)
					{
						Toast.makeText(HelpCenterActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
					}
				})
				.onSameThread()
				.check();
	}

	private void openContactSupport()
	{
		// Shared by the contact button and the contact menu item. It passes false and no note to
		// LogReportSender.
		LogReportSender.sendLogReportWithNote(HelpCenterActivity.this, false, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HeadphonesUiUtils.applyLocale(this);

		// The extra is read before setContentView, so the soft-input mode is already set when the
		// layout first appears.
		if (getIntent() != null)
		{
			translateContributorsRequested = getIntent().getBooleanExtra("translateContributors", false);
		}
		if (translateContributorsRequested)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		setContentView(R.layout.activity_help_center);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.help));
		int colorPrimary = R.color.toolbarTab;
		int color = ContextCompat.getColor(this, colorPrimary);
		CommonUtils.setStatusBarColor(getWindow(), color);
		toolbar.setBackgroundColor(color);

		UserPreferences userPreferences = UserPreferences.getInstance(this);

		resultsContainer = findViewById(R.id.containerResults);
		// Server-dependent sections start hidden and are revealed only by the success handler. If
		// the request fails they stay hidden.
		findViewById(R.id.textViewTitleRecentBugs).setVisibility(View.GONE);
		tagsContainer = findViewById(R.id.containerTags);
		bugsContainer = findViewById(R.id.containerBugs);
		supportQueueContainer = findViewById(R.id.contactSupportQueueContainer);
		translateContributorsContainer = findViewById(R.id.containerTranslateContributors);
		supportQueueContainer.setVisibility(View.GONE);
		findViewById(R.id.containerParentResults).setVisibility(View.GONE);
		findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(View.GONE);

		AsyncHttpClient client = new AsyncHttpClient();
		// The request path is assembled at runtime
		String path = new Object()
		{
			public int seed;

			@Override
			public String toString()
			{
				// Fills 22 bytes, each the low byte of a shifted constant, and decodes them with
				// the platform default charset to form the request path.
				byte[] bytes = new byte[22];
				bytes[0] = (byte) (-1943862464 >>> 3);
				bytes[1] = (byte) (1770223194 >>> 4);
				bytes[2] = (byte) (1224199231 >>> 5);
				bytes[3] = (byte) (691484232 >>> 4);
				bytes[4] = (byte) (1176982404 >>> 3);
				bytes[5] = (byte) (1701217617 >>> 12);
				bytes[6] = (byte) (-1955845700 >>> 2);
				bytes[7] = (byte) (702265039 >>> 14);
				bytes[8] = (byte) (-1295623131 >>> 12);
				bytes[9] = (byte) (482545868 >>> 22);
				bytes[10] = (byte) (-437561153 >>> 2);
				bytes[11] = (byte) (1197112130 >>> 3);
				bytes[12] = (byte) (748941612 >>> 21);
				bytes[13] = (byte) (-618059211 >>> 22);
				bytes[14] = (byte) (-915378383 >>> 16);
				bytes[15] = (byte) (-436413509 >>> 21);
				bytes[16] = (byte) (1274121910 >>> 10);
				bytes[17] = (byte) (-507671525 >>> 18);
				bytes[18] = (byte) (-1788017900 >>> 16);
				bytes[19] = (byte) (1963682573 >>> 11);
				bytes[20] = (byte) (57554909 >>> 7);
				seed = -1867024319;
				bytes[21] = (byte) (-1867024319 >>> 15);
				return new String(bytes);
			}
		}.toString();
		// The URL is the configured API base plus the built path. onFailure does nothing, so a
		// failed request leaves the page without its server sections.
		client.get(LicenseStrings.getApiBaseUrl() + path, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// Only exceptions from decoding and parsing are caught here. The posted Runnable
				// runs later on the main thread, outside this try.
				try
				{
					String response = new String(responseBody);
					Gson gson = new Gson();
					final HelpData helpData = gson.fromJson(response, HelpData.class);
					if (helpData != null)
					{
						// View changes must happen on the main thread, so the whole update is
						// posted to the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								bugsContainer.removeAllViews();
								findViewById(R.id.textViewTitleRecentBugs).setVisibility(helpData.getRecentBugs().size() > 0 ? View.VISIBLE : View.GONE);
								for (String bug : helpData.getRecentBugs())
								{
									TextView textView = (TextView) LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.help_center_tag_item, bugsContainer, false);
									textView.setText(bug);
									textView.setTextColor(ContextCompat.getColor(HelpCenterActivity.this, R.color.red));
									bugsContainer.addView(textView);
								}
								// With no bug rows, the container is removed from its parent
								// instead of being left empty.
								if (bugsContainer.getChildCount() == 0)
								{
									((ViewGroup) bugsContainer.getParent()).removeView(bugsContainer);
								}

								tagsContainer.removeAllViews();
								for (final Tag tag : helpData.getTags())
								{
									TextView textView = (TextView) LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.help_center_tag_item, tagsContainer, false);
									textView.setText("• " + tag.title);
									textView.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// Opens the topic URL in WebBrowserActivity, passing
											// the help title, the value 2 and the tag's url under
											// fixed extra keys.
											Intent intent = new Intent(HelpCenterActivity.this, WebBrowserActivity.class);
											intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
											intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
											intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", tag.url);
											startActivity(intent);
										}
									});
									tagsContainer.addView(textView);
								}

								supportQueueContainer.setVisibility(View.VISIBLE);
								ProgressBar progress = findViewById(R.id.progressBarContactSupportQueue);
								// The bar's max is capacity + 1 and its progress is the queue
								// size. The tint uses size divided by capacity: with capacity 10,
								// size 6 gives 0.6 and red, size 5 gives 0.5 and orange, size 3
								// gives 0.3 and green.
								progress.setMax(helpData.getQueueCapacity() + 1);
								progress.setProgress(helpData.getQueueSize());
								if (helpData.getQueueSize() * 1f / helpData.getQueueCapacity() >= 0.6)
								{
									progress.setProgressTintList(ColorStateList.valueOf(Color.RED));
								}
								else if (helpData.getQueueSize() * 1f / helpData.getQueueCapacity() >= 0.4)
								{
									progress.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#ff9800")));
								}
								else
								{
									progress.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#4caf50")));
								}
								TextView textView = findViewById(R.id.textViewContactSupportQueue);
								try
								{
									// Hint type 1 uses the bundled localized hint. Any other type
									// shows the hint text sent by the server.
									String tryHint = helpData.getQueueHintType() == 1 ? getString(R.string.helpcenter_queue_hint1) : helpData.getQueueHint();
									textView.setText(String.format(getString(R.string.helpcenter_queue_title), String.valueOf(helpData.getQueueSize())) + "\n" + tryHint);
								}
								catch (Exception ignored)
								{
									// English fallback, used if building the localized title or
									// hint throws.
									textView.setText(String.format("%s other users asked for help!", String.valueOf(helpData.getQueueSize())) +
											"\nWe may not be able to reply you soon, please remember to check the common questions");
								}

								translateContributorsContainer.removeAllViews();
								LayoutInflater inflater = (LayoutInflater) HelpCenterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								int index = 0;
								for (HelpData.Translation translateContributor : helpData.getTranslateContributors())
								{
									View itemView = inflater.inflate(R.layout.list_row_translate_contrib, null);
									TextView name = itemView.findViewById(R.id.textViewName);
									try
									{
										// Re-encodes the name as ISO-8859-1 bytes and decodes them
										// with the default charset. If this throws, the row keeps
										// the layout's own name text.
										name.setText(new String(translateContributor.getName().getBytes("ISO-8859-1")) + " (" + translateContributor.getLanguage() + ")");
									}
									catch (Exception ignored) {}
									TextView count = itemView.findViewById(R.id.textViewCount);
									count.setText(String.valueOf(translateContributor.getCount()));
									// Rows with index 0 to 10 stay visible, so eleven show by
									// default and the rest wait for the show-more button.
									if (!translateContributorsRequested && index > 10) itemView.setVisibility(View.GONE);
									translateContributorsContainer.addView(itemView);
									index++;
								}
								if (translateContributorsRequested)
								{
									// Posting to the scroll view delays the scroll until after
									// layout, when containerTranslate has its final top position.
									findViewById(R.id.scrollView).post(new Runnable()
									{
										@Override
										public void run()
										{
											findViewById(R.id.scrollView).scrollTo(0, findViewById(R.id.containerTranslate).getTop());
										}
									});
									translateContributorsRequested = false;
								}
								else
								{
									// Shown when there are more than 11 contributors. Its click
									// listener reveals every row.
									findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(helpData.getTranslateContributors().size() > 11 ? View.VISIBLE : View.GONE);
								}
							}
						});
					}
				}
				catch (Exception ignored) {}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

		findViewById(R.id.buttonTranslateContributorsShowMore).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reveals every contributor row, including the ones hidden past index 10, and then
				// hides the button itself.
				int count = translateContributorsContainer.getChildCount();
				for (int i = 0; i < count; i++)
				{
					translateContributorsContainer.getChildAt(i).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.buttonTranslateContributorsShowMore).setVisibility(View.GONE);
			}
		});

		findViewById(R.id.buttonContactSupport).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openContactSupport();
			}
		});

		findViewById(R.id.buttonKnownBugs).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows the known-bugs notice through ViewDialogHelper, passing a Runnable that
				// opens the What's New screen through MainActivity.openWhatsNew.
				ViewDialogHelper.getInstance().showAlert(HelpCenterActivity.this, getString(R.string.notice_alert_title), getString(R.string.help_known_bugs_hint), new Runnable()
				{
					@Override
					public void run()
					{
						MainActivity.openWhatsNew(HelpCenterActivity.this);
					}
				});
			}
		});

		// Strip the "N)" numbering prefix from numbered titles
		for (View titleView : CommonUtils.findViewsByTag(((ViewGroup) findViewById(R.id.scrollView)), "titleNumbered"))
		{
			if (titleView instanceof TextView)
			{
				String text = ((TextView) titleView).getText().toString();
				// For "1) Intro", substring(1, 3) is ") ", so the text becomes "Intro". For "12)
				// Intro", it is "2)", and substring(3).trim() also gives "Intro".
				if (text.substring(1, 3).contains(")"))
				{
					text = text.substring(3).trim();
				}
				((TextView) titleView).setText(text);
			}
		}

		findViewById(R.id.buttonHelpSocialTelegramChannel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TelegramLauncher.openTelegram(HelpCenterActivity.this);
			}
		});

		// The MIUI help section is wired only when CommonUtils.isXiaomiMiui() reports true.
		// Otherwise its whole container is hidden.
		if (CommonUtils.isXiaomiMiui())
		{
			findViewById(R.id.buttonMIUIHelp).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(HelpCenterActivity.this, MIUIHelpActivity.class);
					startActivity(intent);
				}
			});
		}
		else
		{
			findViewById(R.id.relativeHelpMIUI).setVisibility(View.GONE);
		}

		findViewById(R.id.buttonNoNotificationsSelfCheck).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putBoolean("testNotify", true);

				// Built for the "Test" channel id with testNotify=true in its extras. On Android O
				// and later that channel is created with high importance before notify is called.
				Notification notification = new NotificationCompat.Builder(getApplicationContext(), "Test")
						.setContentTitle(getString(R.string.app_name_short))
						.setContentText(getString(R.string.test_notify_button))
						.setSmallIcon(R.drawable.running)
						.addExtras(bundle)
						.build();

				// A fresh latch replaces any earlier one. Each click's thread keeps its own
				// reference, but the receiver counts down only the newest latch.
				selfCheckLatch = new CountDownLatch(1);
				final CountDownLatch latch = selfCheckLatch;

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						CharSequence name = "Test";
						String CHANNEL_ID = notification.getChannelId();
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name.toString(), importance);
						notificationManager.createNotificationChannel(mChannel);
					}

					// Id 29 matches the cancel call in selfCheckReceiver.
					notificationManager.notify(29, notification);
				}

				// Waits up to two seconds for the self-check broadcast before reporting a failure
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							latch.await(2, TimeUnit.SECONDS);
						}
						catch (InterruptedException ignored)
						{
						}

						// A count still above zero means no broadcast arrived within the wait, or
						// the wait was interrupted.
						if (latch.getCount() > 0)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									new AlertDialog.Builder(HelpCenterActivity.this, R.style.MyAlertDialogStyle)
											.setMessage(getString(R.string.help_notification_selfcheck_failed_message))
											.setTitle(getString(R.string.help_notification_selfcheck_failed_title))
											.setIconAttribute(android.R.attr.alertDialogIcon)
											.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													// Sends the user to the notification listener
													// settings, where access can be granted.
													startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
												}
											})
											.show();
								}
							});
						}
					}
				}).start();
			}
		});

		findViewById(R.id.buttonNoNotificationsOpenSettings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			}
		});

		findViewById(R.id.buttonPowerSavingTutorial).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HelpCenterActivity.this, WebBrowserActivity.class);
				intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
				intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
				// The vendor parameter is the manufacturer in lower case with spaces turned into
				// hyphens, so "Some Vendor" becomes "some-vendor". The device language is appended
				// as lang.
				intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getWebBaseUrl() + "help/powersavingVendor.php?vendor=" + Build.MANUFACTURER.toLowerCase().replaceAll(" ", "-") + "&lang=" + CommonUtils.getDeviceLanguage());
				startActivity(intent);
			}
		});

		((TextView) findViewById(R.id.textViewIconContribute)).setText(Html.fromHtml(getString(R.string.iconContribute)));
		((TextView) findViewById(R.id.textViewMapContribute)).setText(Html.fromHtml(getString(R.string.mapContribute)));
		((TextView) findViewById(R.id.textViewRTLContribute)).setText(Html.fromHtml(getString(R.string.rtlContribute)));

		requestRequiredPermissions();

		// A "notificationsSelfCheck" extra runs the self-check on its own, by clicking the
		// self-check button 400 ms after creation so the normal click handler does the work.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.getBoolean("notificationsSelfCheck"))
			{
				findViewById(R.id.buttonNoNotificationsSelfCheck).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						findViewById(R.id.buttonNoNotificationsSelfCheck).performClick();
					}
				}, 400);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_help, menu);
		MenuItem item = menu.findItem(R.id.action_send_crash_log);
		File file = FileUtils.getCrashLogFile(getApplicationContext());
		// 86400_000 * 2 is 172,800,000 ms (48 hours), which fits in an int. The send-crash-log
		// item shows only when a crash log file was modified within that window.
		if (file != null && file.exists() && System.currentTimeMillis() - file.lastModified() <= 86400_000 * 2)
		{
			item.setVisible(true);
		}
		else
		{
			item.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_send_crash_log:
				LogReportSender.sendLogReport(this);
				return true;
			case R.id.action_whatsnew:
				MainActivity.openWhatsNew(this);
				return true;
			case R.id.action_contact_support:
				openContactSupport();
				return true;
			case R.id.action_open_forum:
				// A Chinese locale opens the forum URL in a viewer. Other locales open Telegram
				// through TelegramLauncher and leave url null.
				String url = null;
				if (LocaleUtils.isChineseLocale())
				{
					url = LicenseStrings.getForumUrl();
				}
				else
				{
					TelegramLauncher.openTelegram(HelpCenterActivity.this);
				}
				if (url != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// The activity finishes in both branches, after handing off to the browser or to
				// Telegram.
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Wrapped because unregisterReceiver throws when the receiver is not currently
			// registered.
			unregisterReceiver(selfCheckReceiver);
		}
		catch (Exception ignored)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter selfCheckIntentFilter = new IntentFilter();
		selfCheckIntentFilter.addAction("5e645942-f5af-4d66-a9db-868fa7d7cd3f");
		// Registered as exported but guarded by the permission from LicenseStrings, so only
		// senders that hold it can deliver the self-check action.
		ContextCompat.registerReceiver(this, selfCheckReceiver, selfCheckIntentFilter, LicenseStrings.receiverPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
	}
}
