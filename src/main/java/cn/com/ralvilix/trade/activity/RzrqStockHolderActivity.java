/*
 * Shows the margin-account stock-holder list: the common toolbar gets a back button and title, and
 * once login has started a RzrqStockHolderFragment carrying the login type is added to the empty
 * container.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.RzrqStockHolderFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class RzrqStockHolderActivity extends LoginRequiredActivity {
	private CommonToolBar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);
		toolBar = findViewById(R.id.toolbar);
		// The toolbar lookup is null-checked, so a layout without it still shows the fragment,
		// only without a back button or title.
		if (null != toolBar) {
			toolBar.showBackButton(true, backListener);
			toolBar.setTitle(getString(R.string.rzrq_stock_holder));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// No fragment exists before login starts; the next resume after login adds it.
		if (!loginStarted)
			return;
		// Adding only to an empty container keeps repeated resumes from stacking duplicate
		// fragments.
		if (null == getSupportFragmentManager().findFragmentById(R.id.container)) {
			Fragment fragment = new RzrqStockHolderFragment();
			Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
