/*
 * Shows the account subscription screen. onCreate sets up the shared single-container layout and
 * the toolbar back button. The AccountSubscribeFragment is added only after ensurePushReady
 * returns true on resume, or later through onRetryPushSetup. Either way the fragment gets the
 * login type as its "loginType" argument. prepareSubscribe, part of the fragment's listener
 * interface, sets the toolbar title.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.trade.MsgAwareActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.AccountSubscribeFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class AccountSubscribeActivity extends MsgAwareActivity implements AccountSubscribeFragment.AccountSubscribeListener {

	CommonToolBar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);
		toolbar = findViewById(R.id.toolbar);
		toolbar.showBackButton(true, backListener);
    }

	@Override
	public void onResume() {
		super.onResume();

		if (ensurePushReady()) {
			// Resume runs on every return to the foreground, so the empty-container check stops a
			// second fragment from stacking on the first one, or on one restored after recreation.
			if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
				final Fragment fragment = new AccountSubscribeFragment();
				Bundle args = new Bundle();
				args.putSerializable("loginType", loginType);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
			}
		}
	}

	@Override
	public final void onRetryPushSetup() {
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			final Fragment fragment = new AccountSubscribeFragment();
			Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			fragment.setArguments(args);
			// The retry callback can come after state has been saved, where plain commit would
			// throw, so this add uses commitAllowingStateLoss.
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commitAllowingStateLoss();
		}
	}

	@Override
	public final void prepareSubscribe() {
		toolbar.setTitle("账户订阅");
	}

}
