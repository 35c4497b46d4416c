/*
 * Shows a two-button confirmation dialog. Both buttons dismiss it and notify a parent fragment
 * that implements OnMenuSwitchListener, and only the OK button also sets the current menu to
 * MenuTab.MENU_ZXG.
 */
package cn.com.ralvilix.hq.zxg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class DefaultMenuSwitchDialog extends InteractiveDialog {

    public interface OnMenuSwitchListener{
        void onMenuSwitched();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.defaultmenu_switch_dialogfra, container, false);
        Button okBtn = v.findViewById(R.id.okBtn);
        // The parent is notified before setCurrentMenu runs, so its callback runs while the
        // previous menu is still current.
        okBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                dismiss();
                // A parent that does not implement the interface is skipped; with no parent
                // fragment the value is null, which also fails instanceof.
                if (getParentFragment() instanceof OnMenuSwitchListener) {
                    ((OnMenuSwitchListener) getParentFragment()).onMenuSwitched();
                }
                MenuTab.setCurrentMenu(MenuTab.MENU_ZXG);
            }
        });
        Button cancelBtn = v.findViewById(R.id.cancelBtn);
        // Cancel notifies the parent the same way but leaves the current menu unchanged.
        cancelBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                dismiss();
                if (getParentFragment() instanceof OnMenuSwitchListener) {
                    ((OnMenuSwitchListener) getParentFragment()).onMenuSwitched();
                }
            }
        });
        return v;
    }
}
