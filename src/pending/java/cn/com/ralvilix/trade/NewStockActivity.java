/*
 * Hosts the new stock main fragment and acts as the listener for its child fragments, turning
 * their events into buy screens, order screens, account switches and help tips. The current login
 * type lives in LoginTypeHolder rather than in this activity, so each launch and state check reads
 * it from there at the time of the call. When several accounts exist, the toolbar offers an
 * account list dialog tagged "accountlist". That dialog's actions come back through
 * onAccountAction, which refreshes the main fragment or switches login type. While a session
 * exists, a status listener registered in onResume and released in onPause reruns the main
 * fragment's refresh.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.NewStockHelper;
import cn.com.ralvilix.PhoneBinding;
import cn.com.ralvilix.hq.HqRouter;
import cn.com.ralvilix.interactive.InteractiveFactory;
import cn.com.ralvilix.model.login.LoginTypeHolder;
import cn.com.ralvilix.model.newstock.FxdssItem;
import cn.com.ralvilix.model.newstock.NewStockItem;
import cn.com.ralvilix.model.newstock.SsbxItem;
import cn.com.ralvilix.model.quote.OrderStock;
import cn.com.ralvilix.model.tips.TipsType;
import cn.com.ralvilix.model.trade.LoginType;
import cn.com.ralvilix.model.trade.TradeLoginManager;
import cn.com.ralvilix.model.user.UserInfo;
import cn.com.ralvilix.model.util.PhoneChecker;
import cn.com.ralvilix.trade.newstock.NewStockFxdssFragment;
import cn.com.ralvilix.trade.newstock.NewStockJjsgFragment;
import cn.com.ralvilix.trade.newstock.NewStockMainFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgzFragment;
import cn.com.ralvilix.trade.newstock.NewStockSsbxFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.ralvilix.tradestatus.MultiAccountChecker;
import com.ralvilix.tradestatus.TradeStatusHelper;
import com.ralvilix.tradestatus.TradeSwitchHelper;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockActivity extends BaseActivity implements TradeAccountListDialog.Listener,
        NewStockFxdssFragment.Listener,
        NewStockJjsgFragment.Listener,
        NewStockMainFragment.Listener,
        NewStockSgzFragment.Listener,
        NewStockSsbxFragment.Listener {

    private CommonToolBar toolBar;
    /**
     * Package-visible, and may be null if the tagged fragment is not found after recreation; each
     * use below checks it first.
     */
    NewStockMainFragment mainFragment;
    private NewStockHelper newStockHelper;

    /**
     * Finds the dialog by tag instead of holding a reference, so a dialog restored after
     * recreation is also reached. Nothing happens when no such dialog is shown.
     */
    private void dismissAccountListDialog(){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("accountlist");
        if(fragment != null && fragment instanceof TradeAccountListDialog) {
            ((TradeAccountListDialog)fragment).setDismissible(false);
        }
    }

    private void updateMultiAccountButton() {
        OnSafeClickListener multiAccountClickListener = new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                // The dialog takes 0 for the common login type and 1 for credit; any other login
                // type returns without showing it.
                int type;
                final LoginType loginType = LoginTypeHolder.getLoginType();
                switch (loginType){
                    case LOGIN_TYPE_COMMON:
                        type = 0;
                        break;
                    case LOGIN_TYPE_CREDIT:
                        type = 1;
                        break;
                    default:
                        return;
                }
                TradeAccountListDialog.show(NewStockActivity.this, type, "accountlist");
            }
        };

        // Without multiple accounts, the button is set to an empty label with no listener. Calling
        // this again can therefore remove a button that was shown earlier.
        if(MultiAccountChecker.hasMultipleAccounts(LoginTypeHolder.getLoginType())){
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "多账户", multiAccountClickListener);
        }else{
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onFxdssSubscribe(FxdssItem data, String eamount) {
        // Both subscribe callbacks pass only code, name, amount text and stock type to startBuy.
        // They pass no item, login type or myed map, and false as the flag before stockType.
        TradeNavigator.startBuy(this, data.stockCode, data.stockName, null, null, null, eamount, false, data.stockType);
    }

    @Override
    public final void onSgzOrder(NewStockItem data) {
        // Unlike the other buy paths, this one passes the item itself, the current login type and
        // the main fragment's myed map when available. It also passes true as the flag before
        // stockType.
        TradeNavigator.startBuy(this, data.stockCode, data.stockName, data, LoginTypeHolder.getLoginType(),
                mainFragment==null?null:mainFragment.myed, getString(R.string.newstockSgz),true, data.stockType);
    }

    @Override
    public final void onSsbxItemClick(SsbxItem data) {
        if(data != null){
            OrderStock other = new OrderStock();
            other.stockCode = data.stockCode;
            other.stockName = data.stockName;
            // A parse failure, including null text, is swallowed and the field keeps whatever
            // OrderStock sets by default. For example, "500" gives 500 while "5,00" leaves the
            // default.
            try {
                other.quantity = Integer.parseInt(data.quantityText);
            }catch (Exception e){ }
            try{
                other.unit = Integer.parseInt(data.unitText);
            }catch (Exception e){ }

            ArrayList<OrderStock> others = new ArrayList<>();
            others.add(other);

            // The order screen always receives a one-element list here.
            HqRouter.instance.startOrder(this, 0, others);
        }
    }

    @Override
    public final void onSsbxSubscribe(SsbxItem data, String eamount) {
        TradeNavigator.startBuy(this, data.stockCode, data.stockName, null, null, null, eamount, false, data.stockType);
    }


    @Override
    public final void onAccountAction(int actionId, int value) {
        if (actionId == TradeAccountListDialog.Listener.AccountAction.SWITCH_LOGIN_TYPE) {
            LoginType loginType = null;
            // Values other than 0 and 1 leave loginType null, and the switch is skipped.
            switch (value){
                case 0:
                    loginType = LoginType.LOGIN_TYPE_COMMON;
                    break;
                case 1:
                    loginType = LoginType.LOGIN_TYPE_CREDIT;
                    break;
            }
            if(loginType != null){
                TradeSwitchHelper.checkAndOpen(NewStockActivity.this, 3, 0, loginType, "");
            }
        } else if (actionId == TradeAccountListDialog.Listener.AccountAction.REFRESH_MAIN) {
            if(mainFragment != null){
                // Calls the fragment's onResume directly to rerun its resume work outside the
                // lifecycle.
                mainFragment.onResume();
            }
        } else if (actionId == TradeAccountListDialog.Listener.AccountAction.REFRESH_ALL) {
            if(mainFragment != null){
                mainFragment.onResume();
            }
            // REFRESH_ALL also rebuilds the multi-account button, because hasMultipleAccounts is
            // re-evaluated only here and in onSetupTitle.
            updateMultiAccountButton();
        }
    }

    @Override
    public final void onMoreOrder(ArrayList<NewStockItem> moreStocks) {
        final LoginType loginType = LoginTypeHolder.getLoginType();
        // When the main fragment reference is missing, myed is sent as null.
        final HashMap everyMyed = mainFragment==null? null: mainFragment.myed;
        final Intent intent = new Intent(this, NewStockSgOrderActivity.class);
        intent.putExtra("shengoutype", 1);
        intent.putExtra("loginType", loginType);
        intent.putExtra("moreStock", moreStocks);
        intent.putExtra("myed", everyMyed);
        // Request code 10 is matched in onActivityResult, where RESULT_OK clears the sgz
        // selection.
        startActivityForResult(intent, 10);
    }

    @Override
    public final void onJjsgOrder(NewStockItem data) {
        // Passes no item and no myed map, and false as the flag before stockType, unlike
        // onSgzOrder.
        TradeNavigator.startBuy(this, data.stockCode, data.stockName, null, LoginTypeHolder.getLoginType(),
                null, getString(R.string.newstockJjsg), false, data.stockType);
    }

    @Override
    public final void onLoginTypeChanged(LoginType loginType) {
        // The holder is read by every later call, so the new type applies to all later launches
        // and state checks, not only to this refresh.
        LoginTypeHolder.setLoginType(loginType);
        if(mainFragment != null){
            mainFragment.onResume();
        }
    }

    @Override
    public final void onNewStockHelp() {
        if (newStockHelper == null) {
            newStockHelper = new NewStockHelper();
        }
        newStockHelper.start(this, InteractiveFactory.create(this),
                TipsType.NEWSTOCKFIRST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginType loginType = LoginTypeHolder.getLoginType();
        // Request code 1 with RESULT_OK makes the same checkAndOpen call that onZqdbAction makes
        // when the phone number is already valid.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                TradeSwitchHelper.checkAndOpen(this, 2, loginType);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null && fragment instanceof NewStockMainFragment) {
                    NewStockMainFragment mainFr = (NewStockMainFragment) fragment;
                    // After the batch order screen returns RESULT_OK, both the sgz fragment's
                    // check box and its checked state are reset, if that fragment exists.
                    if (mainFr.listHelper.sgzFragment != null) {
                        NewStockSgzFragment sgzFr = (NewStockSgzFragment) mainFr.listHelper.sgzFragment;
                        sgzFr.checkBox.setChecked(false);
                        sgzFr.setSgzChecked(false);
                    }
                }
            }
        } else if (requestCode == 4 && resultCode == 1){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBack(true, showBackButton);

        final boolean showTypeTab = getIntent().getBooleanExtra("showtypetab", true);
        // On a fresh start, the main fragment is created with showtypetab (default true) and
        // tagged "main". After recreation the fragment manager has already restored it, so it is
        // found by that tag instead of adding a second copy.
        if (savedInstanceState == null) {
            mainFragment = new NewStockMainFragment();
            final Bundle args = new Bundle();
            args.putBoolean("showtypetab", showTypeTab);
            mainFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment, "main").commit();
        } else {
            mainFragment = (NewStockMainFragment) getSupportFragmentManager().findFragmentByTag("main");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with the listener registration in onResume; each resume while a session exists
        // registers a new listener.
        TradeStatusHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        final LoginType loginType = LoginTypeHolder.getLoginType();
        // Any state other than 4 marks the account list dialog through dismissAccountListDialog.
        if (getNewStockState() != 4){
            dismissAccountListDialog();
        }
        // The listener is registered only when the current login type has a session. Each status
        // change reruns the main fragment's onResume and marks the account dialog.
        if (TradeLoginManager.isLoggedIn(loginType)) {
            TradeStatusHelper.setOnStatusChangedListener(new TradeStatusHelper.OnStatusChangedListener() {
                @Override
                public final void onStatusChanged() {
                    if (mainFragment != null) {
                        mainFragment.onResume();
                    }
                    dismissAccountListDialog();
                }
            });
        }
    }

    @Override
    public final LoginType getLoginType() {
        return LoginTypeHolder.getLoginType();
    }

    @Override
    public final void onSetupTitle() {
        // Besides setting the title and clearing the subtitle, this builds the multi-account
        // button.
        toolBar.setTitle("新股申购");
        toolBar.setSubTitle("");
        updateMultiAccountButton();
    }

    // 1: phone number not valid, 2: no session for the current login type, 3: login incomplete, 4: ready
    @Override
    public final int getNewStockState() {
        // Checks run in this order, so the first failing one decides the result; an invalid phone
        // number gives 1 even when there is also no session.
        if (!PhoneChecker.isValid(UserInfo.getPhoneNum())) {
            return 1;
        } else if (TradeLoginManager.getSession(LoginTypeHolder.getLoginType()) == null) {
            return 2;
        } else if (TradeLoginManager.isLoginIncomplete()) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public final void openSgmx() {
        // openSgmx, openPhcx and openZqjk each start a screen with the current login type and
        // expect no result back.
        final LoginType loginType = LoginTypeHolder.getLoginType();
        final Intent intent = new Intent(this, NewStockSgmxActivity.class);
        intent.putExtra("loginType", loginType);
        startActivity(intent);
    }

    @Override
    public final void openPhcx() {
        final LoginType loginType = LoginTypeHolder.getLoginType();
        final Intent intent = new Intent(this, NewStockPhcxActivity.class);
        intent.putExtra("loginType", loginType);
        startActivity(intent);
    }

    @Override
    public final void openZqjk() {
        final LoginType loginType = LoginTypeHolder.getLoginType();
        final Intent intent = new Intent(this, NewStockZqjkActivity.class);
        intent.putExtra("loginType", loginType);
        startActivity(intent);
    }

    @Override
    public final void onZqdbAction() {
        // Without a valid phone number, PhoneBinding is started with 1, and the trade switch check
        // follows only from onActivityResult; otherwise the check runs straight away.
        if (!PhoneChecker.isValid(UserInfo.getPhoneNum())) {
            PhoneBinding.start(this, 1);
        } else {
            TradeSwitchHelper.checkAndOpen(this, 2, LoginTypeHolder.getLoginType());
        }
    }
}
