/*
 * Hosts the contract-extension screen: once login has started, a TradeContractExtFragment carrying
 * the login type is added to the empty container. The fragment drives the toolbar through the
 * RzrqActionListener2 callbacks. onReset shows the apply title with a "query" menu item that swaps
 * in TradeContractQueryFragment. onRefresh shows the query title and removes that menu item.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.RzrqActionListener2;
import cn.com.ralvilix.trade.rzrq.TradeContractExtFragment;
import cn.com.ralvilix.trade.rzrq.TradeContractQueryFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TradeContractExtActivity extends LoginRequiredActivity implements RzrqActionListener2 {
	private CommonToolBar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);

		toolBar = findViewById(R.id.toolbar);
		if (null != toolBar) {
			// Only the back button is set here; the title and menu stay empty until the fragment
			// calls onReset or onRefresh.
			toolBar.showBackButton(true, backListener);
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loginStarted)
			return;
		// Checking the container first stops repeated resumes from stacking another extension
		// fragment.
		if (null == getSupportFragmentManager().findFragmentById(R.id.container)) {
			Fragment fragment = new TradeContractExtFragment();
			Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();	
		}
	}

	@Override
	public final void onReset() {
		toolBar.setTitle(getString(R.string.trade_contract_apply));
		// Each call to onReset adds the query item again to the same right-hand slot.
		toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.trade_contract_query), new ThrottledClickListener() {
			@Override
			public final void dispatchClick(View v) {
				Fragment fragment = new TradeContractQueryFragment();
				Bundle args = new Bundle();
				args.putSerializable("loginType", loginType);
				fragment.setArguments(args);
				// Putting the replacement on the back stack lets Back return to the extension
				// fragment.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
			}
		});
	}

	@Override
	public final void onRefresh() {
		toolBar.setTitle(getString(R.string.trade_contract_query));
		// The query screen has no menu action, so the right-hand slot is emptied.
		toolBar.clearMenu(CommonToolBar.MenuSlot.RIGHT1);
	}
}
