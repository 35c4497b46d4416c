/*
 * Static helpers that start fund screens: one opens the detail activity with the fund code as an
 * extra, the other hands code, name and company to ActivityLauncher for a purchase flow.
 */
package cn.com.ralvilix.talent.fund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;

import java.util.HashMap;

public final class FundNavigator2 {

    /**
     * 打开基金详情
     */
    public static void openDetail(Context ctxt, String code) {
        Intent it = new Intent(ctxt, FundDetailActivity.class);
        // Any receiver must read the code back under exactly the key param_code.
        it.putExtra("param_code", code);
        ctxt.startActivity(it);
    }

    public static void openPurchase(Activity act, String code, String name, String company) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("fundID", code);
        extra.put("fundName", name);
        extra.put("fundApplySource", company);
        ActivityLauncher.startOpenFund(act,
                LoginType.LOGIN_TYPE_COMMON, "purchase", code, null, extra);
    }
}
