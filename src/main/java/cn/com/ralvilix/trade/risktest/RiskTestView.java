/*
 * Extends the contract callback with onRiskTestFinished, which RiskTestPresenter calls with the
 * sign tips it gets from onSignInfos.
 */
package cn.com.ralvilix.trade.risktest;

import cn.com.ralvilix.model.trade.base.TradeTip;

import java.util.ArrayList;

public interface RiskTestView extends RiskTestContract {
    interface ResultListener extends RiskTestContract.RiskTestCallback {
        /**
         * 测试提交成功，已获得测试结果
         */
        void onRiskTestFinished(ArrayList<TradeTip> signinfos);
    }

}
