/*
 * Builds the intents that open asset pages and starts them from a calling activity. startFunction
 * and startSortedList both pass through startFunctionWithArgs. It packs the login type, a function
 * name and an optional argument bundle into the extras. The name "stockTradeAnalys" selects
 * StockAnalysActivity, and every other name selects PortraitMainActivity, which reads the
 * "Function" extra back to choose its page.
 */
package cn.com.ralvilix.assets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.assets.portrait.PortraitSortedListFragment;
import cn.com.ralvilix.assets.portrait.StockAnalysActivity;
import cn.com.ralvilix.assets.profit.PeriodType;
import cn.com.ralvilix.model.account.LoginType;

/**
 * 资产 模块页面跳转
 */

public final class AssetsNavigator {
    /**
     * 资产
     */
    public static void startAssets(Activity context, AssetsPageType type) {
        // Passes null for the two trailing arguments, so only the page type varies between callers
        // of this method.
        AssetsMainActivity.startAssets(context, type, null, null);
    }

    public static void startFunction(Activity context, LoginType loginType, String functionName) {
        startFunctionWithArgs(context, loginType, functionName, null);
    }

    //附加参数的跳转
    public static void startFunctionWithArgs(Activity context, LoginType loginType, String functionName, Bundle extraArgs) {
        Intent intent = new Intent();
        // The same name test decides the CLEAR_TOP flag further down, so both checks must change
        // together if the routing name changes.
        if (functionName != null && functionName.equals("stockTradeAnalys"))
            intent.setClass(context, StockAnalysActivity.class);
        else
            intent.setClass(context, PortraitMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putString("Function", functionName);
        if (extraArgs != null) {
            bundle.putBundle("FunctionArgs", extraArgs);
        }
        intent.putExtras(bundle);
        if (functionName != null && functionName.equals("stockTradeAnalys"))
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 4 is used for every function page, so the caller's onActivityResult sees
        // all of them under one code.
        context.startActivityForResult(intent, 4);
    }

    //跳转到排序列表页面
    public static void startSortedList(Activity context, LoginType loginType, String selectedTab, String selectDate, String currentTime) {
        PeriodType pt = null;
        // Tab "1" maps to MONTH and "2" to YEAR. Null or any other value leaves pt null; for
        // example, "0" passes a null period to createArguments.
        if (selectedTab != null && selectedTab.equals("1"))
            pt = PeriodType.MONTH;
        else if (selectedTab != null && selectedTab.equals("2"))
            pt = PeriodType.YEAR;
        Bundle args = PortraitSortedListFragment.createArguments(pt, selectDate, currentTime);
        startFunctionWithArgs(context, loginType, "list", args);
    }

}
