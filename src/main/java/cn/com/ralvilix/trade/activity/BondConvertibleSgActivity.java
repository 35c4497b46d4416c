/*
 * Runs the convertible bond subscription flow as fragments stacked in one container: a list, then
 * an order confirmation, then a result page. The list starts on resume once login has begun.
 * onBondSgSelected adds the confirmation on the back stack, and onConfirmResult either replaces it
 * with the result page or finishes at once with RESULT_OK. Each fragment's ready callback sets the
 * toolbar title, back button and left menu for its stage, so the toolbar always follows the
 * visible page.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.BondConvertibleSgConfirmFra;
import cn.com.ralvilix.trade.newstock.BondConvertibleSgListFra;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreResultFra;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class BondConvertibleSgActivity extends LoginRequiredActivity
		implements BondConvertibleSgConfirmFra.OnSgConfirmListener, BondConvertibleSgListFra.OnBondConvertibleSgListener, NewStockSgMoreResultFra.ResultListener {

	private CommonToolBar toolbar;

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
		// Nothing is added until loginStarted is set by the login base class. The container check
		// then keeps repeated resumes from adding more than one list fragment.
		if (!loginStarted) return;
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			final Fragment fra = new BondConvertibleSgListFra();
			final Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			fra.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fra, "").commit();
		}
	}

	@Override
	public void onBackPressed() {
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			// Leaving the confirmation page returns to the list, so the toolbar is reset before
			// the back stack is popped.
			if (fragment instanceof BondConvertibleSgConfirmFra) {
				resetToolbar();
			}
			// Back on the result page ends the whole flow with RESULT_OK instead of returning to
			// the confirmation.
			if (fragment instanceof NewStockSgMoreResultFra) {
				onOkClicked();
				return;
			}
		}
		super.onBackPressed();
	}

	private void resetToolbar() {
		toolbar.setTitle(getString(R.string.newstock_bondcov));
		// An empty label with a null listener clears the "cancel" left menu that onConfirmReady
		// put there.
		toolbar.setLeftMenu("", null);
		toolbar.showBackButton(true, backListener);
	}

	@Override
	public final void onListReady() {
		resetToolbar();
    }

	@Override
	public final void onBondSgSelected(ArrayList<StockOrderItem> selections) {
		final Fragment fra = new BondConvertibleSgConfirmFra();
		Bundle args = new Bundle();
		args.putSerializable("loginType", loginType);
		args.putSerializable("orderparam", selections);
		fra.setArguments(args);
		// The fragment is added over the list rather than replacing it, and it goes on the back
		// stack. Popping it shows the list again without reloading.
		getSupportFragmentManager().beginTransaction().add(R.id.container, fra, "").addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public final void onConfirmReady() {
		toolbar.setTitle(getString(R.string.orderConfirm));
		toolbar.showBackButton(false, null);
		toolbar.setLeftMenu(getString(R.string.cancel), backListener);
	}

	@Override
	public final void onConfirmResult(int successCount, int errorCount, ArrayList<StockDetail> resultList) {
		// The result page is shown only when there are per-item results. A null or empty list
		// skips it and returns RESULT_OK straight away.
		if (resultList != null && resultList.size() != 0) {
			final Fragment fra = new NewStockSgMoreResultFra();
			Bundle args = new Bundle();
			args.putSerializable("loginType", loginType);
			args.putSerializable("resultList", resultList);
			args.putInt("sucCount", successCount);
			args.putInt("failedCount", errorCount);
			fra.setArguments(args);
			// This replace is also on the back stack, but onBackPressed routes back presses on
			// this page to onOkClicked instead of popping.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fra, "").addToBackStack(null).commitAllowingStateLoss();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public final void onResultPageShown() {
		toolbar.setTitle(getString(R.string.orderResult));
		toolbar.showBackButton(false, null);
		toolbar.setLeftMenu("", null);
	}

	@Override
	public final void onOkClicked() {
		setResult(RESULT_OK);
		finish();
	}
}
