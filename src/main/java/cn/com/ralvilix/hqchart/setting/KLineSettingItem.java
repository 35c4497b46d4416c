/*
 * Binds one moving-average row (a toggle, a seek bar and a number field) to one index of the
 * shared IndicatorSettings arrays maPeriods and maEnabled. A constructor finds the views and ties
 * the field to an activity's or a dialog fragment's soft keyboard. update(i) must then run to set
 * the index, register the toggle listener and load the stored values. Seek bar drags copy into the
 * field and check the toggle. Committed seek values and field edits replace maPeriods with a copy
 * that holds the new value and save the store, and toggle changes do the same with maEnabled.
 */
package cn.com.ralvilix.hqchart.setting;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public final class KLineSettingItem implements CompoundButton.OnCheckedChangeListener,
        CommonSeekBar.ProgressListener, NumberEditText.OnNumberChangeListener {

    public View itemView;
    ToggleButton toggle;
    CommonSeekBar seekBar;
    public NumberEditText valueEdit;
    /**
     * Index into maPeriods and maEnabled. Only update sets it, so it stays 0 until update runs.
     */
    int position;

    public KLineSettingItem(View itemView, Activity activity, SoftKeyboardManager softKeyboard) {
        bindViews(itemView);
        valueEdit.bindActivity(activity, softKeyboard);
    }

    public KLineSettingItem(View itemView, DialogFragment fragment, SoftKeyboardManager softKeyboard) {
        bindViews(itemView);
        valueEdit.bindFragment(fragment, softKeyboard);
    }

    /**
     * Both the seek bar and the field take the range 1..200, so either control can show any value
     * the other accepts.
     */
    private void bindViews(View view) {
        itemView = view;
        toggle = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seek);
        seekBar.setOnProgressChangedListener(this);
        seekBar.setMax(200);
        seekBar.setMin(1);
        valueEdit = view.findViewById(R.id.value);
        valueEdit.setMin(1);
        valueEdit.setMax(200);
        valueEdit.setOnNumberChangeListener(this);
        valueEdit.clearFocus();
    }

    /**
     * i must be a valid index into both maPeriods and maEnabled, or the array reads throw.
     */
    public final void update(int i) {
        position = i;
        toggle.setTag(i);
        // The listener is registered before setChecked below, so the toggle may report the loaded
        // state. onCheckedChanged compares it with maEnabled[i], finds them equal, and writes
        // nothing.
        toggle.setOnCheckedChangeListener(this);
        // Row 0 hides its toggle, so that row's enabled flag cannot be changed here.
        if (i == 0) {
            toggle.setVisibility(View.INVISIBLE);
        }

        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        final int[] periods = settings.maPeriods;
        final boolean[] be = settings.maEnabled;
        int val = periods[i];
        seekBar.setCurrent(val);
        valueEdit.setText(String.valueOf(val));
        toggle.setChecked(be[i]);
    }

    /**
     * Copy-on-write: the stored array is never changed in place. Example: position 2, enabled
     * {t,t,f,t,t}; checking gives a new {t,t,t,t,t}, which is stored and saved.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        final boolean[] enabled = settings.maEnabled;
        if (isChecked != enabled[position]) {
            boolean[] newEnabled = new boolean[enabled.length];
            System.arraycopy(enabled, 0, newEnabled, 0, enabled.length);
            newEnabled[position] = isChecked;
            settings.setMaEnabled(newEnabled);
            IndicatorSettingStore.save();
        }
    }

    /**
     * The listener is set before valueEdit is assigned in bindViews, so a callback fired by
     * setMax/setMin would see null. Checking the toggle here saves enabled=true through
     * onCheckedChanged, so dragging the bar of a disabled row turns that row on.
     */
    @Override
    public final void onValueChanged(int value) {
        if (valueEdit != null) {
            valueEdit.setText(String.valueOf(value));
            toggle.setChecked(true);
        }
    }

    /**
     * Example: periods {5,10,20,…}, position 1, commit 30 gives the new array {5,30,20,…}, which
     * is stored and saved. An equal value writes nothing.
     */
    @Override
    public final void onValueCommitted(int value) {
        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        final int[] periods = settings.maPeriods;
        if (periods[position] != value) {
            int[] newPeriods = new int[periods.length];
            System.arraycopy(periods, 0, newPeriods, 0, periods.length);
            newPeriods[position] = value;
            settings.setMaPeriods(newPeriods);
            IndicatorSettingStore.save();
        }
    }

    /**
     * Returns early when the value is already stored. Otherwise it moves the seek bar to match,
     * then stores and saves a copy of the array that holds the new period.
     */
    @Override
    public final void onNumberChanged(int value) {
        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        final int[] periods = settings.maPeriods;
        if (periods[position] == value) {
            return;
        }

        seekBar.setCurrent(value);

        int[] newPeriods = new int[periods.length];
        System.arraycopy(periods, 0, newPeriods, 0, periods.length);
        newPeriods[position] = value;
        settings.setMaPeriods(newPeriods);
        IndicatorSettingStore.save();
    }
}
