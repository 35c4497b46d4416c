/*
 * Runs the trade login screen and holds the login state that other screens share through static
 * fields: the login type, the account lists built by splitAccounts, and an idle deadline measured
 * with SystemClock.elapsedRealtime. refreshUnlockDeadline moves the deadline forward, and the
 * timeout checks set the unlocked flag once it has passed. onResume picks the login tabs, the
 * unlock frame or a direct jump to trading, based on whether a login exists, which type the intent
 * asked for and that flag. After onLoginResult or onUnlockSuccess, exitLoginScreen either returns
 * RESULT_OK to a caller or opens the trade screen itself, with an optional risk test first.
 */
package cn.com.ralvilix.trade.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.session.LoginSession;
import cn.galvizo.yh.main.CTrade;
import cn.galvizo.yh.main.SmtActivity;

import com.talvirex.net.RequestConfig;
import com.sytenia.stock.ActivityUtil;
import com.sytenia.stock.AppInitializer;
import com.sytenia.stock.AppState;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity
        extends GalaxyBase {

    /**
     * Ordinary trading accounts from the last splitAccounts call, shared by all users of this
     * class and emptied by clearLoginState.
     */
    public static final ArrayList<AccountInfo> tradeAccounts = new ArrayList<AccountInfo>();

    /**
     * Accounts whose creditFlag is "1", filled and cleared together with tradeAccounts.
     */
    public static final ArrayList<AccountInfo> smtAccounts = new ArrayList<AccountInfo>();

    /**
     * True means the user must pass the unlock frame before trading again; the timeout checks and
     * markUnlockedIfLoggedIn set it, and a login, an unlock or clearLoginState clear it.
     */
    public  static boolean unlocked     = false;
    /**
     * -1 is the logged-out value that isLoggedIn tests for; otherwise it holds the type passed to
     * onLoginResult.
     */
    public  static byte    loginType    = -1;
    /**
     * clearLoginState keeps this value, so a later login page opens on the tab used last; in
     * openTradePage, 0 leads to CTrade and 1 to SmtActivity.
     */
    public  static byte    lastLoginType = 0;
    /**
     * Chooses between the pattern page and the password page when onResume builds the unlock
     * frame.
     */
    public  static boolean unlockUsesTabContent = false;

    public static String pendingAccount = null;

    /**
     * Gate read by startLoginOnResume.
     */
    public static boolean loginOnResume = false;
    /**
     * When set, the timeout checks flag an unlock on any call while logged in, not only after the
     * deadline has passed.
     */
    public static boolean lockOnExit = false;
    /**
     * elapsedRealtime in milliseconds after which a logged-in session needs unlocking;
     * Long.MAX_VALUE when the timeout is zero.
     */
    public static long unlockDeadline = 0L;

    public static boolean loginSucceeded = true;

    /**
     * From the LOGIN_TYPE extra; -1 when no type was asked for, otherwise the tab that onResume
     * forces.
     */
    private int requestedLoginType ;

    PageConstants pageId;
    public UnlockFrame unlockFrame = null;

    private boolean thirdCalled = false;
    String cmdUrl = null;

    /**
     * Compares the first argument with the holder's secuid and the second with its market. Returns
     * the first match, or -1 when nothing matches or the list is empty. A null branchNo throws if
     * the list is not empty.
     */
    public static int indexOfTradeAccount(String branchNo, String accountNo) {
        if (tradeAccounts.size() > 0) {
            for (int i = 0, size = tradeAccounts.size(); i < size; ++i) {
                AccountInfo account = tradeAccounts.get(i);
                if (branchNo.equals(account.secuid) && accountNo.equals(account.market)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same matching as indexOfTradeAccount, but over smtAccounts.
     */
    public static int indexOfSmtAccount(String branchNo, String accountNo) {
        if (smtAccounts.size() > 0) {
            for (int i = 0, size = smtAccounts.size(); i < size; ++i) {
                AccountInfo account = smtAccounts.get(i);
                if (branchNo.equals(account.secuid) && accountNo.equals(account.market)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void readLoginIntent(Intent intent) {
        requestedLoginType = intent.getByteExtra("LOGIN_TYPE", (byte) -1);
        thirdCalled = intent.getBooleanExtra("thirdCalledFlag", false);
        pageId = (PageConstants)intent.getSerializableExtra("pageID");
        cmdUrl = intent.getStringExtra("cmdUrl");
    }

    /**
     * The creditFlag test runs first, so a credit account goes to smtAccounts even when its type
     * is "5" or "S". Other accounts of those types are dropped. creditFlag must not be null;
     * market may be null.
     */
    public static void splitAccounts(List<AccountInfo> dc) {
        // Both lists are cleared first, so each call replaces the previous split instead of adding
        // to it.
        tradeAccounts.clear();
        smtAccounts.clear();
        for (AccountInfo account : dc) {
            if(account.creditFlag.equals("1")){
                smtAccounts.add(account);
                continue;
            }
            if (account.market != null && (account.market.equals("5") || account.market.equals("S"))) {
                continue;
            }
            tradeAccounts.add(account);
        }
    }

    /**
     * Starts a new idle period. If the old deadline has already passed while logged in, the unlock
     * is flagged first, so a late refresh cannot skip a lock that is due. Example: lockTime "5"
     * gives 300000 ms, so the deadline becomes now + 300000.
     */
    public static void refreshUnlockDeadline() {
        long now = SystemClock.elapsedRealtime();

        if (now > unlockDeadline && isLoggedIn()) {
            unlocked = true;
        }

        // A timeout of zero means the session never expires
        final long timeout = getUnlockTimeoutMillis();
        unlockDeadline = timeout == 0 ? Long.MAX_VALUE : now + timeout;
    }

    /**
     * While logged in, this flags an unlock at once if lockOnExit is set, and otherwise only once
     * elapsedRealtime has passed unlockDeadline; when logged out it changes nothing.
     */
    public static void unlockOnTimeout() {
        if (isLoggedIn()) {
            if (lockOnExit) {
                unlocked = true;
            } else {
                if (SystemClock.elapsedRealtime() > unlockDeadline) {
                    unlocked = true;
                }
            }
        }
    }

    /**
     * Applies the same test as unlockOnTimeout.
     */
    public static void unlockOnTimeoutCheck() {
        if (isLoggedIn()) {
            if (lockOnExit) {
                unlocked = true;
            } else {
                if (SystemClock.elapsedRealtime() > unlockDeadline) {
                    unlocked = true;
                }
            }
        }
    }

    public static boolean isLoggedIn() {
        return loginType != -1;
    }

    public static byte getLoginType() {
        return loginType;
    }

    /**
     * Returns the shared static list itself, so callers see later splitAccounts and
     * clearLoginState changes.
     */
    public static List<AccountInfo> getTradeAccounts(){
        return tradeAccounts;
    }

    /**
     * The session the trade pages send over, created on first use; clearLoginState drops it.
     */
    public static RequestConfig getSession(Context context) {
        if (LoginSession.currentSession == null) {
            LoginSession.currentSession = new RequestConfig(RequestConfig.TRADE);
        }
        return LoginSession.currentSession;
    }

    /**
     * A correct trade password or gesture unlocks: the deadline starts again and the screen goes
     * on as after a login.
     */
    public final void onUnlockSuccess() {
        refreshUnlockDeadline();
        // Must follow refreshUnlockDeadline, which may have just set the flag because the old
        // deadline had passed.
        unlocked = false;
        exitLoginScreen();
    }

    /**
     * The gesture was forgotten: the unlock frame shows the trade password unlock instead.
     */
    public final void showForgetPage() {
        unlockFrame.contentManager.removeAllViews();
        unlockFrame.addLoginPage();
    }

    /**
     * Flags an unlock once the deadline passes. Then, if an unlock is pending and activeActivity
     * is set, it reopens this screen for a result with request code 1; with SINGLE_TOP, an
     * instance already on top gets onNewIntent instead of a new instance being created.
     */
    public static void startLoginIfNeeded() {
        if (isLoggedIn() && !unlocked && SystemClock.elapsedRealtime() > unlockDeadline) {
            unlocked = true;
        }

        if (unlocked && activeActivity != null) {
            Intent intent = new Intent(activeActivity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activeActivity.startActivityForResult(intent, 1);
        }
    }

    public static void startLoginOnResume() {
        if (loginOnResume) {
            startLoginIfNeeded();
        }
    }

    /**
     * Logs out: loginType returns to -1, and the session and both account lists are dropped, while
     * lastLoginType and tradeService are kept.
     */
    public static void clearLoginState() {
        unlocked        = false;
        loginType       = -1;
        LoginSession.currentSession = null;
        tradeAccounts. clear();
        smtAccounts.clear();
    }

    /**
     * Always clears AppState.tradeSessionActive, and asks for an unlock only when a login exists.
     */
    public static void markUnlockedIfLoggedIn() {
        AppState.tradeSessionActive = false;

        if (isLoggedIn()) {
            unlocked = true;
        }
    }

    /**
     * Screen that startLoginIfNeeded launches from; when it is null, nothing is launched.
     */
    public static Activity activeActivity;


    /**
     * Reads AppConfig.lockTime as minutes; a null or non-numeric value falls back to 5. Example:
     * "10" gives 10 * 60 * 1000 = 600000 ms, and "0" gives 0, which refreshUnlockDeadline treats
     * as no timeout.
     */
    private static long getUnlockTimeoutMillis() {
        int minutes;
        try {
            minutes = Integer.parseInt(com.sytenia.stock.AppConfig.lockTime);
        } catch (Exception ignored) {
            minutes = 5;
        }
        return minutes * 60 * 1000;
    }

    private void exitLoginScreen() {
        // No calling activity means this screen was started with startActivity, so it opens the
        // trade screen itself; a caller that used startActivityForResult, as startLoginIfNeeded
        // does, gets RESULT_OK instead.
        if (getCallingActivity() == null) {
            openTradePage();
        } else {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Shared across instances; created on the first initTradeService call and set up again on each
     * later call.
     */
    private static RequestConfig tradeService = null;

    private static void initTradeService(Context context) {
        if (tradeService == null){
            tradeService = new RequestConfig(RequestConfig.TRADE);
        }
        // If fillServerLists returns false, the shared config replaces the trade-specific one;
        // otherwise the protocol, the params and, when present, the server address are applied.
        if(!GalaxyBase.fillServerLists(tradeService)){
            tradeService = GalaxyBase.getSharedConfig(context);
        } else {
            tradeService.setProtocol((byte)AppState.tradeServerType);
            tradeService.cacheable = false;
            tradeService.setParam("tc_service", "300");
            tradeService.setParam("tc_isunicode", "1");
            if (AppState.tradeServerAddress != null && AppState.tradeServerAddress.length() > 0){
                tradeService.setRoute(AppState.tradeServerAddress);
            }
        }
    }

    /**
     * Builds the service only when none exists yet, so once onCreate has run the context is not
     * used.
     */
    public static RequestConfig getTradeService(Context context){
        if(tradeService == null){
            initTradeService(context);
        }
        return tradeService;
    }

    /**
     * Returns the first account whose market equals the argument, or -1. A null argument
     * throws if the list is not empty.
     */
    public static int indexOfTradeAccountType(String accountType) {
        if (tradeAccounts.size() > 0) {
            int                    i    = 0;
            for (int               size = tradeAccounts.size(); i < size; ++i) {
                if (accountType.equals(tradeAccounts.get(i).market)) return i;
            }
        }
        return -1;
    }
    /**
     * Same search as indexOfTradeAccountType, but over smtAccounts.
     */
    public static int indexOfSmtAccountType(String accountType) {
        if (smtAccounts.size() > 0) {
            int                    i    = 0;
            for (int               size = smtAccounts.size(); i < size; ++i) {
                if (accountType.equals(smtAccounts.get(i).market)) return i;
            }
        }
        return -1;
    }


    /**
     * Records a finished login of the given type and starts its idle deadline. With a result page,
     * the risk test runs first under request code 5 and onActivityResult leaves the screen
     * afterwards; without one, the screen leaves at once.
     */
    public final void onLoginResult(byte type, com.talvirex.data.DataPackage resultPage) {
        loginSucceeded = true;

        loginType = type;

        lastLoginType = type;

        refreshUnlockDeadline();
        // Cleared after refreshUnlockDeadline, so an expired old deadline cannot leave the new
        // login locked.
        unlocked = false;

        // The first login of type 1 is recorded in memory and as a saved preference, so this runs
        // only once.
        if (type == 1 && !AppInitializer.smtEverLoggedIn) {
            AppInitializer.smtEverLoggedIn = true;
            AppInitializer.savePreference("SMT_EVER_LOGGEDIN", "1");
        }

        if (resultPage == null) {
            exitLoginScreen();
        } else {
            Intent intent = new Intent(this, RiskTestActivity.class);

            intent.putExtra("tipsData", resultPage.toBytes());
            startActivityForResult(intent, 0x5);
        }
    }

    /**
     * A lastLoginType other than 0 or 1 starts nothing and leaves this screen open.
     */
    final void openTradePage() {
        Intent intent;
        if (lastLoginType == 0) {
            if(pageId == null){
                // With no page requested, ordinary trading opens on the buy page.
                pageId = PageConstants.PAGE_STOCK_ENTRUST_BUY;
            }
            PageConstants pageItem = pageId;
            String cmdUrl = this.cmdUrl;
            boolean thirdCalled = this.thirdCalled;
            intent = new Intent(this, CTrade.class);
            ActivityUtil.applyLaunchFlags(intent, thirdCalled, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageID", pageItem);
            intent.putExtra("cmdUrl", cmdUrl);
            intent.putExtra("thirdCalledFlag", thirdCalled);
            startActivity(intent);
            // Finishing here removes the login screen, so going back from trading does not return
            // to it.
            finish();
        } else if (lastLoginType == 1) {
            // Map ordinary trade pages onto their margin trading counterparts
            if(pageId != null){
                if(pageId == PageConstants.PAGE_STOCK_ENTRUST_BUY){
                    pageId = PageConstants.PAGE_SMT_GUARANTEE_BUY;
                }else if(pageId == PageConstants.PAGE_STOCK_ENTRUST_SELL){
                    pageId = PageConstants.PAGE_SMT_GUARANTEE_SELL;
                }
            } else{
                // Pages other than buy and sell pass through unchanged. The result is written back
                // to pageId, so a repeated call keeps the mapped page.
                pageId = PageConstants.PAGE_SMT_GUARANTEE_BUY;
            }
            PageConstants pageItem = pageId;
            String cmdUrl = this.cmdUrl;
            boolean thirdCalled = this.thirdCalled;
            intent = new Intent(this, SmtActivity.class);
            ActivityUtil.applyLaunchFlags(intent, thirdCalled, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageID", pageItem);
            intent.putExtra("cmdUrl", cmdUrl);
            intent.putExtra("thirdCalledFlag", thirdCalled);
            startActivity(intent);
            finish();
        }
    }
    /**
     * RESULT_CANCELED and RESULT_OK both leave the login screen, so closing the risk test
     * early still continues to trading. Other result codes keep this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0x5:
            if (resultCode == RESULT_CANCELED) {
                exitLoginScreen();
            } else if (resultCode == RESULT_OK) {
                exitLoginScreen();
            }
            break;
        default:
            break;
        }
    }

    /**
     * When launched by another app, back flags an unlock and sends the exit broadcast without
     * finishing here, and any exception is only printed; otherwise the screen just closes.
     */
    public void onBackPressed() {
        if (thirdCalled) {
            try {
                markUnlockedIfLoggedIn();
                sendExitBroadcast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Startup setup runs before the trade service is configured, and the intent is read here
        // so that the first onResume sees requestedLoginType.
        StartupHelper.initStartup();

        initTradeService(this);
        readLoginIntent(getIntent());
    }

    protected void onDestroy() {
        // A failing release is only printed, so super.onDestroy and the receiver removal still
        // run.
        try {
            if (unlockFrame != null) {
                unlockFrame.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        // Matches the registerExitReceiver call in onResume.
        unregisterExitReceiver();
    }

    protected void onNewIntent(Intent intent) {
        // A SINGLE_TOP relaunch arrives here. The new extras replace the fields before the
        // onResume that follows, while getIntent still returns the first intent.
        readLoginIntent(intent);
    }

    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The saved bundle is passed to the static state of both trade screens.
        CTrade   .restoreState(state);
        SmtActivity   .restoreState(state);
    }


    protected void onResume() {
        super.onResume();
        registerExitReceiver();

        // An existing login of the requested type, or with no type requested, shows either the
        // unlock frame or trading. A login of any other type is logged out, and the code then
        // falls through to the login tabs. Example: logged in as type 0 and asked for type 1,
        // clearLoginState runs and the tabs open fixed on tab 1.
        if (isLoggedIn()) {
            if (requestedLoginType == -1 || requestedLoginType == lastLoginType) {
                if (unlocked) {
                    setContentView(R.layout.cstock_unlockframe);
                    unlockFrame = (UnlockFrame) findViewById(R.id.UnlockFrame);
                    unlockFrame.initViews();
                    unlockFrame.setFromThirdCalled(thirdCalled);
                    unlockFrame.refresh();

                    UnlockFrame frame = unlockFrame;
                    if (frame.contentManager != null) {
                        frame.contentManager.removeAllViews();
                        frame.contentManager.removeAllViewsInLayout();
                        // The pattern page built here is stored as currentPage, so release in
                        // onDestroy reaches it.
                        if (unlockUsesTabContent) {
                            CPagePatternUnlock unlockPage = new CPagePatternUnlock(frame.getContext());
                            unlockPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            unlockPage.setPrarentPageType(null);
                            unlockPage.initPage();
                            unlockPage.setClearTop(frame.thirdCalled);
                            frame.contentManager.addView(unlockPage);
                            frame.currentPage = unlockPage;
                        } else {
                            frame.addLoginPage();
                        }
                    }
                } else if (!isFinishing()){
                    openTradePage();
                }

                return;
            }

            clearLoginState();
        }

        setContentView(R.layout.cstock_tradelogin);

        TradeLoginPage loginFrame = (TradeLoginPage) findViewById(R.id.TradeLoginPage);
        loginFrame.initViews();

        // A requested type of 0 or 1 fixes the tab and disables the tab widget; otherwise the tabs
        // stay enabled and the type used last is preselected.
        switch (requestedLoginType) {
        case 0:
            loginFrame.setTabWidgetEnabled(false);
            loginFrame.showLoginTab((byte) 0);
            break;
        case 1:
            loginFrame.setTabWidgetEnabled(false);
            loginFrame.showLoginTab((byte) 1);
            break;
        default:
            loginFrame.setTabWidgetEnabled(true);
            loginFrame.showLoginTab(lastLoginType);
        }
    }
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState: both trade screens write their static state into the
        // same bundle.
        CTrade.saveState(outState);
        SmtActivity.saveState(outState);
    }
}
