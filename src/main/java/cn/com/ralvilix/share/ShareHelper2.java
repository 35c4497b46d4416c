/*
 * Static entry points for sharing: it builds ShareHelper dialogs for callers and holds one
 * ShareCallback, which notifySuccess or notifyError fires once and then clears.
 */
package cn.com.ralvilix.share;

import android.content.Context;
import android.os.Bundle;

public final class ShareHelper2 {
    /**
     * Shared by all callers; setCallback replaces any earlier callback, and each notify clears it
     * so later reports go nowhere.
     */
    private static ShareCallback callback;

    public static void setCallback(ShareCallback callback) {
        ShareHelper2.callback = callback;
    }

    public static ShareHelper newShareDialog(Context context, String tip) {
        return new ShareHelper(context, tip);
    }

    public static ShareHelper newShareDialog(Context context) {
        return newShareDialog(context, "");
    }

    /**
     * Nothing is dispatched when resId is 0; otherwise the bundle carries the title, content and
     * resource id with a null TIP.
     */
    public static void showDialog(Context context, String title, String content, int resId) {
        ShareHelper shareHelper = newShareDialog(context);
        if (resId != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("CONTENT", content);
            bundle.putInt("IMAGE_RESOURCE", resId);
            bundle.putString("TIP", null);
            shareHelper.dispatch(bundle);
        }
    }

    public static void showMessage(Context context, String title, String content, String url) {
        ShareHelper shareHelper = newShareDialog(context);
        shareHelper.share(title, content, url, null, null);
    }

    /**
     * Does nothing when no callback is set, so a report after an earlier one is dropped.
     */
    public static void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
            callback = null;
        }
    }

    public static void notifyError(int type, String msg) {
        if (callback != null) {
            callback.onError(type, msg);
            callback = null;
        }
    }
}
