/*
 * Hosts open-fund warning screens in one container under a shared toolbar, once the login gate in
 * the parent class reports a logged-in account. ensureLogin adds the nav warn fragment only while
 * the container is empty, and passes it the intent's param bundle plus the account code. The
 * select-listener callbacks drive the toolbar. onAddRequested retitles it and adds a menu that
 * swaps in the my-warn tab fragment on the back stack. onSelectionChanged puts a clear action in
 * that slot, which asks the tab's current page to delete all its entries.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.supermarket.openfund.MyWarnPagerAdapter;
import cn.com.ralvilix.supermarket.openfund.OpenFundMyWarnFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundMyWarnTabFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundNavWarnFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundSelectListener;
import cn.com.ralvilix.trade.base.LoginRequiredActivity;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class OpenFundWarnActivity extends LoginRequiredActivity implements OpenFundSelectListener {

    private ViewGroup container;
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        container = (FrameLayout) findViewById(R.id.container);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        // backListener is inherited from the parent activity and handles the toolbar's back arrow.
        toolbar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void ensureLogin() {
        super.ensureLogin();
        // Returns early when no one is logged in, or when a fragment already sits in the
        // container. A repeated call, or one after the fragment manager restored the container,
        // therefore does not add a second nav fragment.
        if (!loggedIn || getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        final Fragment fragment = new OpenFundNavWarnFragment();
        // The caller's param_bundle is reused when present so its entries reach the fragment;
        // otherwise a fresh Bundle is used. custid is added to either one.
        Bundle args = getIntent().getBundleExtra("param_bundle");
        if (args == null) {
            args  = new Bundle();
        }

        args.putString("custid", getAccountCode());
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved, at the cost of the add possibly not surviving a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public final void onAddRequested() {
        toolbar.setTitle(getString(R.string.openfund_warn_set));
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.openfund_my_warn), myWarnClickListener);
    }

    /**
     * replace plus addToBackStack(null) lets Back pop the tab fragment and bring back the fragment
     * it replaced.
     */
    private ThrottledClickListener myWarnClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            final Fragment fragment = new OpenFundMyWarnTabFragment();
            Bundle args = new Bundle();
            args.putString("custid", getAccountCode());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    };

    @Override
    public final void onSelectionChanged() {
        toolbar.setTitle(getString(R.string.openfund_my_warn));
        // Puts a clear action into the same RIGHT1 slot that onAddRequested used for the my-warn
        // entry.
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fmc = getSupportFragmentManager().findFragmentById(R.id.container);
                // Acts only when the container holds the tab fragment; instanceof is already false
                // for null.
                if ((fmc != null) && (fmc instanceof OpenFundMyWarnTabFragment)) {
                    OpenFundMyWarnTabFragment mc = (OpenFundMyWarnTabFragment) fmc;
                    MyWarnPagerAdapter adapter = (MyWarnPagerAdapter) mc.viewPager.getAdapter();
                    int currentPosition = mc.viewPager.getCurrentItem();
                    // Takes the page the pager currently shows from the adapter's fragments array.
                    // For example, with two pages and current item 1, fragments[1] receives
                    // confirmDeleteAll. A position at or past the array length yields null.
                    OpenFundMyWarnFragment fragment = (currentPosition >= adapter.fragments.length) ? null
                            : (OpenFundMyWarnFragment) adapter.fragments[currentPosition];
                    fragment.confirmDeleteAll();
                }
            }
        });
    }

    @Override
    public final boolean isPushRequired() {
        return false;
    }
}
