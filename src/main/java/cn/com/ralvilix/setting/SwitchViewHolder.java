package cn.com.ralvilix.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ralvilix.hqchart.setting.MinutesSettings;

/**
 * Row with a description and an on/off box for the minutes chart's switches: the breathing light
 * (MINUTES_DOT_BOUNCE) and the buy/sell points (MINUTES_BS_DOT), kept by MinutesSettings.
 */
final class SwitchViewHolder extends SettingViewHolder {
    private final TextView descView;
    private final CheckBox checkBox;

    SwitchViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.desc);
        checkBox = itemView.findViewById(R.id.checkBtn);
        // The box handles its own taps and stores its new state.
        checkBox.setOnClickListener(v -> {
            if (itemType == SettingItem.MINUTES_DOT_BOUNCE) {
                MinutesSettings.setDotBounceEnabled(checkBox.isChecked());
            } else {
                MinutesSettings.setBsDotEnabled(checkBox.isChecked());
            }
        });
    }

    @Override
    public void update() {
        descView.setText(itemType.desc);
        checkBox.setChecked(itemType == SettingItem.MINUTES_DOT_BOUNCE
                ? MinutesSettings.isDotBounceEnabled() : MinutesSettings.isBsDotEnabled());
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
