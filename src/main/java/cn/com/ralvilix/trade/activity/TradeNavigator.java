/*
 * Static helpers that each build an explicit Intent for one trade screen, attach the extras that
 * screen reads by string key, and launch it with startActivityForResult. The caller's
 * onActivityResult then receives the outcome. Request codes group the destinations: 5 for the
 * holding-stock selection screens, 6 for the credit and RQ target selectors, 0 for the new-stock
 * subscription detail, and 4 for every other screen launched directly here. gotoExternalPage
 * chooses no code and delegates to ActivityLauncher instead. Extra keys are plain string literals,
 * so each destination must read exactly the same names and value types.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeBusinessType;
import cn.com.ralvilix.trade.business.sti.StiRightsetActivity;
import cn.com.ralvilix.trade.hksc.HkscMarketSettingFragment;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class TradeNavigator {

    /**
     * Opens the order screen with order type 0. The BsFlag value is passed through unchanged.
     * With a null position only the login type, order type and direction are sent.
     */
    public static void gotoOrder(Activity activity, StockPosition position, int bsFlag) {
        Intent intent = new Intent(activity, TradeOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("TradeOrderType", 0);
        intent.putExtra("BsFlag", bsFlag);
        if (position != null){
            intent.putExtra("StockCode", position.stockCode);
            // Here Exchid is sent as the string form of holdFlag rather than as the raw field.
            intent.putExtra("Exchid", String.valueOf(position.holdFlag));
            intent.putExtra("Market", position.boardType);
            intent.putExtra("SecuId", position.secuid);
        }
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Opens the holding-stock selector with a caller-chosen pageType. gotoHkscHoldingStockSelect
     * and gotoShareTransferSelect open the same screen with "hksc" and "shareTransfer" fixed as
     * the pageType.
     */
    public static void gotoHoldingStockSelect(Activity activity, LoginType loginType, String pageType) {
        Intent intent = new Intent(activity, HoldingStockSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("pageType", pageType);
        activity.startActivityForResult(intent, 5);
    }

    public static void gotoHkscHoldingStockSelect(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, HoldingStockSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("pageType", "hksc");
        activity.startActivityForResult(intent, 5);
    }

    /**
     * A null loginType is reported through UacReportKt.reportException, but the method does not
     * return. The page therefore still opens, with a null loginType extra.
     */
    public static void gotoTradeDetailQuery(Activity activity, LoginType loginType, String pageType, ArrayList<ColumnInfo> columnInfoList) {
        if (loginType == null) {
            UacReportKt.reportException("gotoTradeDetailQuery", new RuntimeException("TradeNavigator gotoTradeDetailQuery activity=" + activity + ", loginType=" + loginType + ", pageType=" + pageType));
        }

        Intent intent = new Intent(activity, TradePageActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("pageType", pageType);
        intent.putExtra("itemData", columnInfoList);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Reuses TradePageActivity with the fixed pageType "dualColumnPage". The title goes under the
     * all-lowercase key "dualtitle", which the destination must match exactly.
     */
    public static void gotoDualColumnPage(Activity activity, LoginType loginType, ArrayList<ColumnInfo> columnInfoList, String dualUnlist, String dualTitle) {
        Intent intent = new Intent(activity, TradePageActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("pageType", "dualColumnPage");
        intent.putExtra("itemData", columnInfoList);
        intent.putExtra("dualUnlist", dualUnlist);
        intent.putExtra("dualtitle", dualTitle);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Opens the subscription detail with request code 0. Several extras are stored under keys that
     * differ from the parameter names: stockInfo goes under "shengouentity" and canSubscribe under
     * "canshengou".
     */
    public static void gotoNewStockSubscribe(Activity activity, String code, String codeName,
                                             StockInfo stockInfo, LoginType loginType,
                                             HashMap<String, CustomerQuota> limitMap,
                                             String statusName, boolean canSubscribe, String shengouCode) {
        Intent intent = new Intent(activity, NewStockSgDetailActivity.class);
        intent.putExtra("stockCode", code);
        intent.putExtra("stockName", codeName);
        intent.putExtra("loginType", loginType);
        intent.putExtra("shengouentity", stockInfo);
        intent.putExtra("limitMap", limitMap);
        intent.putExtra("statusName", statusName);
        intent.putExtra("canshengou", canSubscribe);
        intent.putExtra("shengouCode", shengouCode);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Builds no Intent of its own. All four arguments are handed to
     * ActivityLauncher.startEContractCheck, which decides what happens next.
     */
    public static void gotoExternalPage(Activity activity, LoginType loginType, String funcName, String pageType) {
        ActivityLauncher.startEContractCheck(activity, loginType, funcName, pageType);
    }

    /**
     * Always opens the contract selector for the credit login type with its tradeShortExtra flag
     * set to false. Its result comes back under code 4, while the two target selectors below use
     * code 6.
     */
    public static void gotoCreditContractSelector(Activity activity){
        Intent intent = new Intent(activity, CreditContractSelectorActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        intent.putExtra(CreditContractSelectorActivity.tradeShortExtra, false);
        activity.startActivityForResult(intent, 4);
    }

    public static void gotoCreditTargetSelector(Activity activity) {
        Intent intent = new Intent(activity, CreditTargetSelectorActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        intent.putExtra(CreditTargetSelectorActivity.shortTargetExtra, false);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Unlike gotoCreditTargetSelector, this sends no short-target flag, only the credit login
     * type.
     */
    public static void gotoRQTargetSelector(Activity activity) {
        Intent intent = new Intent(activity, RQTargetSelectorActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        activity.startActivityForResult(intent, 6);
    }

    public static void gotoTransferableHoldingStockSelect(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, TransferableHoldingStockSelectActivity.class);
        intent.putExtra("loginType", loginType);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Buy and sell share order type 4 and differ only in BsFlag: 0 here and 1 in gotoSellOrder.
     * Both always use the common login type and copy the same four position fields when a position
     * is given.
     */
    public static void gotoBuyOrder(Activity activity, StockPosition position) {
        Intent intent = new Intent(activity, TradeOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("TradeOrderType", 4);
        intent.putExtra("BsFlag", 0);
        if (position != null) {
            intent.putExtra("StockCode", position.stockCode);
            intent.putExtra("Exchid", position.holdFlag);
            intent.putExtra("Market", position.boardType);
            intent.putExtra("SecuId", position.secuid);
        }
        activity.startActivityForResult(intent, 4);
    }

    public static void gotoSellOrder(Activity activity, StockPosition position) {
        Intent intent = new Intent(activity, TradeOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("TradeOrderType", 4);
        intent.putExtra("BsFlag", 1);
        if (position != null) {
            intent.putExtra("StockCode", position.stockCode);
            intent.putExtra("Exchid", position.holdFlag);
            intent.putExtra("Market", position.boardType);
            intent.putExtra("SecuId", position.secuid);
        }
        activity.startActivityForResult(intent, 4);
    }

    /**
     * SimpleTradeActivity receives the fragment to host as its canonical class name, plus a title
     * read from string resources. The activity must be able to resolve that name back to
     * HkscMarketSettingFragment.
     */
    public static void gotoHkscDefaultAccountSetting(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, SimpleTradeActivity.class);
        intent.putExtra(SimpleTradeActivity.titleKey, activity.getString(R.string.hkscDefaultAccountSetting));
        intent.putExtra(SimpleTradeActivity.fragmentKey, HkscMarketSettingFragment.class.getCanonicalName());
        intent.putExtra("loginType", loginType);
        activity.startActivityForResult(intent, 4);
    }

    public static void gotoPledgeLoanRepay(Activity activity, LoginType loginType, ArrayList<RepayDetail> repayDetails) {
        Intent intent = new Intent(activity, PledgeLoanRepayActivity.class);
        intent.putExtra("loginType", loginType);
        // putParcelableArrayListExtra accepts only lists of Parcelable elements, so RepayDetail
        // must implement Parcelable for this call to compile.
        intent.putParcelableArrayListExtra("paramrepaylist", repayDetails);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * loginType and type are wrapped in a Bundle under "functionArgs" instead of being sent as
     * top-level extras. CommonActivity has to unpack that bundle, with funcType 1 selecting this
     * kind of launch.
     */
    public static void gotoCommonFunction(Activity activity, LoginType loginType, TradeBusinessType type) {
        Intent intent = new Intent(activity, CommonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("type", type);

        intent.putExtra("funcType", 1);
        intent.putExtra("functionArgs", bundle);
        activity.startActivityForResult(intent, 4);
    }

    public static void gotoOrderByDirection(Activity activity, String direction, StockPosition position) {
        Intent intent = new Intent(activity, TradeOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("TradeOrderType", 5);
        // "B" gives BsFlag 0 and any other value gives 1; for example, "S" gives 1. A null
        // direction throws NullPointerException because equals is called on it. This path uses
        // order type 5 and sends no Exchid.
        intent.putExtra("BsFlag", !direction.equals("B") ? 1 : 0);
        if (position != null) {
            intent.putExtra("StockCode", position.stockCode);
            intent.putExtra("Market", position.boardType);
            intent.putExtra("SecuId", position.secuid);
        }
        activity.startActivityForResult(intent, 4);
    }

    public static void gotoShareTransferSelect(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, HoldingStockSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("pageType", "shareTransfer");
        activity.startActivityForResult(intent, 5);
    }

    /**
     * The function number travels under the key "func".
     */
    public static void gotoStiRightset(Activity activity, LoginType loginType, String funcNo) {
        Intent intent = new Intent(activity, StiRightsetActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("func", funcNo);
        activity.startActivityForResult(intent, 4);
    }
}
