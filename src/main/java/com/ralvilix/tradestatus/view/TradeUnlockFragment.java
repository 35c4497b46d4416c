/*
 * Hosts the unlock screen as a child fragment. onCreateView picks a CommonUnlockFragment or
 * PatternUnlockFragment from the unlockType argument and TradeSettings. It adds that child on
 * first creation, or finds the existing one after recreation. It then wires the child's results to
 * the base class's showContent, onCancel, notifyRetry and notifyLogout. The host activity must
 * implement TradeUnlockListener and is told when the view has been created.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.config.TradeSettings;
import cn.com.ralvilix.tradestatus.R;

public class TradeUnlockFragment extends AbsTradeStatusFragment {

	/**
	 * Implemented by the host; onAttach casts the context to it and throws ClassCastException
	 * otherwise.
	 */
	public interface TradeUnlockListener {
		void onViewReady();
	}

	private TradeUnlockListener unlockListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			unlockListener = (TradeUnlockListener) context;
		} catch (Exception e) {
			throw new ClassCastException(context.toString() + "must implements OnTradeUnlockListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bd = getArguments();
		// -1 marks missing arguments or a missing unlockType entry.
		int unLockType = bd == null ? -1 : bd.getInt("unlockType", -1);
		final View rootView = inflater.inflate(R.layout.tradestatus_unlock_fragment, container, false);
		AbsUnlockFragment child = null;

		// 防止屏幕切换时重复添加
		//
		if (savedInstanceState == null) {
			TradeSettings settings = TradeCache.getSettings();
			// Without settings no child is added, so the view stays empty and no listener is set.
			if (settings == null) {
				return rootView;
			}
			// 0 picks the common screen and 1 the pattern screen; -1 follows settings.autoLogin,
			// and any other value falls back to the common screen.
			if (unLockType == 0) {
				child = new CommonUnlockFragment();
			} else if (unLockType == 1) {
				child = new PatternUnlockFragment();
			} else {
				if (unLockType == -1) {
					if (settings.autoLogin)
						child = new PatternUnlockFragment();
					else
						child = new CommonUnlockFragment();
				} else {
					child = new CommonUnlockFragment();
				}
			}

			Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			child.setArguments(args);

			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.container_fl, child);
			transaction.commit();
		} else {
			// After recreation the FragmentManager restores the child as a new instance, so its
			// listener has to be set again below.
			Fragment f = getChildFragmentManager().findFragmentById(R.id.container_fl);
			if (f instanceof AbsUnlockFragment) {
				child = (AbsUnlockFragment) f;
			}
		}
		if (child != null) {
			child.setListener(new AbsUnlockFragment.OnUnlockListener() {
				@Override
				public final void onUnlocked() {
					// Clears the verified flag before the content is shown.
					AccountManager.setVerified(false);
					TradeUnlockFragment.super.showContent(false);
				}

				@Override
				public final void onUnlockCancelled() {
					TradeUnlockFragment.super.onCancel();
				}

				@Override
				public final void onUnlockRetry() {
					TradeUnlockFragment.super.notifyRetry();
				}

				@Override
				public final void onUnlockLogout() {
					TradeUnlockFragment.super.notifyLogout();
				}
			});
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (unlockListener != null) {
			this.unlockListener.onViewReady();
		}
	}
}
