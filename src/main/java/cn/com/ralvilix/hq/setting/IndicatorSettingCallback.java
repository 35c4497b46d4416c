/*
 * Listener with three callbacks: an indicator was picked, the settings were applied, or they were
 * reset.
 */
package cn.com.ralvilix.hq.setting;

import cn.com.ralvilix.model.hq.detail.IndicatorType;

public interface IndicatorSettingCallback {

    void onIndicatorSelected(IndicatorType indicator);

    void onApply();

    void onReset();

}
