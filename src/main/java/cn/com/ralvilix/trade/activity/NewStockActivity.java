/*
 * Runs the new-stock subscription home screen: it adds one NewStockMainFragment under the tag
 * "main" and listens to its sub-pages, turning their clicks into launches of the subscribe,
 * batch-order, registration, account-opening and detail screens. The login type is read from
 * AppSettings on each use rather than stored, so a change made through onLoginTypeSelected or the
 * multi-account dialog applies to later calls at once, and mainFragment.onResume() is then called
 * directly to reload the data. A trade-status timeout callback is registered between onResume and
 * onPause, and only when AccountManager reports a page for the current login type.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.ipo.NewStockItem;
import cn.com.ralvilix.model.ipo.StockDetail;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeAccountListDialog;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.trade.newstock.NewStockFxdssFragment;
import cn.com.ralvilix.trade.newstock.NewStockJjsgFragment;
import cn.com.ralvilix.trade.newstock.NewStockMainFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgzFragment;
import cn.com.ralvilix.trade.newstock.NewStockSsbxFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.tradestatus.LoginStateChecker;
import com.ralvilix.tradestatus.TradeStatusLauncher;
import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockActivity extends BaseActivity implements NewStockFxdssFragment.FxdssListener, NewStockJjsgFragment.JjsgListener, NewStockMainFragment.MainFragmentListener, NewStockSgzFragment.SgzFragmentListener, NewStockSsbxFragment.OnSsStockClickListener {

    private CommonToolBar toolbar;

    /**
     * Null only if recreation finds no fragment tagged "main". Every use is null-checked.
     */
    NewStockMainFragment mainFragment;
    private OpenAccountHelper helper;
    /**
     * Defaults to true. NewStockMenuActivity passes false, which also hides the multi-account menu
     * in setupToolbarMenu.
     */
    private boolean showTypeTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        showTypeTab = getIntent().getBooleanExtra("showtypetab", true);
        // On recreation the fragment manager restores the "main" fragment, and mainFragment is
        // taken from it.
        if (savedInstanceState == null) {
            mainFragment = new NewStockMainFragment();
            Bundle args = new Bundle();
            args.putBoolean("showtypetab", showTypeTab);
            mainFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment, "main").commit();
        } else {
            mainFragment = (NewStockMainFragment) getSupportFragmentManager().findFragmentByTag("main");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        // The open account-list dialog is closed in every login state except 4, which
        // getLoginState returns for an account that is not yet verified.
        if (getLoginState() != 4) {
            dismissAccountList();
        }
        if (AccountManager.hasPage(mCurrentLoginType)) {
            // On a trade-status timeout the main page reloads and the account-list dialog is
            // closed.
            TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                @Override
                public final void onTimeout() {
                    if (mainFragment != null) {
                        mainFragment.onResume();
                    }
                    dismissAccountList();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with attachCallback in onResume. The detach runs even when nothing was attached.
        TradeStatusMonitor.detachCallback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        // Request 1 is registration, started by onLoginLockClick. On success it goes on to the
        // trade login with request code 2.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                TradeStatusManager.ensureLoggedInForActivity(this, 2, mCurrentLoginType);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Fragment fg = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fg != null && fg instanceof NewStockMainFragment) {
                    NewStockMainFragment mainPage = (NewStockMainFragment) fg;
                    if (mainPage.pagerAdapter.sgFragment != null) {
                        NewStockSgzFragment sgzFragment = (NewStockSgzFragment) mainPage.pagerAdapter.sgFragment;
                        sgzFragment.allSelectCheck.setChecked(false);
                        sgzFragment.setAllSelected(false);
                    }
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 1) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public final void refreshLoginState() {
        toolbar.setTitle("新股申购");
        toolbar.setSubTitle("");
        setupToolbarMenu();
    }

    /**
     * The checks run in order and the first failure wins: 1 means no valid mobile number, 2 means
     * no legacy page for the current login type, 4 means an unverified account, and 3 means
     * everything passed. For example, a valid phone with a page but no verification gives 4.
     */
    @Override
    public final int getLoginState() {
        int loginState;
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            loginState = 1;
        } else if (AccountManager.getLegacyPage(AppSettings.getLoginType()) == null) {
            loginState = 2;
        } else if (AccountManager.isVerified() == false) {
            loginState = 4;
        } else {
            loginState = 3;
        }
        return loginState;
    }

    @Override
    public final LoginType getLoginType() {
        return AppSettings.getLoginType();
    }

    @Override
    public final void onLoginLockClick() {
        // Without a valid mobile number the user registers first, and onActivityResult request 1
        // then resumes the login.
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(this, 1);
            return;
        }
        TradeStatusManager.ensureLoggedInForActivity(this, 2, AppSettings.getLoginType());
    }

    @Override
    public final void onOpenAccountClick() {
        // The helper is created on first use and reused for later clicks.
        if (helper == null) {
            helper = new OpenAccountHelper();
        }
        helper.startOpenAccount(this, Interactives.forActivity(this));
    }

    @Override
    public final void onStockSelected(StockInfo item) {
        String stockCode = item.stockCode;
        String stockName = item.stockName;
        LoginType loginType = AppSettings.getLoginType();
        // marketMap is null when mainFragment is null.
        TradeNavigator.gotoNewStockSubscribe(this, stockCode, stockName, item, loginType, mainFragment == null ? null : mainFragment.marketMap, getString(R.string.newstockSgz), true, item.sectorCode);
    }

    @Override
    public final void onBuyAll(ArrayList<StockInfo> allDate) {
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        // The market map comes from the main fragment and is null when there is none.
        HashMap marketMap = mainFragment == null ? null : mainFragment.marketMap;
        Intent intent = new Intent(this, NewStockSgOrderActivity.class);
        // Launches the batch order with subscription type 1, the selected stocks under "moreStock"
        // and the market map under "myed". Request code 10 lets onActivityResult reset the
        // selection afterwards.
        intent.putExtra("shengoutype", 1);
        intent.putExtra("loginType", mCurrentLoginType);
        intent.putExtra("moreStock", allDate);
        intent.putExtra("myed", marketMap);
        startActivityForResult(intent, 10);
    }

    @Override
    public final void onItemSelected(StockInfo item) {
        // Unlike onStockSelected, this passes no StockInfo and no market map, and its last flag is
        // false.
        TradeNavigator.gotoNewStockSubscribe(this, item.stockCode, item.stockName, null, AppSettings.getLoginType(), null, getString(R.string.newstockJjsg), false, item.sectorCode);
    }

    @Override
    public final void onItemSelected(NewStockItem item, String title) {
        // This overload passes a null login type and uses subscribeCode where the other callers
        // pass sectorCode.
        TradeNavigator.gotoNewStockSubscribe(this, item.stockCode, item.stockName, null, null, null, title, false, item.subscribeCode);
    }

    /**
     * Opens the quote view for one stock. The numeric exchange and class ids are parsed from the
     * pinyin and industry fields. Text that is null or not numeric throws inside the try and
     * leaves that field as it was, so for example pinyin "1" sets exchangeId to 1 and "abc" sets
     * nothing.
     */
    @Override
    public final void onStockClick(StockDetail stockDetail) {
        if (stockDetail == null)
            return;

        StockItem item = new StockItem();
        item.stockCode = stockDetail.stockCode;
        item.stockName = stockDetail.stockName;
        try {
            item.exchangeId = Integer.parseInt(stockDetail.pinyin);
        } catch (Exception ignored) {
        }
        try {
            item.classId = Integer.parseInt(stockDetail.industry);
        } catch (Exception ignored) {
        }
        ArrayList<StockItem> data = new ArrayList<>();
        data.add(item);
        StockNavigator.INSTANCE.openSectionStock(this, 0, data);
    }

    @Override
    public final void onStockClickWithReason(StockDetail stockDetail, String reason) {
        TradeNavigator.gotoNewStockSubscribe(this, stockDetail.stockCode, stockDetail.stockName, null, null, null, reason, false, stockDetail.sectorCode);
    }

    @Override
    public final void onLoginTypeSelected(LoginType type) {
        // The new type is saved first, so the reload reads it from AppSettings.
        AppSettings.setLoginType(type);
        if (mainFragment != null) {
            mainFragment.onResume();
        }
    }

    /**
     * Puts the multi-account menu item in toolbar slot RIGHT1. Its click opens the account-list
     * dialog under the tag "accountlist", the same tag dismissAccountList searches for, and
     * observes the dialog's add, change and empty events.
     */
    final void setupToolbarMenu() {
        ThrottledClickListener listener = new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // Captured when the click happens, so an add-account event launches the trade
                // status flow for the type in force when the dialog opened.
                final LoginType loginType = AppSettings.getLoginType();
                TradeAccountListDialog dl = TradeAccountListDialog.showDialog(getSupportFragmentManager(), "accountlist", false, true, "新股申购首页多账户");
                dl.addAccountEvent.observe(NewStockActivity.this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object o) {
                        if (loginType != null) {
                            TradeStatusLauncher.launch(NewStockActivity.this, loginType, "");
                        }
                    }
                });
                dl.accountChangedEvent.observe(NewStockActivity.this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object o) {
                        if (mainFragment != null) {
                            mainFragment.onResume();
                        }
                    }
                });
                dl.accountEmptyEvent.observe(NewStockActivity.this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object o) {
                        if (mainFragment != null) {
                            mainFragment.onResume();
                        }
                        // The menu is rebuilt because whether it shows depends on
                        // LoginStateChecker.shouldUnlock for the current login type.
                        setupToolbarMenu();
                    }
                });
            }
        };
        if (LoginStateChecker.shouldUnlock(AppSettings.getLoginType()) && showTypeTab) {
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "多账户", listener);
        } else {
            // An empty label with no listener takes the place of any earlier multi-account item in
            // the same slot.
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    private void dismissAccountList() {
        Fragment fg = getSupportFragmentManager().findFragmentByTag("accountlist");
        if (fg != null && fg instanceof TradeAccountListDialog) {
            ((TradeAccountListDialog)fg).dismiss();
        }
    }

    @Override
    public final void onSgmxClick() {
        // Each of the three detail screens below receives the current login type and returns no
        // result.
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        Intent intent = new Intent(this, NewStockSgmxActivity.class);
        intent.putExtra("loginType", mCurrentLoginType);
        startActivity(intent);
    }

    @Override
    public final void onPhcxClick() {
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        Intent intent = new Intent(this, NewStockPhcxActivity.class);
        intent.putExtra("loginType", mCurrentLoginType);
        startActivity(intent);
    }

    @Override
    public final void onZqjkClick() {
        LoginType mCurrentLoginType = AppSettings.getLoginType();
        Intent intent = new Intent(this, NewStockZqjkActivity.class);
        intent.putExtra("loginType", mCurrentLoginType);
        startActivity(intent);
    }
}
