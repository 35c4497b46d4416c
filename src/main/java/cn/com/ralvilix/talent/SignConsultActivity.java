/*
 * When the sign step finishes, the current account key is recorded as a signed customer, which is
 * stored and submitted. The device is then registered for that key, and the key goes back to the
 * caller under "custid" with RESULT_OK.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.talent.consult.ConsultSubmitter;
import cn.com.ralvilix.talent.consult.DeviceRegistrar;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.trade.CommonSignActivity;

public class SignConsultActivity extends CommonSignActivity {
    private DeviceRegistrar consultSignHelper;

    @Override
    public final void finishWithResult() {
        String accountKey = AccountManager.getCurrentAccountKey();
        SignedInfo info = new SignedInfo();
        info.custId = accountKey;
        new PortfolioCache();
        // PortfolioCache and ConsultSubmitter are used through static members only, so the
        // instances built just above are dropped; current is assigned before save() is called.
        PortfolioCache.current = info;
        PortfolioCache.save();
        new ConsultSubmitter();
        ConsultSubmitter.submit(info);
        consultSignHelper = new DeviceRegistrar();
        consultSignHelper.registerDevice(accountKey);
        // 返回到请求页面
        Intent result = new Intent();
        result.putExtra("custid", accountKey);
        setResult(RESULT_OK, result);
        finish();
    }
}
