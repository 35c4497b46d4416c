/*
 * Base activity for trade screens that owns the page and content managers subclasses assign, plus
 * a static registry of dialogs that closeDialogs dismisses in one pass. Lifecycle hooks tie each
 * screen to LoginActivity: onResume records this activity as the active one and then asks for
 * login if needed, and onPause clears that record only when it still points here and releases the
 * current content page. finish also notifies AccountManager, back on the root page exits the app,
 * and a cancelled result for request code 1 closes the screen.
 */
package cn.galvizo.yh.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.gui.base.CContentManager;
import cn.galvizo.gui.base.CPageManager;
import cn.galvizo.trade.logic.account.AccountManager;

import com.sytenia.stock.GalaxyBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for trade screens. The dialog registry is static, so closeDialogs closes dialogs registered
 * by any subclass instance.
 */
public abstract class AbstractTradeActivity extends GalaxyBase {

	/**
	 * 已注册的对话框，统一关闭时使用
	 */
	static HashMap dialogs = new HashMap();

	protected CPageManager pageManager = null;

	protected CContentManager contentManager = null;

	/**
	 * 注册要管理的dialog对象
	 * 
	 * @param dialog 对话框
	 * @param cdl 对话框关闭时的回调
	 */
	public static void registerDialog(Dialog dialog, DialogInterface.OnDismissListener cdl) {
		if (dialog != null) {
			// Dialog keeps a single dismiss listener, so any listener set earlier is replaced by
			// this wrapper holding the caller's callback and the dialog.
			dialog.setOnDismissListener(new DialogDismissListener(cdl, dialog));
			// Only the keys matter; registering the same dialog twice leaves one entry.
			dialogs.put(dialog, "");
		}
	}

	/**
	 * 关闭所有已注册的对话框并清空
	 */
	public static void closeDialogs() {
		if (dialogs != null) {
			for (Map.Entry entry : (Set<Map.Entry>) dialogs.entrySet()) {
				Dialog d = (Dialog) entry.getKey();
				if (d != null) {
					d.dismiss();
				}
			}
			// Clearing after the loop, not per entry, keeps the map unchanged while it is being
			// iterated.
			dialogs.clear();
		}
	}

	public final CPageManager getPageManager() {
		return this.pageManager;
	}

	public final CContentManager getContentManager() {
		return this.contentManager;
	}

	/**
	 * Releases the page manager's pages (their timers and requests stop); called before the
	 * screen goes away.
	 */
	protected final void clearPages() {
		// pageManager stays null until a subclass assigns it, in which case nothing is released.
		if (this.pageManager != null) {
			this.pageManager.release();
		}
	}

	public abstract int indexOfAccountType(String market);

	public abstract int indexOfAccount(String secuid, String market);

	public abstract List getAccounts();

	@Override
	public void finish() {
		super.finish();
		AccountManager.onFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled: RESULT_OK keeps the screen, RESULT_CANCELED closes it,
		// and any other result code is ignored.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) {
				switch (resultCode) {
				case RESULT_CANCELED:
					finish();
					break;
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// pageManager must be set before the back key arrives, since it is dereferenced here
		// whenever the key is back.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.pageManager.isRootPage()) {
			try {
				LoginActivity.markUnlockedIfLoggedIn();
				// 退出应用
				sendExitBroadcast();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The key is consumed even when exiting throws, so default back handling never runs on
			// the root page.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开页面时清除当前页面标示
		if (LoginActivity.activeActivity == this) {
			// Cleared only while it still points at this activity, so another screen recorded as
			// active stays recorded.
			LoginActivity.activeActivity = null;
		}
		if (this.contentManager != null) {
			try {
				// A null currentPage or a failing release is printed and the pause carries on.
				this.contentManager.currentPage.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerExitReceiver();
		// 记录当前页面
		LoginActivity.activeActivity = this;
		// The active record is set first, so this call already sees this activity as current.
		LoginActivity.startLoginIfNeeded();
	}
}
