/*
 * Shows a tip dialog from a fixed layout, using the night dialog theme when the app theme mode is
 * non-zero and the day theme otherwise.
 */
package cn.com.ralvilix.hq.zxg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.model.settings.AppSettings;

public class RotateScreenTipDialog extends InteractiveDialog {

    @Override
    public final int getThemeResId() {
        return AppSettings.getThemeMode() != 0 ?
                R.style.HqDialogNightTheme : R.style.HqDialogDayTheme;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rotatescreentip_dialogfra, container, false);
    }
}
