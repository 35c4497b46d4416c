/*
 * Gesture-pattern unlock screen. Each completed pattern is turned into a string and compared with
 * the lastAccount value in the trade settings, and a match calls presenter.unlock with a null
 * password and key. Each mismatch increases errorCount and shows how many tries remain out of
 * five; the fifth miss disables the pattern view. Forget, exit and cancel buttons, each optional
 * in the layout, forward to the listener, and all clicks are ignored while no listener is set.
 */
package com.ralvilix.tradestatus.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.LockPatternView;

import java.util.List;

public class PatternUnlockFragment extends AbsUnlockFragment implements View.OnClickListener, LockPatternView.PatternListener {

	private View rootView = null;
	private LockPatternView lockPatternView = null;
	private TextView custNoView = null;
	private TextView infoView = null;
	private TextView forgetButton = null;
	private Button exitTradeButton = null;
	private Button cancelButton = null;
	/**
	 * Wrong patterns entered in this fragment instance, checked against the fixed limit of 5; a
	 * correct pattern does not reset it.
	 */
	private int errorCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tradestatus_patternunlock_fragment, container, false);
		
		lockPatternView = (LockPatternView)rootView.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		custNoView = (TextView)rootView.findViewById(R.id.custno_tv);

		infoView = (TextView)rootView.findViewById(R.id.info_tv);
		forgetButton = (TextView)rootView.findViewById(R.id.forgetBut);
		exitTradeButton = (Button)rootView.findViewById(R.id.exitTradeBut);
		cancelButton = (Button)rootView.findViewById(R.id.cancelBtn);
		if (null != forgetButton) {
			forgetButton.setOnClickListener(this);
		}
		if (null != exitTradeButton) {
			exitTradeButton.setOnClickListener(this);
		}
		if (null != cancelButton) {
			cancelButton.setOnClickListener(this);
		}

		// Label is the customer-id caption, a colon and the account id.
		custNoView.setText(getString(R.string.custId) + ":" + getAccountId());

		// Stays hidden until a wrong pattern needs a message.
		infoView.setVisibility(View.GONE);
		
		return rootView;
	}
	
	@Override
	public void onClick(View onClickView) {
		if(listener==null) {
			return;
		}
			
		if(onClickView.equals(exitTradeButton)) {
			listener.onUnlockLogout();
		} else if(onClickView.equals(forgetButton)) {
			listener.onUnlockRetry();
		} else if(onClickView.equals(cancelButton)) {
			listener.onUnlockCancelled();
		}
	}

	@Override
	public final void onPatternComplete(List<LockPatternView.PatternCell> cells) {
		String settingsPattern = TradeCache.getSettings().lastAccount;
		String inputPattern = LockPatternView.patternToString(cells);

		// Once five misses are reached, further patterns are cleared and ignored without touching
		// the message.
		if(errorCount >= 5) {
			lockPatternView.clearPattern();
			return;
		}
		
		infoView.setVisibility(View.GONE);

		// A null stored pattern never matches, so every attempt then counts as an error.
		if(settingsPattern!=null && settingsPattern.equals(inputPattern)) {
			presenter.unlock(null, null);
		} else {
			errorCount ++;
			// Example: the third wrong pattern gives errorCount 3 and remainCount 2, shown in the
			// warning; the fifth gives 0 and takes the lockout branch, which also disables the
			// view.
			int remainCount = 5 - errorCount;
			if(remainCount > 0) {
				infoView.setText("密码错误，您还可以输入" + remainCount + "次");
				infoView.setTextColor(Color.RED);
				infoView.setVisibility(View.VISIBLE);
				lockPatternView.clearPattern();
			} else {
				infoView.setText(new StringBuilder("您已连续").append(errorCount).append("次输错手势，手势密码解锁已关闭，请用交易密码重新登录。"));
				infoView.setTextColor(Color.RED);
				infoView.setVisibility(View.VISIBLE);
				lockPatternView.clearPattern();
				lockPatternView.setEnabled(false);
			}
		}
	}
}
