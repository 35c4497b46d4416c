package cn.com.ralvilix;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.account.BranchAreaRequest;
import cn.com.ralvilix.model.account.BranchOrgRequest;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.ShareholderType;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.widget.CommonToolBar;

import com.ralvilix.tradestatus.view.AbsTradeStatusFragment;
import com.ralvilix.tradestatus.view.AccountTypeFragment;
import com.ralvilix.tradestatus.view.AreaListFragment;
import com.ralvilix.tradestatus.view.BranchListFragment;
import com.ralvilix.tradestatus.view.SubTradeLoginFragment;
import com.ralvilix.tradestatus.view.TradeLoginFragment;
import com.ralvilix.tradestatus.view.TradeUnlockFragment;

/**
 * Hosts the trade login and unlock pages that TradeStatusManager opens. The "actType" extra picks
 * the page: 0 trade login, 1 unlock, 2 the supplementary login of a customer ("custId") for another
 * login type. A finished page ends with RESULT_OK, a cancelled or logged-out one with RESULT_CANCELED.
 * The login page asks for the account type and for the area and branch lists, which replace it in
 * the container until a choice is made.
 */
public class TradeStatusActivity extends BaseActivity implements AbsTradeStatusFragment.OnTradeStatusListener,
        TradeLoginFragment.TradeLoginListener, SubTradeLoginFragment.SubTradeLoginListener,
        TradeUnlockFragment.TradeUnlockListener, AccountTypeFragment.OnSelectAccountTypeListener,
        AreaListFragment.OnSelectAreaListener, BranchListFragment.OnSelectBranchListener {

    private CommonToolBar toolBar;
    private LoginType loginType;
    private int actType;
    private static final String LOGIN = "login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        actType = getIntent().getIntExtra("actType", 0);
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (savedInstanceState != null) {
            return;
        }
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        final Fragment page;
        if (actType == 1) {
            toolBar.setTitle("交易解锁");
            page = new TradeUnlockFragment();
        } else if (actType == 2) {
            toolBar.setTitle("交易登录");
            args.putString("custId", getIntent().getStringExtra("custId"));
            page = new SubTradeLoginFragment();
        } else {
            page = new TradeLoginFragment();
            args.putSerializable("accountType", ShareholderType.CUSTNO);
        }
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, page, LOGIN).commit();
    }

    private void showPage(final Fragment page, final Bundle args) {
        args.putSerializable("loginType", loginType);
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).addToBackStack(null).commit();
    }

    private void showLogin(final ShareholderType accountType) {
        final Bundle args = new Bundle();
        args.putSerializable("accountType", accountType);
        args.putSerializable("loginType", loginType);
        final TradeLoginFragment page = new TradeLoginFragment();
        page.setArguments(args);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page, LOGIN).commit();
    }

    // ---- results of the login and unlock pages ----

    @Override
    public final void onFinished(final boolean changed) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onStatusCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onStatusRetry() {
        showLogin(ShareholderType.CUSTNO);
    }

    @Override
    public final void onStatusLogout() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // ---- the login page ----

    @Override
    public final void onBranchRequested() {
        showPage(new AreaListFragment(), new Bundle());
    }

    @Override
    public final void onOtherAccountRequested() {
        showPage(new AccountTypeFragment(), new Bundle());
    }

    @Override
    public final void onAccountTypeSelected(final ShareholderType accountType) {
        toolBar.setTitle(accountType.mName + "登录");
    }

    @Override
    public final void onBulletinSelected(final PushNotice notice) {
        MessageDispatcher.dispatchPrimary(this, notice);
    }

    @Override
    public final void onBulletinDetailSelected(final PushNotice notice) {
        MessageDispatcher.dispatchPrimary(this, notice);
    }

    @Override
    public final void onLoginPageReady() {
    }

    @Override
    public final void onBulletinSelected2(final PushNotice notice) {
        MessageDispatcher.dispatchPrimary(this, notice);
    }

    @Override
    public final void onBulletinDismissed(final PushNotice notice) {
    }

    @Override
    public final void onViewReady() {
    }

    // ---- account type, area and branch lists ----

    @Override
    public final void onAccountTypeSelected2(final ShareholderType holder) {
        showLogin(holder);
    }

    @Override
    public final void onAccountTypeCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onAreaSelected(final BranchAreaRequest.BranchArea area) {
        final Bundle args = new Bundle();
        args.putString("areaId", area.id);
        showPage(new BranchListFragment(), args);
    }

    @Override
    public final void onAreaListReady() {
        toolBar.setTitle("选择地区");
    }

    @Override
    public final void onBranchSelected(final BranchOrgRequest.BranchOrg branch) {
        // Set before the login page comes back, whose restored view then shows the branch name.
        final Fragment page = getSupportFragmentManager().findFragmentByTag(LOGIN);
        if (page instanceof TradeLoginFragment) {
            ((TradeLoginFragment) page).selectedBranch = branch;
        }
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public final void onBranchListReady() {
        toolBar.setTitle("选择营业部");
    }
}
