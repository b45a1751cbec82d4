/*
 * Builds a horizontal row of two NumberPicker wheels, each followed by its unit label, and
 * converts what they show to seconds. The constructor adds the hour wheel before the minute wheel,
 * so the children are ordered hour wheel, hour label, minute wheel, minute label.
 */
package com.torlebex.qmreader.voice.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The custom sleep timer's picker: two wheels, hours (0 to 23) and minutes (0 to 59). The chosen
 * time is read in seconds.
 */
public class ScrollTimePickerView extends LinearLayout {

    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;

    public ScrollTimePickerView(Context context) {
        this(context, null);
    }

    public ScrollTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = addWheel(context, 23, "小时");
        minutePicker = addWheel(context, 59, "分钟");
    }

    public final NumberPicker addWheel(Context context, int max, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Wrapping lets a wheel roll on from its maximum back to 0, for example from minute 59 to
        // minute 0.
        picker.setWrapSelectorWheel(true);
        addView(picker);
        TextView unitView = new TextView(context);
        unitView.setText(unit);
        addView(unitView);
        return picker;
    }

    /**
     * The chosen time in seconds.
     */
    public int getSelectedTime() {
        // There is no seconds wheel, so the result is always a multiple of 60. For example, 1 hour
        // and 30 minutes gives 3600 + 1800 = 5400, and both wheels at 0 give 0.
        return hourPicker.getValue() * 3600 + minutePicker.getValue() * 60;
    }
}
