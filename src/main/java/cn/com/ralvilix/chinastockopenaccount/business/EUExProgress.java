/*
 * Lets page script show and hide a modal, non-cancelable loading dialog with a fixed label. Both
 * calls run on the WebView's UI thread and share the last dialog through mProcessDialog.
 */
package cn.com.ralvilix.chinastockopenaccount.business;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.view.progressHUD.LoadingDialog;

public class EUExProgress extends Plugin {
	/**
	 * Holds only the most recent dialog, so dismiss can reach only the one built by the latest
	 * show call.
	 */
	private LoadingDialog mProcessDialog;


	public EUExProgress(Context context, WebView view) {
		super(context, view);
	}
	/**
	 * Page script calls arrive on the WebView's bridge thread, so the dialog work is posted to the
	 * WebView's UI thread, show and dismiss in the order they were called.
	 */
	@JavascriptInterface
	public void show() {
		mWebView.post(() -> {
			LoadingDialog loadingDialog = new LoadingDialog(mContext).setStyle(
					LoadingDialog.DialogStyle.INDETERMINATE);
			LoadingDialog.HudDialog hudDialog = loadingDialog.hudDialog;
			hudDialog.labelText = "加载中，请稍后...";
			// labelText is set whether or not labelView exists yet; the view is updated only when
			// it is present.
			if (hudDialog.labelView != null) {
				hudDialog.labelView.setText("加载中，请稍后...");
				hudDialog.labelView.setVisibility(View.VISIBLE);
			}
			loadingDialog.hudDialog.setCancelable(false);
			loadingDialog.animateSpeed = 2;
			loadingDialog.dimAmount = 0.5f;
			// The dialog was created just above, so this check guards only against LoadingDialog
			// reporting itself active already.
			if (!loadingDialog.isActive()) {
				loadingDialog.hudDialog.show();
			}
			mProcessDialog = loadingDialog;
		});
	}

	@JavascriptInterface
	public void dismiss() {
		mWebView.post(() -> {
			// Returns early when show was never called or the dialog is no longer active, so an
			// unmatched dismiss does nothing.
			if (mProcessDialog == null || !mProcessDialog.isActive()) {
				return;
			}
			if (mProcessDialog.hudDialog != null && mProcessDialog.hudDialog.isShowing()) {
				mProcessDialog.hudDialog.dismiss();
			}
		});
	}

}
