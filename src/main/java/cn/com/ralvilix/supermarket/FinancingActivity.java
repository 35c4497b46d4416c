/*
 * Hosts the financing main fragment under a toolbar and routes its borrow and repay callbacks to
 * the pledge loan screen. Each route uses the common login type and a mode string. The fragment is
 * added only when the container is empty, so a recreated activity keeps the restored fragment. A
 * back press first steps back inside the fragment's web view when that page has history.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.financing.FinancingListener;
import cn.com.ralvilix.supermarket.financing.FinancingMainFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class FinancingActivity extends BaseActivity implements FinancingListener {

  private CommonToolBar toolBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity);

    toolBar = findViewById(R.id.toolbar);
    toolBar.showBackButton(true, backListener);
    toolBar.setTitle(getString(R.string.finacing));
    // The right-side text menu opens the pledge loan screen in the "main" mode.
    toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.search),
        new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            ActivityLauncher.startPledgeLoan(FinancingActivity.this, LoginType.LOGIN_TYPE_COMMON, "main");
          }
        });
    FragmentManager fm = getSupportFragmentManager();
    if (fm.findFragmentById(R.id.container) == null) {
      Fragment fragment = new FinancingMainFragment();
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.replace(R.id.container, fragment).commit();
    }
  }

  @Override
  public void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(R.id.container);
    if (fragment != null && fragment instanceof FinancingMainFragment) {
      FinancingMainFragment mainFragment = (FinancingMainFragment) fragment;
      // let the embedded web page go back first
      boolean isHandled;
      // mWebView may be null before the fragment creates it. Then, as when the page has no
      // history, the press falls through to the default back handling.
      if (mainFragment.mWebView != null && mainFragment.mWebView.canGoBack()) {
        mainFragment.mWebView.goBack();
        isHandled = true;
      } else {
        isHandled = false;
      }
      if (isHandled) return;
    }
    super.onBackPressed();
  }

  /**
   * Borrow and repay use the same launcher and differ only in the mode string.
   */
  @Override
  public final void onBorrowClick() {
    ActivityLauncher.startPledgeLoan(this, LoginType.LOGIN_TYPE_COMMON, "borrow");
  }

  @Override
  public final void onPaybackClick() {
    ActivityLauncher.startPledgeLoan(this, LoginType.LOGIN_TYPE_COMMON, "repay");
  }
}
