/*
 * Static helpers that start supermarket product screens, mostly by building an Intent with extras
 * or by delegating to another launcher. openProductDetail and openPurchase resolve a dispClass
 * code through ProductCategory.fromCode and choose the target by category. Both return without
 * navigating when the code is null or unknown. HomeButtonRouter reuses several of these helpers so
 * its buttons reach the same screens.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.search.SearchLauncher;
import cn.com.ralvilix.supermarket.preciousmetal.MetalOrderQueryActivity;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;

// 超市里产品跳转的辅助类
public final class ProductRouter {
    /**
     * Starts the fund home with funcType 7, then reports bigData_ViewHomePage with fromSrc as
     * arriveFrom; the report runs only after startActivity returns.
     */
    public static void openFundHomePage(final Context context, final String fromSrc) {
        Intent intent = new Intent(context, OpenFundMainActivity.class);
        intent.putExtra("funcType", 7);
        context.startActivity(intent);
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("arriveFrom", fromSrc);
        UacReportKt.reportStringEvent("bigData_ViewHomePage", reportMap);
    }

    /**
     * querytype is passed as its decimal string, for example 3 becomes "3"; the other search
     * arguments are null.
     */
    public static void openSearch(final Context context, final int querytype) {
        SearchLauncher.launchSearchActivity(context, null, String.valueOf(querytype), null, null);
    }

    public static void openTradingRecord(final Activity activity, final LoginType logintype) {
        final Intent record = new Intent(activity, TradingRecordActivity.class);
        record.putExtra("loginType", logintype);
        activity.startActivityForResult(record, 4);
    }

    /**
     * Navigation depends only on dispClass: null returns silently, an unknown code is reported and
     * returns, and known codes are switched on below.
     */
    public static void openProductDetail(final Context context, final String code, final String name, final String dispClass, final String funcType, final String enterFrom, final boolean hasLogined, HashMap uacparam) {
        if (dispClass == null) {
            return;
        }
        final ProductCategory type = ProductCategory.fromCode(dispClass);
        if (type == null) {
            HashMap<String, String> reportMap = new HashMap<>();
            // The value joins dispClass and the product code with a pipe, for example
            // "999999|AA0001" for dispClass 999999 and code AA0001.
            reportMap.put("finance_view_product_dispclas_invalid_code", dispClass + "|" + code);
            UacReportKt.reportStringEvent("finance_view_product_dispclas_invalid", reportMap);
            return;
        }
        switch (type) {
            case FUND_300:
            case FUND_400:
            case FIXEDPRODUCT_100:
            case FIXEDPRODUCT_200:
            case FIXEDPRODUCT_300:
            case FIXEDPRODUCT_400: {
                final Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("name", name);
                intent.putExtra("dispClass", dispClass);
                intent.putExtra("srcPageName", enterFrom);
                intent.putExtra("needTradeLogin", hasLogined);
                context.startActivity(intent);
                break;
            }
            case FUND_100:
            case FUND_200: {
                // uacparam is wrapped in a Bundle as a Serializable only when present; otherwise
                // null is passed as the extra arguments.
                if (uacparam != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uacparam", uacparam);
                    SupermarketOpenFundDetailActivity.launch(context, "Detail", code, name, funcType, bundle);
                } else {
                    SupermarketOpenFundDetailActivity.launch(context, "Detail", code, name, funcType, null);
                }
                break;
            }
            // CASHPRODUCT ignores code and name and opens the fixed cash product;
            // FIXEDPRODUCT_TTL, FIXEDPRODUCT_JZL and FIXEDPRODUCT_RROTB reach default and open
            // nothing.
            case CASHPRODUCT:
                openCashProduct(context);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail screen without any category check, sending type as funcType and no
     * dispClass.
     */
    public static void openProductDetailWithType(final Activity activity, final String code,
                                                 final String name, final String type) {
        final Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("funcType", type);
        activity.startActivity(intent);
    }

    /**
     * The product code and name are fixed, so every caller lands on the same product.
     */
    public static void openCashProduct(final Context activity) {
        final Intent intent = new Intent(activity, CashProductDetailActivity.class);
        intent.putExtra("code", "AA0007");
        intent.putExtra("name", "水星1号");
        activity.startActivity(intent);
    }

    public static void openHotProducts(final Context context) {
        final Bundle args = new Bundle();
        args.putBoolean("full_screen", true);
        SupermarketOpenFundDetailActivity.launch(context, "HotProduct", null, null, args);
    }

    public static void openPreciousMetal(final Activity activity) {
        final TitleTextLink link = new TitleTextLink("I", "", "", "url_id=1001");
        InfoViewLauncher.launch(activity, link);
    }

    public static void openPurchase(final Activity activity, final String code, final String dispClass) {
        if(dispClass == null ){
            return;
        }
        final ProductCategory category = ProductCategory.fromCode(dispClass);
        // fromCode returns null for codes ProductCategory does not know; nothing opens for those.
        if (category == null) {
            return;
        }
        // Only FUND_300, FUND_400 and FIXEDPRODUCT_100 go to the open-fund purchase flow; every
        // other known category, for example 220200, goes to the OTC product info screen.
        switch (category) {
            case FUND_300:
            case FUND_400:
            case FIXEDPRODUCT_100:
                ActivityLauncher.startOpenFund(activity, LoginType.LOGIN_TYPE_COMMON, "purchase", code, null, null);
                break;
            default:
                ActivityLauncher.startOtcProductInfo(activity, LoginType.LOGIN_TYPE_COMMON, code);
        }
    }

    public static void openMetalOrderQuery(final Context context, int querytype) {
        final Intent intent = new Intent(context, MetalOrderQueryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("querytype", querytype);
        // querytype is nested in a Bundle under FunctionArgs rather than put directly on the
        // Intent, so the target must read it from that bundle.
        intent.putExtra("FunctionArgs", bundle);
        context.startActivity(intent);
    }
}
