/*
 * Hosts the portrait pages of the assets module in a single container. Once login succeeds, it
 * picks the fragment from the "Function" intent extra, defaulting to "main". It falls back to an
 * intro fragment when the session expires or the account is blocked. The same function name drives
 * the theme chosen before creation, the toolbar title and right-hand menu reapplied on each
 * fragment resume, and whether a custom result finishes the activity. The bill pages link to each
 * other through AssetsNavigator, which opens a new instance of this activity. A tab observer also
 * attaches a guide overlay to the content frame, positioned just below the toolbar.
 */
package cn.com.ralvilix.assets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.assets.portrait.GuildOverlayView;
import cn.com.ralvilix.assets.portrait.PortraitAbilityFragment;
import cn.com.ralvilix.assets.portrait.PortraitIntroFragment;
import cn.com.ralvilix.assets.portrait.PortraitMainFragment;
import cn.com.ralvilix.assets.portrait.PortraitMonthlyBillFragment;
import cn.com.ralvilix.assets.portrait.PortraitPresenter;
import cn.com.ralvilix.assets.portrait.PortraitShareFragment;
import cn.com.ralvilix.assets.portrait.PortraitSortedListFragment;
import cn.com.ralvilix.assets.portrait.PortraitYearlyBillFragment;
import cn.com.ralvilix.assets.portrait.ReplaySearchFragment;
import cn.com.ralvilix.assets.portrait.StockBargainListFragment;
import cn.com.ralvilix.assets.portrait.StockTradeAnalysFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class PortraitMainActivity extends BaseAssetsActivity implements PortraitAbilityFragment.PortraitAbilityListener,PortraitIntroFragment.IntroListener, PortraitMonthlyBillFragment.OnTitleChangeListener, PortraitYearlyBillFragment.YearlyBillListener {
    /**
     * Created lazily on the first showInteractiveMenu call and reused afterwards.
     */
    private OpenAccountHelper interactiveHelper;
    protected String functionName;
    /**
     * Guide overlay helper; the tab observer in onCreate moves its view into the content frame.
     */
    private GuildOverlayView floatingLayoutHelper;

    @Override
    protected final String getAccountTitle() {
        return "财富日历首页多账户";
    }

    @Override
    public void onCreate(Bundle bundle) {
        functionName = getIntent().getStringExtra("Function");
        if (functionName == null)
            functionName = "main";
        // The theme must be chosen before super.onCreate sets the layout. "ability" takes
        // precedence over the white-bar pages, and any other name keeps the default theme.
        if (functionName != null && functionName.equals("ability")) {
            setTheme(R.style.ThemeBlueBar);
        } else if (usesWhiteBar()) {
            setTheme(R.style.ThemeWhiteBar);
        }
        super.onCreate(bundle);
        // Each non-dialog fragment resume reapplies the toolbar for the activity's function name,
        // so a returning page gets its title and menu back. Passing false means fragments in child
        // managers are not reported.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                if (!(fragment instanceof DialogFragment))
                    updateToolbar(functionName);
            }
        }, false);

        floatingLayoutHelper = new GuildOverlayView(this);

        //根据位置把引导遮罩挂到内容区域，并把引导内容限制在可见范围内
        ViewModelProviders.of(this).get(PortraitPresenter.class).selectedTab.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer params) {
                GuildOverlayView helper = floatingLayoutHelper;
                // The tab value plus the toolbar height gives the guide's top edge; for example, a
                // value of 300 and a 120 toolbar give 420 before the status bar is subtracted
                // below.
                int topOffset = params + toolbar.getHeight();
                FrameLayout contentFrame = GuildOverlayView.getContentView(PortraitMainActivity.this);
                if (contentFrame != null && helper.guildView != null) {
                    // Only a guide not yet inside this frame is moved and positioned. If it is
                    // already attached there, the observer returns without touching the margin.
                    if (helper.guildView.getParent() != contentFrame) {
                        // The guide is detached from its previous container first, because a view
                        // can have only one parent and addView throws if it already has one.
                        if (helper.container != null && helper.guildView.getParent() == helper.container) {
                            helper.container.removeView(helper.guildView);
                        }
                        helper.container = contentFrame;
                        contentFrame.addView(helper.guildView);
                        GuildOverlayView.markGuildShown();
                        // The cast requires the text image to sit inside a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.textImage.getLayoutParams();
                        // The status bar height is taken off, and the guide is kept inside
                        // [0, frame height - totalHeight]. For example, 420 - 60 = 360. With a
                        // frame of 1000 and totalHeight 700, the upper limit is 300, so 360 becomes 300.
                        layoutParams.topMargin = topOffset - helper.statusBarHeight;
                        if (layoutParams.topMargin < 0) {
                            layoutParams.topMargin = 0;
                        } else if (layoutParams.topMargin + helper.totalHeight > contentFrame.getHeight()) {
                            layoutParams.topMargin = contentFrame.getHeight() - helper.totalHeight;
                        }
                        helper.guildView.requestLayout();
                    }
                    return;
                }
                // With no content frame or no guide view, the frame (possibly null) is just
                // remembered as the container.
                helper.container = contentFrame;
            }
        });
    }

    @Override
    public final void onCustomResult() {
        // Non-main pages finish and report RESULT_FIRST_USER to the activity that started them;
        // the main page stays open.
        if (functionName == null || !functionName.equals("main")) {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @Override
    public final void returnToPrevious() {
        super.verifyPhoneAndProceed();
    }

    @Override
    public final void onLoginSuccess(LoginType loginType) {
        this.loginType = loginType;
        // Order matters here. A return from the account list only refreshes the content. An
        // existing page other than the intro only gets its toolbar reapplied. Only otherwise is a
        // new page built.
        Fragment curr = getCurrentFragment();
        if (accountListReturned) {
            accountListReturned = false;
            refreshContent();
            return;
        }
        if (curr != null && !(curr instanceof PortraitIntroFragment)) {
            updateToolbar(functionName);
            return;
        }
        // Reached on first login or while the intro is showing. An unknown function name yields
        // null and leaves the container unchanged.
        Fragment fragment = createFragment(functionName);
        if (fragment != null) {
            // Extra arguments from the navigator are passed through to the page, with the login
            // type added under "loginType".
            Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
            if (bundle == null)
                bundle = new Bundle();
            bundle.putSerializable("loginType", this.loginType);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets a login callback that arrives after state is saved
            // replace the page without throwing; the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        this.loginType = loginType;
        // Showing the intro also means the next onLoginSuccess builds the function page again
        // instead of only updating the toolbar.
        PortraitIntroFragment fragment = new PortraitIntroFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        resetTitle();
    }

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        this.loginType = loginType;
        // Unlike onSessionExpired, this closes both the account list and any other dialog
        // fragments before the intro replaces the content.
        dismissAccountListDialog();
        dismissDialogFragments();
        PortraitIntroFragment fragment = new PortraitIntroFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        resetTitle();
    }

    @Override
    protected final void refreshContent() {
        // The account title is rebuilt first so it shows the newly selected customer id; only the
        // main fragment is then asked to reload.
        setupMainTitle();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PortraitMainFragment)
            //调用Fragment的数据刷新方法
            ((PortraitMainFragment) fragment).refreshData();
    }

    @Override
    public final void onTitleChanged(String title) {
        toolbar.setTitle(title);
        // A monthly bill title offers a jump to the yearly bill, and onYearlyTitle does the
        // reverse; each jump opens a new activity instance.
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.portrait_yearbill), new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // The launching activity is taken from the clicked view's context, which the cast
                // requires to be an Activity.
                AssetsNavigator.startFunctionWithArgs((Activity) view.getContext(), loginType, "yearlybill", null);
            }
        });
    }

    @Override
    public final void onYearlyTitle(String title) {
        toolbar.setTitle(title);
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.portrait_monthbill), new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                AssetsNavigator.startFunctionWithArgs((Activity) view.getContext(), loginType, "monthlybill", null);
            }
        });
    }

    @Override
    public final void showInteractiveMenu() {
        if (interactiveHelper == null)
            interactiveHelper = new OpenAccountHelper();
        interactiveHelper.startOpenAccount(this, Interactives.forActivity(this));
    }

    //跳转到个股交易分析页面
    @Override
    public final void onDetailRequested(String accountType, String moneyCode) {
        // The "stockTradeAnalys" name makes the navigator open StockAnalysActivity with CLEAR_TOP
        // instead of another portrait page.
        AssetsNavigator.startFunctionWithArgs(this, loginType, "stockTradeAnalys", StockTradeAnalysFragment.Companion.createArguments(accountType, moneyCode));
    }

    protected Fragment createFragment(String functionName) {
        if (functionName == null)
            return null;
        Fragment fragment;
        // These names match the cases in updateToolbar. "stockTradeAnalys" is routed elsewhere by
        // the navigator, and any unmatched name returns null.
        switch (functionName) {
            case "main":
                fragment = new PortraitMainFragment();
                break;
            case "monthlybill":
                fragment = new PortraitMonthlyBillFragment();
                break;
            case "yearlybill":
                fragment = new PortraitYearlyBillFragment();
                break;
            case "list":
                fragment = new PortraitSortedListFragment();
                break;
            case "share":
                fragment = new PortraitShareFragment();
                break;
            case "ability":
                fragment = new PortraitAbilityFragment();
                break;
            case "replaySearch":
                fragment = new ReplaySearchFragment();
                break;
            case "stockBargainList":
                fragment = new StockBargainListFragment();
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    /**
     * Restores the plain title used with the intro fragment. It removes the account title view and
     * passes null text and a null listener for the right menu slot.
     */
    protected void resetTitle() {
        if (toolbar == null)
            return;
        toolbar.setTitleView(null);
        toolbar.setTitle(getString(R.string.protraitcal));
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, null, null);
    }

    private void setupMainTitle() {
        //获取当前登录账户信息
        AccountInfo page = AccountManager.findPage(loginType);
        // Inflated without a parent, so the root's XML layout params are not applied; wrap-content
        // params are set by hand instead.
        View customView = getLayoutInflater().inflate(R.layout.portrait_main_title, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(lp);
        TextView titleTv = customView.findViewById(R.id.titleTv);
        titleTv.setText(TradeTextUtils.maskIfEnabled(page != null ? page.custId : ""));
        // Tapping the account title opens the account list, whose change event calls
        // refreshContent and rebuilds this title.
        customView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                showAccountListDialog();
            }
        });
        toolbar.setTitle(null);
        toolbar.setTitleView(customView);
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.portrait_bill), new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                AssetsNavigator.startFunctionWithArgs((Activity) view.getContext(), loginType, "monthlybill", null);
            }
        });
    }

    protected void updateToolbar(String functionName) {
        if (functionName == null)
            return;
        Fragment curr = getCurrentFragment();
        // While the intro fragment is showing, the title set by resetTitle is kept and no function
        // title is applied.
        if (curr instanceof PortraitIntroFragment)
            return;
        // "main" builds the account title, and the bill pages only set the right menu because
        // their titles arrive through onTitleChanged and onYearlyTitle. The other pages get a
        // fixed title, and unmatched names change nothing.
        switch (functionName) {
            case "main":
                setupMainTitle();
                break;
            case "monthlybill":
                toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.portrait_yearbill), new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        AssetsNavigator.startFunctionWithArgs((Activity) view.getContext(), loginType, "yearlybill", null);
                    }
                });
                break;
            case "yearlybill":
                toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.portrait_monthbill), new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        AssetsNavigator.startFunctionWithArgs((Activity) view.getContext(), loginType, "monthlybill", null);
                    }
                });
                break;
            case "list":
                toolbar.setTitle(getString(R.string.portrait_sortedlist));
                break;
            case "share":
                toolbar.setTitle(getString(R.string.portrait_score));
                break;
            case "ability":
                toolbar.setTitle(getString(R.string.abilityanalysis));
                break;
            case "stockBargainList":
                toolbar.setTitle(getString(R.string.portrait_tradeList));
                break;
            case "replaySearch":
                toolbar.setTitle(getString(R.string.portrait_replaySearch));
                break;
        }
    }

    protected boolean usesWhiteBar() {
        // Called from onCreate before super.onCreate, so it relies on functionName having already
        // been read from the intent.
        if (functionName == null)
            return false;
        return functionName.equals("replaySearch") || functionName.equals("stockBargainList");
    }

}
