/*
 * Routes a click on a supermarket home-page button to its screen and then reports the click.
 * dispatchButton maps the button title to a FirstPageItem and opens an activity or info view in a
 * first switch. A second switch then sends a UAC event, for the wealth-management entries only.
 * Several entries are delegated to ProductRouter, so they open the same screens as other entry
 * points.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.FirstPageItem;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;

// 超市首页界面点击按钮等的路由
public final class HomeButtonRouter {
    /**
     * buttonName is both the lookup key and the value reported as buttonName, so the event carries
     * the raw title rather than the enum name.
     */
    public static void dispatchButton(final String buttonName, final Activity activity) {
        final FirstPageItem command = FirstPageItem.fromTitle(buttonName);
        // An unrecognised title returns before either switch, so nothing opens and no event is
        // sent.
        if (command == null) {
            return;
        }

        switch (command) {
            case CURRENT_WMP: {
                ProductRouter.openCashProduct(activity);
                break;
            }
            case OPEN_FUND: {
                final Intent intent = new Intent(activity, OpenFundMainActivity.class);
                activity.startActivity(intent);
                break;
            }
            case FIXED_TERM_WMP: {
                final Intent intent = new Intent(activity, FixedTermWmpActivity.class);
                activity.startActivity(intent);
                break;
            }
            case WM_TRADING_RECORD: {
                ProductRouter.openTradingRecord(activity, LoginType.LOGIN_TYPE_COMMON);
                break;
            }
            case WM_FINANCING: {
                final Intent intent = new Intent(activity, FinancingActivity.class);
                activity.startActivity(intent);
                break;
            }
            case HI_END_WMP: {
                final Intent intent = new Intent(activity, HiEndWmpActivity.class);
                activity.startActivity(intent);
                break;
            }
            case PRECIOUS_METAL: {
                ProductRouter.openPreciousMetal(activity);
                break;
            }
            case MY_WEALTH: {
                final LoginType loginType = LoginType.LOGIN_TYPE_COMMON;
                final Intent intent = new Intent(activity, SupermarketMineActivity.class);
                intent.putExtra("loginType", loginType);
                // Request code 4 is also what ProductRouter.openTradingRecord uses, so a result
                // handler in activity cannot tell these two screens apart by request code alone.
                activity.startActivityForResult(intent, 4);
                break;
            }
            case FUND_MANAGE: {
                // FUND_MANAGE opens through InfoViewLauncher with a link object instead of an
                // Intent, and it is absent from the reporting switch below, so its clicks are not
                // reported.
                final TitleTextLink link = new TitleTextLink();
                link.type = "G";
                link.link = "page:/fortune/main";
                InfoViewLauncher.launch(activity, link);
                break;
            }
            default:
                break;
        }

        // 上报给UAC：超市首页，分类按钮点击事件。
        switch (command) {
            // These eight cases are those of the first switch other than FUND_MANAGE; each sends
            // homePageModelClick with the same fixed page and model fields.
            case CURRENT_WMP:
            case OPEN_FUND:
            case FIXED_TERM_WMP:
            case WM_TRADING_RECORD:
            case WM_FINANCING:
            case HI_END_WMP:
            case PRECIOUS_METAL:
            case MY_WEALTH: {
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("pageOfButton", "理财");
                reportMap.put("firstModel", "理财坑位");
                reportMap.put("secondModel", null); // 明确指出二级模型名称为空
                reportMap.put("buttonName", buttonName);
                UacReportKt.reportStringEvent("homePageModelClick", reportMap);
                break;
            }
            default:
                // 理财相关按钮以外不上报此事件
                break;
        }
    }
}
