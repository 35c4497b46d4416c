/*
 * Opens a shortcut item's action through LinkNavigator. A support check gates it first, but only
 * for items with a non-empty label shown from a FragmentActivity.
 */
package cn.com.ralvilix.home;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;

final class ActionHandler {

    private Context mContext;
    public ActionHandler(Context mContext) {
        this.mContext = mContext;
    }

    public final void dispatch(ShortcutModel.ShortcutItem data) {
        boolean bRet;
        if (!(data.label == null || data.label.length() <= 0 || !(this.mContext instanceof FragmentActivity))) {
            bRet = FuncSuppVerCheckDialog.checkSupported((FragmentActivity) this.mContext, data.label);
        } else {
            bRet = true;
        }

        // When the support check returns false, nothing is opened.
        if (bRet) {
            LinkNavigator.openLink(this.mContext, data.action, data.actionType);
        }
    }
}
