/*
 * Shows a dialog with one wheel, either a list of strings or year/month/day wheels built on the
 * platform DatePicker, and returns it. The AlertDialog.Builder adds a cancel button and a confirm
 * button. The value is read from the wheel only when confirm is pressed, then passed to the
 * listener. If there is nothing to show, or the activity is gone or finishing, it returns null
 * instead of showing anything.
 */
package cn.com.ralvilix.widget.wheelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

import java.util.Calendar;

import cn.com.ralvilix.widget.wheelview.framework.date.DateHelper;
import cn.com.ralvilix.widget.wheelview.framework.picker.DatePicker;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;

/**
 * A titled dialog with a wheel to pick one of a list of texts, or a date between two bounds. The
 * listener hears of the pick only when the user confirms it.
 */
public final class WheelPickerDialog {
    private WheelPickerDialog() {
    }

    public static AlertDialog show(Activity activity, String title, String[] items,
                                   WheelPicker.OnItemSelectedListener<String> listener) {
        // The wheel starts on the first item.
        return show(activity, title, items, 0, listener);
    }

    /**
     * An out-of-range selectedIndex starts the wheel at the first item.
     */
    public static AlertDialog show(Activity activity, String title, final String[] items, int selectedIndex,
                                   final WheelPicker.OnItemSelectedListener<String> listener) {
        // Callers must accept null: no dialog is built for an empty list or a finishing activity.
        if (activity == null || activity.isFinishing() || items == null || items.length == 0) {
            return null;
        }
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setDisplayedValues(items);
        wheel.setMinValue(0);
        // The wheel's values are exactly the indices of items, so the value read on confirm
        // indexes items directly.
        wheel.setMaxValue(items.length - 1);
        wheel.setValue(selectedIndex >= 0 && selectedIndex < items.length ? selectedIndex : 0);
        // The wheel stops at the first and last item instead of wrapping around.
        wheel.setWrapSelectorWheel(false);
        // The wheel's inner edit field takes no focus, so the value changes only by scrolling.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        // The value is read when the button is pressed, so the listener gets the
                        // index and its item from the same position.
                        listener.onItemSelected(wheel.getValue(), items[wheel.getValue()]);
                    }
                })
                .show();
    }

    /**
     * The date wheels start at selected (clamped to min..max by the platform picker).
     */
    public static AlertDialog show(Activity activity, String title, Calendar min, Calendar max, Calendar selected,
                                   final DatePicker.OnDateSelectedListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final android.widget.DatePicker wheels = new android.widget.DatePicker(activity);
        // A null bound leaves the platform's default limit in place.
        if (min != null) {
            wheels.setMinDate(min.getTimeInMillis());
        }
        if (max != null) {
            wheels.setMaxDate(max.getTimeInMillis());
        }
        // With no selected date the wheels start on the current date.
        Calendar start = selected != null ? selected : Calendar.getInstance();
        // Calendar.MONTH and the picker both count months from 0, so the value passes unchanged.
        wheels.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        // getMonth is zero-based, so March comes back as 2 and is passed as 3,
                        // padded to two digits as the listener expects.
                        listener.onDateSelected(String.valueOf(wheels.getYear()),
                                DateHelper.padZero(wheels.getMonth() + 1), DateHelper.padZero(wheels.getDayOfMonth()));
                    }
                })
                .show();
    }
}
