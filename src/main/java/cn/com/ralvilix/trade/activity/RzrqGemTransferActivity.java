/*
 * Runs a fixed sequence of steps in one fragment container once login has started. onResume first
 * shows CheckGemStatusFragment. Its result callback stores four strings and stacks
 * SignAgreementFragment on top. Selecting index 1 swaps both out for CheckLinkmanFragment, which
 * is fed the stored strings, and onLinkmanConfirmed pops back to the status check. The fragments
 * change the toolbar through the listener callbacks, and onNoGemAccount simply finishes the
 * activity.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignAgreementFragment;
import cn.com.ralvilix.trade.rzrq.gemtransfer.CheckGemStatusFragment;
import cn.com.ralvilix.trade.rzrq.gemtransfer.CheckLinkmanFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class RzrqGemTransferActivity extends LoginRequiredActivity implements
        ContentFragment.ContentFragmentListener,
        IndexSelectListener,
        CheckGemStatusFragment.GemStatusListener,
        CheckLinkmanFragment.LinkmanListener {

    /**
     * Only onGemStatusChecked sets these fields and only onIndexSelected reads them. Until the
     * status check reports, all four are null, so a linkman fragment started earlier would get
     * null strings.
     */
    private String name;
    private String mobile;
    private String secuid;
    private String mMarket;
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
        // No fragment is built until the inherited login flow sets loginStarted; the first
        // onResume after that builds the first step.
        if (!loginStarted) {
            return;
        }
        // The status check is added only when getSupportFragmentManager().findFragmentById returns null for the container. A later
        // onResume therefore does not add a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new CheckGemStatusFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onViewReady4() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.gemTransfer));
            // Sets the right toolbar slot to empty text with no listener, so no action is offered
            // there. onViewReady does the same.
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onNoGemAccount() {
        this.finish();
    }

    @Override
    public final void onGemStatusChecked(TradeNotice protocolContent, String readTip, String name, String mobile, String secuid, String market) {
        this.name = name;
        this.mobile = mobile;
        this.secuid = secuid;
        this.mMarket = market;

        // The agreement fragment is added on top of the status check, not in place of it, and the
        // transaction goes on the back stack so Back removes only the agreement. Its arguments
        // carry code 1 plus the protocol notice and read tip from the status result.
        Fragment fragment = new SignAgreementFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putInt("code", 1);
        bundle.putParcelable("protocolContent", protocolContent);
        bundle.putString("readTip", readTip);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public final void onIndexSelected(int position) {
        // Only index 1 acts; any other position is ignored. popBackStackImmediate runs
        // synchronously, so the agreement fragment is gone before the replace below. The replace
        // then swaps out the status check and records that on the back stack.
        if (position == 1) {
            getSupportFragmentManager().popBackStackImmediate();
            final String name = this.name;
            final String mobile = this.mobile;
            final String secuid = this.secuid;
            final String market = this.mMarket;
            Fragment fragment = new CheckLinkmanFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putString("name", name);
            bundle.putString("mobile", mobile);
            bundle.putString("secuid", secuid);
            bundle.putString("market", market);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public final void onViewReady() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.gemTransfer));
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public final void onLinkmanConfirmed() {
        // When this follows onIndexSelected, the newest back-stack entry is the replace, so
        // popping it shows the status check fragment again.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        // True installs a text button in the right slot through the inherited
        // addToolbarTextButton; false blanks the slot the same way onViewReady does.
        if (visible) {
            addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // The super call runs first. Only if the container currently holds a ContentFragment is
        // that fragment told to update its text size.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).updateTextSize();
        }
    }
}
