/*
 * Lays out three NumberPicker wheels in a centered horizontal row, hours, then minutes, then
 * seconds. The getters read the wheels' values as they stand, and setIs24HourView changes only the
 * labels of the hour wheel, never its 0..23 values.
 */
package com.mc.headphones.ui.timepickermc;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds side by side, each on its own wheel.
 */
public class TimePicker extends LinearLayout {

    /**
     * Hours range 0..23, minutes and seconds 0..59.
     */
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = addWheel(context, 23);
        minutePicker = addWheel(context, 59);
        secondPicker = addWheel(context, 59);
    }

    /**
     * The wheel runs 0..max, formats each value to two digits (5 shows as "05") and is added to
     * the row when it is made, so the call order in the constructor fixes the left-to-right order.
     */
    private NumberPicker addWheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        addView(picker);
        return picker;
    }

    /**
     * In the 12-hour view the hour wheel shows 12 AM .. 11 PM; the value stays 0..23.
     */
    public void setIs24HourView(boolean is24HourView) {
        String[] names = null;
        if (!is24HourView) {
            names = new String[24];
            for (int i = 0; i < 24; i++) {
                // Worked values: i = 0 gives (11 % 12) + 1 = 12, so "12 AM"; i = 12 gives 12, so
                // "12 PM"; i = 13 gives 1, so "1 PM".
                names[i] = ((i + 11) % 12 + 1) + (i < 12 ? " AM" : " PM");
            }
        }
        // A null array brings back the plain two-digit numbers.
        hourPicker.setDisplayedValues(names);
    }

    public void setTime(int hour, int minute, int second) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue();
    }
}
