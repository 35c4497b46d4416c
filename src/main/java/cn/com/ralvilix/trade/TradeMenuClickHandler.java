/*
 * Turns trade-home menu actions into navigation: onMenuClick matches a string entry id and opens a
 * page under the common login type, while navigateTo, reached through the PageNavigator interface,
 * turns a credit page id into a case number via TradeMenuIndexMap and opens pages mostly under the
 * credit login type. Both use the activity taken from the fragment at construction. Logout entries
 * change AccountManager and then ask the parent TradeFirstFragment to refresh, and open-account
 * entries share one lazily created OpenAccountHelper.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.bbi.BBInfoActivity;
import cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.activity.HotNewsSingleSectionActivity;
import cn.com.ralvilix.trade.data.NewsCategory;

import java.io.Serializable;

public final class TradeMenuClickHandler implements RzrqTradeMainFragment.PageNavigator {
    /**
     * Every onMenuClick launch that takes a login type passes the common one, except the
     * FortuneStar entry, which uses the given account's own type; navigateTo passes the credit one
     * wherever a launcher takes a type.
     */
    private final static LoginType commonLoginType = LoginType.LOGIN_TYPE_COMMON;
    private final static LoginType creditLoginType = LoginType.LOGIN_TYPE_CREDIT;
    private Fragment fragment;
    private FragmentActivity activity;

    /**
     * Null until the first open-account request, then kept for every later one.
     */
    private OpenAccountHelper loginDialogHelper;

    /**
     * Reads the activity once, so the fragment should already be attached: Fragment.getActivity
     * returns null otherwise, and every launch below would receive that null.
     */
    public TradeMenuClickHandler(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * Assumes the handler's fragment sits inside a TradeFirstFragment; a different parent fails
     * the cast, and no parent gives a NullPointerException on refreshContent.
     */
    private void refreshFirstFragment() {
        TradeFirstFragment pf = (TradeFirstFragment) fragment.getParentFragment();
        pf.refreshContent();
    }

    /**
     * Matches entryId exactly and case-sensitively; an unknown id reaches default and does
     * nothing, and a null id throws NullPointerException from the string switch. accountInfo is
     * read only by the FortuneStar and wealth-account entries, which do nothing when it is null.
     */
    public final void onMenuClick(String entryId, AccountInfo accountInfo) {
        switch (entryId) {
            case "clickMyAssets":
                ActivityLauncher.startMyAssets(activity, commonLoginType);
                break;
            case "clickOpenAccount":
                openLoginDialog();
                break;
            case "clickConditionOrder":
                ActivityLauncher.startConditionMenu(activity, commonLoginType, "pujy", "交易页");
                break;
            case "clickBuy":
                TradeOrderNavigator.openBuyOrder(activity, null, null);
                break;
            case "clickSell":
                TradeOrderNavigator.openSellOrder(activity, null, null);
                break;
            case "clickOtherOrder":
                ActivityLauncher.startOtherOrder(activity, commonLoginType, null);
                break;
            case "clickQuery"://当日委托
                // Order query, deal query and cancel here pass page keys prefixed common_, while
                // navigateTo opens the credit versions with rzrq_ keys.
                ActivityLauncher.startTradePage(activity, commonLoginType, "common_orderQuery");
                break;
            case "clickCjQuery"://成交查询
                ActivityLauncher.startTradePage(activity, commonLoginType, "common_bargainQuery");
                break;
            case "clickOtherQuery"://其他查询
                ActivityLauncher.startCommonOtherQuery(activity, commonLoginType);
                break;
            case "clickCancel"://撤单
                ActivityLauncher.startTradePage(activity, commonLoginType, "common_cancel");
                break;
            case "clickNewStock":
                //申购新股
                ActivityLauncher.startNewStockMenu(activity, commonLoginType);
                break;
            case "clickNGrid":
                ActivityLauncher.startNGridFirst(activity);
                break;
            case "clickHksc":
                ActivityLauncher.startHksc(activity, commonLoginType);
                break;
            case "clickOtc":
                ActivityLauncher.startOtc(activity, commonLoginType, null);
                break;
            case "clickOpenFund":
                //开放式基金
                ActivityLauncher.startOpenFund(activity, commonLoginType, null, null, null, null);
                break;
            case "clickCashProduct":
                //现金产品
                ActivityLauncher.startCashProduct(activity, commonLoginType, 0);
                break;
            case "clickLocalFund":
                //场内基金
                ActivityLauncher.startLof(activity, commonLoginType);
                break;
            case "clickJzl":
                ActivityLauncher.startJzl(activity, commonLoginType, "main");
                break;
            case "clickFortuneStar":
                // Started for a result under request code 4, with the account's own login type in
                // the loginType extra rather than the common one.
                if (accountInfo != null) {
                    Intent intent = new Intent(activity, FortuneStarActivity.class);
                    intent.putExtra("loginType", (Serializable) accountInfo.loginType);
                    intent.putExtra("Function", "product_list");
                    activity.startActivityForResult(intent, 4);
                }
                break;
            case "clickShareTransfer":
                //股权转让
                ActivityLauncher.startShareTransfer(activity, commonLoginType);
                break;
            case "clickPledgeLoan":
                //股权质押
                ActivityLauncher.startPledgeLoan(activity, commonLoginType, "main");
                break;
            case "clickNetworkVoting":
                //网络投票
                ActivityLauncher.startNetworkVoting(activity, commonLoginType);
                break;
            case "deleteWealthFundAccount":
                // The wealth account leaves the logged-in accounts, as the account list's logout
                // does, and the trade home shows what remains.
                if (accountInfo != null) {
                    AccountManager.removeAccount(accountInfo.custId);
                    refreshFirstFragment();
                }
                break;
            case "clickTtl":
                ActivityLauncher.startTtl(activity, commonLoginType, "main");
                break;
            case "clickMoneyTransfer":
                //普通出入金
                ActivityLauncher.startMoneyTransfer(activity, commonLoginType, 0);
                break;
            // Matches the literal entry id "String"; opens TradeOrderActivity by class name with
            // order type 6, flag 0 and null stock code and security id, for a result under request
            // code 4.
            case "String": {
                //科创板AH股
                Intent intent = new Intent();
                intent.setClassName(activity, "cn.com.ralvilix.trade.activity.TradeOrderActivity");
                intent.putExtra("loginType", (Serializable) LoginType.LOGIN_TYPE_COMMON);
                intent.putExtra("TradeOrderType", 6);
                intent.putExtra("BsFlag", 0);
                intent.putExtra("StockCode", (String) null);
                intent.putExtra("SecuId", (String) null);
                activity.startActivityForResult(intent, 4);
                break;
            }
            case "clickRRTB":
                //普通交易中的日日添邦
                ActivityLauncher.startRrtb(activity, commonLoginType, "menu");
                break;
            case "clickBusiness":
                ActivityLauncher.startTradeBusiness(activity, commonLoginType);
                break;
            case "clickModifyAccount":
                AccountModifyActivity.start(activity, commonLoginType);
                break;
            case "clickPref":
                ActivityLauncher.startTradePref(activity, commonLoginType);
                break;
            // Unlike the single removal above, clears every account in AccountManager before the
            // parent refresh.
            case "onTradeLogout":
                AccountManager.clearAll();
                refreshFirstFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void navigateTo(int pageId) {
        switch (TradeMenuIndexMap.menuIndexMap[pageId - 1]) {
            case 2:
                openLoginDialog();
                break;
            case 3:
                // Cases 3 and 4 call the same launcher with true and false, and cases 5 and 6 do
                // the same with the alternate launcher.
                ActivityLauncher.startCreditTradeOrder(activity, null, true);
                break;
            case 4:
                ActivityLauncher.startCreditTradeOrder(activity, null, false);
                break;
            case 5:
                ActivityLauncher.startCreditTradeOrderAlt(activity, null, true);
                break;
            case 6:
                ActivityLauncher.startCreditTradeOrderAlt(activity, null, false);
                break;
            case 7:
                ActivityLauncher.startTradePage(activity, creditLoginType, "rzrq_orderQuery");
                break;
            case 8:
                ActivityLauncher.startTradePage(activity, creditLoginType, "rzrq_bargainQuery");
                break;
            case 9:
                ActivityLauncher.startMoneyTransfer(activity, creditLoginType, 1);
                break;
            case 10:
                // Opens the news section for category LRYEWGG with plain startActivity, so no
                // result comes back here.
                Intent intent = new Intent(activity, HotNewsSingleSectionActivity.class);
                intent.putExtra("news_type", NewsCategory.LRYEWGG);
                activity.startActivity(intent);
                break;
            case 11:
                activity.startActivity(new Intent(activity, BBInfoActivity.class));
                break;
            case 12:
                ActivityLauncher.startRzrqOtherQuery(activity, creditLoginType);
                break;
            case 13:
                ActivityLauncher.startLimitAdjust(activity);
                break;
            case 14:
                ActivityLauncher.startOtherOrder(activity, creditLoginType, "warrants");
                break;
            case 15:
                ActivityLauncher.startRzrqRepayPrior(activity);
                break;
            case 16:
                ActivityLauncher.startRzrqBusiness(activity);
                break;
            case 17:
                ActivityLauncher.startModifyPass(activity, creditLoginType, "trade");
                break;
            case 18:
                ActivityLauncher.startModifyPass(activity, creditLoginType, "fund");
                break;
            case 19:
                ActivityLauncher.startRiskTestResult(activity, creditLoginType);
                break;
            case 20:
                ActivityLauncher.startTradePref(activity, creditLoginType);
                break;
            case 21:
                ActivityLauncher.startCreditRepayMoneySell(activity, null, null);
                break;
            case 22:
                ActivityLauncher.startCreditRepayStock(activity, null, null, true);
                break;
            case 23://现金还款
                ActivityLauncher.startCreditRepayMoneyDirectly(activity);
                break;
            case 24:
                ActivityLauncher.startCreditRepayStock(activity, null, null, false);
                break;
            case 25:
                ActivityLauncher.startTradePage(activity, creditLoginType, "rzrq_cancel");
                break;
            case 26:
                ActivityLauncher.startTradeContractExt(activity);
                break;
            case 27:
                ActivityLauncher.startRzrqMyAssets(activity);
                break;
            case 28:
                ActivityLauncher.startTradeOrderType3(activity);
                break;
            case 29:
                ActivityLauncher.startNewStockMenu(activity, creditLoginType);
                break;
            case 30:
                // Same as onTradeLogout in onMenuClick: clears every account, then refreshes the
                // parent TradeFirstFragment.
                AccountManager.clearAll();
                refreshFirstFragment();
                break;
            case 31:
                ActivityLauncher.startNGridFirst(activity);
            default:
                break;
        }
    }

    /**
     * Creates the helper only on first use and reuses it afterwards, handing it the activity plus
     * the Interactives object for that activity.
     */
    private void openLoginDialog() {
        TradeMenuClickHandler.this.loginDialogHelper = loginDialogHelper == null ? new OpenAccountHelper() : loginDialogHelper;
        TradeMenuClickHandler.this.loginDialogHelper.startOpenAccount(activity, Interactives.forActivity(activity));
    }
}
