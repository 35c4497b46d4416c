package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.impl.BusiInfoQuery;
import cn.com.ralvilix.model.trade.pledge.XyyRuleRequest;

/**
 * The business text that CommonActivity shows (funcType 1), picked by the "type" argument
 * (TradeBusinessType): 天天利's and 金自来's business introductions and 天天利's counter business
 * (1400/1715 by query type, the types their intro pop-ups ask for), 鑫易雨's introduction and rules
 * (1900/28 by link type).
 */
public class ContentShowFragment extends ContentFragment {

    @Override
    protected void onRetry() {
        final TradeBusinessType type = (TradeBusinessType) getArguments().getSerializable("type");
        switch (type) {
            case XYY_BUSIINTRO:
            case XYY_RULE:
                new XyyRuleRequest(this).requestXyyRule(AccountManager.getLegacyPage(loginType),
                        type == TradeBusinessType.XYY_BUSIINTRO ? "1" : "2");
                break;
            case TTL_BUSIINFO:
                new BusiInfoQuery(this).queryByType("1");
                break;
            case TTL_COUNTER:
                new BusiInfoQuery(this).queryByType("2");
                break;
            case JZL_BUSIINFO:
                new BusiInfoQuery(this).queryByType("11");
                break;
        }
    }
}
