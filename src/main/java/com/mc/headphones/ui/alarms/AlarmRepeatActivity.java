/*
 * Lets the user pick whether an alarm fires once or on chosen weekdays, and hands the choice back
 * to the calling screen. onCreate reads the current choice from the launching intent, either as
 * separate boolean extras or as a "days" bit mask, and uses it to set one one-time switch and
 * seven weekday switches. finishWithResult reads the switches back, rebuilds the mask and returns
 * both forms as the activity result; the back key and the toolbar up arrow both go through it.
 * buildRepeatSummary and highlightDayName are static helpers that build an HTML summary string for
 * showing the choice elsewhere.
 */
package com.mc.headphones.ui.alarms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.Calendar;

import app.util.CommonUtils;
import app.licensing.HeadphonesUiUtils;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

public class AlarmRepeatActivity extends AppCompatActivity {

	/**
	 * Filled from the launching intent in onCreate and used only to set the initial switch states;
	 * finishWithResult reads the switches, not these fields.
	 */
	public boolean repeat, repeatMonday, repeatTuesday, repeatWednesday, repeatThursday, repeatFriday, repeatSaturday, repeatSunday;


	/**
	 * Builds the result from the live switch states: a bit mask with Monday = 1 doubling up to
	 * Sunday = 64, plus the same choice as separate booleans, then finishes with RESULT_OK.
	 */
	public final void finishWithResult() {
		final CompoundButton repeatSwitch = (CompoundButton) findViewById(R.id.switchRepeatOneTime);
		final CompoundButton filterSundaySwitch = (CompoundButton) findViewById(R.id.switchFilterSunday);
		final CompoundButton filterSaturdaySwitch = (CompoundButton) findViewById(R.id.switchFilterSaturday);
		final CompoundButton filterFridaySwitch = (CompoundButton) findViewById(R.id.switchFilterFriday);
		final CompoundButton filterThursdaySwitch = (CompoundButton) findViewById(R.id.switchFilterThursday);
		final CompoundButton filterWednesdaySwitch = (CompoundButton) findViewById(R.id.switchFilterWednesday);
		final CompoundButton filterTuesdaySwitch = (CompoundButton) findViewById(R.id.switchFilterTuesday);
		final CompoundButton filterMondaySwitch = (CompoundButton) findViewById(R.id.switchFilterMonday);

		int numDays = 0;

		// A checked one-time switch forces the mask to 0, even if weekday switches are still on.
		if(repeatSwitch.isChecked()) {
			//A one time occurrence
			numDays = 0;
		} else {
			// Example: Monday, Wednesday and Sunday on gives 1 + 4 + 64 = 69.
			numDays = filterMondaySwitch.isChecked() ? 1 : 0;
			if(filterTuesdaySwitch.isChecked()) numDays += 2;
			if(filterWednesdaySwitch.isChecked()) numDays += 4;
			if(filterThursdaySwitch.isChecked()) numDays += 8;
			if(filterFridaySwitch.isChecked()) numDays += 16;
			if(filterSaturdaySwitch.isChecked()) numDays += 32;
			if(filterSundaySwitch.isChecked()) numDays += 64;
		}

		Intent intent = new Intent();
		intent.putExtra("days", numDays);
		// "repeat" is the inverse of the one-time switch; the weekday booleans are sent as they
		// stand even for a one-time alarm, so readers should check "repeat" or "days" first.
		intent.putExtra("repeat", !repeatSwitch.isChecked());
		intent.putExtra("repeatSunday", filterSundaySwitch.isChecked());
		intent.putExtra("repeatSaturday", filterSaturdaySwitch.isChecked());
		intent.putExtra("repeatFriday", filterFridaySwitch.isChecked());
		intent.putExtra("repeatThursday", filterThursdaySwitch.isChecked());
		intent.putExtra("repeatWednesday", filterWednesdaySwitch.isChecked());
		intent.putExtra("repeatTuesday", filterTuesdaySwitch.isChecked());
		intent.putExtra("repeatMonday", filterMondaySwitch.isChecked());
		setResult(RESULT_OK, intent);
		finish();
	}


	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		// Back is routed through finishWithResult so leaving the screen this way still returns
		// RESULT_OK with the current selection.
		if(iKeyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return false;
		}
		return super.onKeyDown(iKeyCode, event);
	}
	
	/**
	 * Hides the weekday block while the one-time switch is checked and shows it otherwise; it must
	 * run after the layout is set because it looks the views up by id.
	 */
	public final void updateDaysVisibility() {
		final CompoundButton repeatSwitch = (CompoundButton) findViewById(R.id.switchRepeatOneTime);

		View relativeRemindDays = findViewById(R.id.repeatDays);
		relativeRemindDays.setVisibility(repeatSwitch.isChecked() ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		HeadphonesUiUtils.applyLocale(this);
		setContentView(R.layout.activity_alarm_repeat);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setTitle(getString(R.string.alarm_tab_repeat));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		int tabColor = ContextCompat.getColor(this, R.color.toolbarTab);
		CommonUtils.setStatusBarColor(getWindow(), tabColor);

		// Boolean extras are read first and the mask is applied on top of them, so a mask can only
		// turn days on, never clear a day set by a boolean extra.
		if(getIntent() != null) {
			repeat = getIntent().getBooleanExtra("repeat", false);
			repeatSunday = getIntent().getBooleanExtra("repeatSunday", false);
			repeatSaturday = getIntent().getBooleanExtra("repeatSaturday", false);
			repeatFriday = getIntent().getBooleanExtra("repeatFriday", false);
			repeatThursday = getIntent().getBooleanExtra("repeatThursday", false);
			repeatWednesday = getIntent().getBooleanExtra("repeatWednesday", false);
			repeatTuesday = getIntent().getBooleanExtra("repeatTuesday", false);
			repeatMonday = getIntent().getBooleanExtra("repeatMonday", false);

			// The -1 default marks a missing "days" extra; in that case the boolean extras alone
			// decide the state.
			int days = getIntent().getIntExtra("days", -1);
			if(days >= 0) {
				// days is a bit mask: Monday = 1 ... Sunday = 64
				if(days == 0) {
					repeat = false;
				} else {
					repeat = true;

					// The mask is decoded from the highest bit down by subtraction. For 69: it is
					// at least 64, so Sunday is set and 5 remains; 32, 16 and 8 are skipped; 4
					// sets Wednesday and leaves 1; 2 is skipped; 1 sets Monday.
					if(days >=64) {
						repeatSunday = true;
						days -= 64;
					}
					if(days >=32) {
						repeatSaturday = true;
						days -= 32;
					}
					if(days >=16) {
						repeatFriday = true;
						days -= 16;
					}
					if(days >=8) {
						repeatThursday = true;
						days -= 8;
					}
					if(days >=4) {
						repeatWednesday = true;
						days -= 4;
					}
					if(days >=2) {
						repeatTuesday = true;
						days -= 2;
					}
					if(days >=1) {
						repeatMonday = true;
					}
				}
			}
		}

		final CompoundButton repeatSwitch = (CompoundButton) findViewById(R.id.switchRepeatOneTime);
		// The switch means "one time", so it is checked when repeat is false.
		repeatSwitch.setChecked(!repeat);

		// The listener keeps the weekday block in step with later toggles, and the direct call
		// below sets the initial visibility, because setChecked ran before the listener was
		// attached.
		repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateDaysVisibility();
			}
		});
		updateDaysVisibility();


		final CompoundButton filterSundaySwitch = (CompoundButton) findViewById(R.id.switchFilterSunday);
		final CompoundButton filterSaturdaySwitch = (CompoundButton) findViewById(R.id.switchFilterSaturday);
		final CompoundButton filterFridaySwitch = (CompoundButton) findViewById(R.id.switchFilterFriday);
		final CompoundButton filterThursdaySwitch = (CompoundButton) findViewById(R.id.switchFilterThursday);
		final CompoundButton filterWednesdaySwitch = (CompoundButton) findViewById(R.id.switchFilterWednesday);
		final CompoundButton filterTuesdaySwitch = (CompoundButton) findViewById(R.id.switchFilterTuesday);
		final CompoundButton filterMondaySwitch = (CompoundButton) findViewById(R.id.switchFilterMonday);

		filterSundaySwitch.setChecked(repeatSunday);
		filterSaturdaySwitch.setChecked(repeatSaturday);
		filterFridaySwitch.setChecked(repeatFriday);
		filterThursdaySwitch.setChecked(repeatThursday);
		filterWednesdaySwitch.setChecked(repeatWednesday);
		filterTuesdaySwitch.setChecked(repeatTuesday);
		filterMondaySwitch.setChecked(repeatMonday);

		// Each row view is paired with its switch through bindToggleOnClick, the one-time row
		// first and then Monday to Sunday.
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindOneTime), findViewById(R.id.switchRepeatOneTime));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindMonday), findViewById(R.id.switchFilterMonday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindTuesday), findViewById(R.id.switchFilterTuesday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindWednesday), findViewById(R.id.switchFilterWednesday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindThursday), findViewById(R.id.switchFilterThursday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindFriday), findViewById(R.id.switchFilterFriday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindSaturday), findViewById(R.id.switchFilterSaturday));
		ViewDialogHelper.getInstance().bindToggleOnClick(findViewById(R.id.relativeRemindSunday), findViewById(R.id.switchFilterSunday));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow also returns the current selection instead of just closing the
		// screen.
		if(item.getItemId() == android.R.id.home) {
			finishWithResult();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Returns the "one time" string when repeat is false, the all-days string when all seven days
	 * are on, and otherwise all seven day names separated by spaces, with the selected days
	 * wrapped by highlightDayName.
	 */
	public static String buildRepeatSummary(Context context, boolean repeat, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
		String summary = "";
		
		if(!repeat) {
			summary = context.getString(R.string.main_screen_app_repeat);
		} else {
			if(monday && tuesday && wednesday && thursday && friday && saturday && sunday) {
				summary = context.getString(R.string.repeat_all_days);
			} else {

				// The default locale's first day of the week decides whether Sunday is placed
				// before Monday or after Saturday.
				boolean startFromSunday = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;

				if(startFromSunday) {
					String day = CommonUtils.getDayName(Calendar.SUNDAY);
					if(sunday) {
						summary += highlightDayName(context, day);
					} else {
						summary += day;
					}
					summary += " ";
				}

				String day = CommonUtils.getDayName(Calendar.MONDAY);
				if(monday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";

				day = CommonUtils.getDayName(Calendar.TUESDAY);
				if(tuesday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";
				
				day = CommonUtils.getDayName(Calendar.WEDNESDAY);
				if(wednesday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";

				day = CommonUtils.getDayName(Calendar.THURSDAY);
				if(thursday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";

				day = CommonUtils.getDayName(Calendar.FRIDAY);
				if(friday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";

				day = CommonUtils.getDayName(Calendar.SATURDAY);
				if(saturday) {
					summary += highlightDayName(context, day);
				} else {
					summary += day;
				}
				summary += " ";
				
				if(!startFromSunday) {
					day = CommonUtils.getDayName(Calendar.SUNDAY);
					if(sunday) {
						summary += highlightDayName(context, day);
					} else {
						summary += day;
					}
				}

				// Trimming removes the space left after Saturday when Sunday was placed first.
				summary = summary.trim();
			}
		}
		return summary;
	}
	
	public static String highlightDayName(Context c, String day) {
		// The alpha byte is masked off so that exactly six hex digits remain; for example,
		// 0xFF2196F3 becomes 0x2196F3 and then formats as "#2196F3".
		final int toolbarColorSelected = (0x00FFFFFF & ContextCompat.getColor(c, R.color.toolbarIconSelected));
		// The result is HTML markup (a bold day name inside a font tag), so the summary only looks
		// right where it is rendered as HTML.
		return "<font color='" + String.format("#%06X", Integer.valueOf(toolbarColorSelected)) + "'><b>"+day+"</b></font>";
	}
}
