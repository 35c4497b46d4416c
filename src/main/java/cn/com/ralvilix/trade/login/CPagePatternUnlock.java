/*
 * Shows a gesture-lock screen with a masked customer number and checks each drawn pattern against
 * LoginActivity.pendingAccount; a match hands control back through backToLogin. Wrong patterns
 * show how many tries remain, and the fifth wrong one resets the lock state and opens a dialog.
 * The dialog's confirm button or the back key leads to the forget page. The forget button takes
 * the same reset-then-forget path without the dialog, and the change-account button logs out and
 * restarts LoginActivity. initLayout must run before any pattern or click arrives, since it looks
 * up the views and registers this page as their listener.
 */
package cn.com.ralvilix.trade.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.widget.LockPatternView;
import cn.galvizo.trade.config.TradeConfig;

import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

import java.util.List;

/**
 * 手势解锁主Page
 * 
 */
public class CPagePatternUnlock extends CPageUnlockParent implements
		View.OnClickListener, LockPatternView.PatternListener {

	private TextView custNoView = null;
	private TextView infoView = null;
	private TextView forgetButton = null;
	private TextView changeAccountButton = null;

	// lockpatternview封装
	private LockPatternView patternView;

	// 密码输错次数
	private int errorCount = 0;
	/**
	 * Assigned only when the lockout dialog is shown and null until then, which is why clearViews
	 * checks it before dismissing.
	 */
	private AlertDialog alertDialog = null;

	public CPagePatternUnlock(Context context) {
		super(context);
	}

	public CPagePatternUnlock(Context context, AttributeSet set) {
		super(context, set);
	}

	// ==============================================================================================================================================================================
	// 内嵌类
	// ==============================================================================================================================================================================
	/**
	 * 确定按钮监听
	 * 
	 */
	private class ConfirmListener implements DialogInterface.OnClickListener {
		/**
		 * The reset runs before the dialog closes and the forget page opens; any exception is only
		 * printed, so the click never propagates one.
		 */
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 关闭手势解锁
				resetLoginState();
				alertDialog.cancel();
				openForgetPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回键
	 * 
	 */
	private class BackKeyListener implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back is consumed by returning true, so the dialog's own back handling is skipped and
			// the user still reaches the forget page; other keys return false and get default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					alertDialog.cancel();
					resetLoginState();
					openForgetPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * 重置登录状态
	 * 
	 */
	private void resetLoginState() {
		try {
			// custid comes from the shared request parameters and is passed to saveLockPattern;
			// the cast needs the host context to be a GalaxyBase, and a failed cast or lookup is
			// only printed.
			String custId = UrlParams.getParam(TradeConfig.commonParams, "custid");
			LoginActivity.unlockUsesTabContent = false;
			LoginActivity.pendingAccount = "";
			((GalaxyBase) getContext()).saveLockPattern(custId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ==============================================================================================================================================================================
	// 父类接口
	// ==============================================================================================================================================================================
	@Override
	public final void clearViews() {
		try {
			// 关闭提示框
			if (null != alertDialog) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		// This local contentLayout shadows the inherited field; the inflated view is attached to
		// this.contentLayout only after its children are found and wired.
		LinearLayout contentLayout = (LinearLayout) inflate(getContext(), R.layout.ctrade_patternunlock, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(params);

		// 手势界面
		patternView = (LockPatternView) contentLayout.findViewById(R.id.lock_pattern);
		// 手势监听
		patternView.setOnPatternListener(this);

		custNoView = (TextView) contentLayout.findViewById(R.id.custno);
		infoView = (TextView) contentLayout.findViewById(R.id.info);

		forgetButton = (TextView) contentLayout.findViewById(R.id.forgetBut);
		changeAccountButton = (TextView) contentLayout.findViewById(R.id.changeAccounttBut);
		// 点击监听部分
		forgetButton.setOnClickListener(this);
		changeAccountButton.setOnClickListener(this);

		// 布局添加
		this.contentLayout.addView(contentLayout);

		// 设置客户号
		custNoView.setText("客户号:" + maskedCustId());
		// The error line stays hidden until a wrong pattern is drawn, and each new pattern hides
		// it again.
		infoView.setVisibility(View.GONE);
	}

	@Override
	public final void onPatternDetected(List<LockPatternView.PatternCell> ps) {
		// The drawn pattern is compared as a string with the stored pattern (pendingAccount);
		// resetLoginState sets that value to "".
		String password = LoginActivity.pendingAccount;
		String pattern = LockPatternView.patternToString(ps);
		infoView.setVisibility(View.GONE);
		// 判断手势键是否正确
		if (!password.equals(pattern)) {
			// Five tries in all: after the first wrong pattern num is 4, after the fourth it is 1,
			// and the fifth gives 0 and falls through to the lockout branch.
			errorCount++;
			int num = 5 - errorCount;
			if (num > 0) {
				infoView.setText("密码错误，您还可以输入" + num + "次");
				infoView.setTextColor(Color.RED);
				infoView.setVisibility(View.VISIBLE);
				patternView.clearPattern();
			} else {
				String info = "您已连续" + errorCount + "次输错手势，手势密码解锁已关闭，请用交易密码重新登录。";
				// The reset happens before the dialog appears, so it is already done however the
				// dialog is later closed.
				resetLoginState();
				alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(info).setCancelable(true)
						.setPositiveButton("确定", new ConfirmListener()).show();
				// Attached after show(), to the dialog instance that is already on screen, so back
				// presses go through BackKeyListener.
				alertDialog.setOnKeyListener(new BackKeyListener());
			}
		} else {
			backToLogin();
		}
	}

	@Override
	public void onClick(View view) {

		if (view.equals(forgetButton)) {
			// 进入忘记页面,重置登录状态
			resetLoginState();
			openForgetPage();
		} else if (view.equals(changeAccountButton)) {
			logoutAndRestart();
		}
	}

}
