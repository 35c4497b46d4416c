/*
 * Base class for both unlock pages, holding what they share: the masked customer number shown on
 * screen and the ways to leave the lock screen through the hosting LoginActivity. backToLogin
 * reports a successful unlock and openForgetPage switches to the forget page. logoutAndRestart
 * clears the login state and relaunches LoginActivity using the clearTop flag.
 */
package cn.com.ralvilix.trade.login;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.ActivityUtil;

public abstract class  CPageUnlockParent extends CBasePage {
	/**
	 * Set through setClearTop and read only by logoutAndRestart.
	 */
	protected boolean clearTop = false;

	public CPageUnlockParent(Context context) {
		super(context);
	}

	public CPageUnlockParent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ==============================================================================================================================================================================
	// 静态变量方法
	// ==============================================================================================================================================================================
	protected static String maskedCustId() {
		String ret = "";
		try {
			String custid = UrlParams.getParam(TradeConfig.commonParams, "custid");
			// Keeps the first four characters and everything from index 8, hiding indices 4 to 7:
			// "12345678901" gives "1234****901". A custid shorter than eight characters, or a
			// missing one, throws, and the method then returns an empty string.
			custid = custid.substring(0, 4) + "****" + custid.substring(8);
			ret = custid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setClearTop(boolean ct) {
		this.clearTop = ct;
	}

	/**
	 * Unlike openForgetPage this has no try, so a host context that is not a LoginActivity throws
	 * to the caller.
	 */
	protected final void backToLogin() {
		((LoginActivity) getContext()).onUnlockSuccess();
	}

	protected final void openForgetPage() {
		try {
			((LoginActivity) getContext()).showForgetPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If logout throws, commonParams is not cleared and no restart happens. clearTop is passed to
	 * ActivityUtil.applyLaunchFlags together with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	protected final void logoutAndRestart() {
		try {
			LoginActivity.clearLoginState();
			TradeConfig.commonParams = null;
			Intent intent = new Intent(getContext(), LoginActivity.class);
			ActivityUtil.applyLaunchFlags(intent, clearTop, Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
