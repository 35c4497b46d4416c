/*
 * Lets the user set the page size with a seek bar from 500 to 10000, snapped down to multiples of
 * 100. Dragging only updates the label, and the value is written to AppSettings once it is
 * committed. update() reloads both the bar and the label from the stored setting.
 */
package cn.com.ralvilix.setting;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.widget.CommonSeekBar;

final class SeekBarViewHolder extends SettingViewHolder implements CommonSeekBar.ProgressListener {
    private TextView valueView;
    private CommonSeekBar seekBar;

    SeekBarViewHolder(View view) {
        super(view);
        valueView = (TextView) view.findViewById(R.id.value);
        seekBar = (CommonSeekBar) view.findViewById(R.id.seek);
        seekBar.setMinMaxVisible(false);
        seekBar.setOnProgressChangedListener(this);
        seekBar.setMax(10000);
        seekBar.setMin(500);
    }

    @Override
    public final void update() {
        seekBar.setCurrent(AppSettings.getPageSize());
        valueView.setText(String.valueOf(AppSettings.getPageSize()));
    }

    @Override
    public final void onValueChanged(int value) {
        // Integer division truncates, so 1234 becomes 1200 and 599 becomes 500.
        value = value / 100 * 100;
        valueView.setText(String.valueOf(value));
    }

    @Override
    public final void onValueCommitted(int value) {
        // Uses the same rounding as the label, so the stored value matches what was shown.
        AppSettings.setPageSize(value / 100 * 100);
    }

    @Override
    public final boolean isClickable() {
        return false;
    }
}
