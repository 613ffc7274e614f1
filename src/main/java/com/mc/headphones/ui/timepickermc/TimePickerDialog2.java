/*
 * Wraps a TimePicker as the dialog's view. The dialog itself handles the OK button, whose click
 * reads the three wheels and hands them to the listener, while Cancel only closes the dialog.
 */
package com.mc.headphones.ui.timepickermc;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Time dialog like android.app.TimePickerDialog, with a seconds wheel. OK reports the picked
 * hours, minutes and seconds; Cancel reports nothing.
 */
public class TimePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public final TimePicker timePicker;
    public final OnTimeSetListener listener;

    public TimePickerDialog2(Context context, OnTimeSetListener listener, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        this.listener = listener;
        timePicker = new TimePicker(context);
        // The 12-hour view changes only the hour labels; hourOfDay is still expected in 0..23.
        timePicker.setIs24HourView(is24HourView);
        timePicker.setTime(hourOfDay, minute, seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        // With a null listener, Cancel only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener, OK only closes the dialog.
        if (which == BUTTON_POSITIVE && listener != null) {
            // Commits a value still being typed into a wheel.
            timePicker.clearFocus();
            listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());
        }
    }
}
