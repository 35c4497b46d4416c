/*
 * Static helpers that build intents for the condition-order screen and the stock-warning screen.
 * openOrder and openT0Holding both target ConditionOrderActivity with the common login type and a
 * page id, and differ only in their extras and launch mode. openWarnSubscribe hands off to
 * StockWarnSubscribeActivity.start.
 */
package cn.com.ralvilix.quantitative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.TradeOption;

public final class ConditionOrderNavigator {
    /**
     * 打开条件委托下单界面
     */
    public static void openOrder(Activity activity,
                                 StockItem stockItem,
                                 String pageId,
                                 boolean isBuy
                                 ) {
        Intent intent = new Intent(activity, ConditionOrderActivity.class);
        intent.putExtra("stockItem", stockItem);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("toOrder", true);
        intent.putExtra("pageid", pageId);
        intent.putExtra("isbuy", isBuy);
        // SINGLE_TOP reuses a ConditionOrderActivity already on top of the stack, which then
        // receives this intent through onNewIntent instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    //开通预警 进入预警
    public static void openWarnSubscribe(Context context,String warnType) {
        Bundle params = new Bundle();
        // The type travels twice: start puts it in the "type" extra, and this bundle becomes the
        // hosted fragment's arguments, so the fragment can read it under "warn_type".
        params.putSerializable("warn_type", warnType);
        StockWarnSubscribeActivity.start(context, warnType, params);
    }

    //T+0 条件委托
    public static void openT0Holding(Context context,
                                     String t0_type,
                                     String pageId,
                                     String code_market,
                                     TradeOption traderOption,
                                     int requestCode) {

        Intent intent = new Intent(context, ConditionOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("pageid", pageId);
        intent.putExtra("code_market", code_market);
        intent.putExtra("t0_type", t0_type);
        // With a null option the extra is left out entirely, so the receiver sees no
        // "t0_order_info" key.
        if(traderOption!=null) {
            intent.putExtra("t0_order_info", traderOption);
        }
        //requestCode 大于0 且 context 为 Activity 时以 result 方式打开
        if (requestCode > 0 && (context instanceof Activity)) {
            // The "contype" value tells the receiver which mode it is in, for example requestCode
            // 3 from an Activity gives "ConditionT0HoldingSelect" and a result, while requestCode
            // 0 gives "ConditionT0Holding" and a plain start.
            intent.putExtra("contype", "ConditionT0HoldingSelect");
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.putExtra("contype", "ConditionT0Holding");
            context.startActivity(intent);
        }
    }
}
