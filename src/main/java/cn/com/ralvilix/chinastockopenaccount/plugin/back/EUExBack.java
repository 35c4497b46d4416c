/*
 * Lets page script control back navigation and app exit through a WebView plugin. Script calls
 * back() and finish() on a JavaScript bridge thread, not the UI thread. Each call only posts a
 * message code to a handler, so the WebView navigation and dialog work run on the handler's looper
 * thread. Code 1 steps back in WebView history, or finishes the hosting Activity when no history
 * is left. Code 2 shows a reusable confirm-exit dialog. onBackKeyDown does not navigate itself; it
 * forwards the hardware back key to script as a callback.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.back;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExBack extends Plugin {
    private Dialog dialog;
    /**
     * A Handler built without a Looper binds to the thread that creates it. Only codes 1 and 2 are
     * acted on; any other code is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                // Both branches cast mContext to Activity, so the plugin must be created with an
                // Activity context or this cast throws.
                if (EUExBack.this.mWebView.canGoBack()) {
                    EUExBack.this.mWebView.goBack();
                } else {
                    ((Activity)EUExBack.this.mContext).finish();
                }
            } else if (msg.what == 2) {
                EUExBack.this.showFinishDialog();
            }
        }
    };

    public EUExBack(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void back() {
        // Code 1 makes the handler go back in history, or finish the Activity when there is no
        // history.
        this.myHandler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void finish() {
        this.myHandler.sendEmptyMessage(2);
    }

    public void onBackKeyDown() {
        callBackPluginJs("uexBackcbBackKeyPress", "");
    }

    public void showFinishDialog() {
        // The dialog is built on the first call and cached, so later calls only show the same
        // instance again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this.mContext).setMessage(R.string.ralvilixOpenAccount_quite_msg).setTitle(R.string.ralvilixOpenAccount_quite_title)
                    .setPositiveButton(R.string.ralvilixOpenAccount_ensure, new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Confirming dismisses the dialog before finishing the Activity;
                            // cancelling only dismisses it.
                            dialog.dismiss();
                            ((Activity)EUExBack.this.mContext).finish();
                        }
                    }).setNegativeButton(R.string.ralvilixOpenAccount_cancle, new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        dialog.show();
    }
}
