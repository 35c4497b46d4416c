/*
 * Shows an agreement page for investment risk and tells the host activity when the user signs. The
 * host must implement InvestmentRiskListener. onCreate reads the product code and address from the
 * arguments and builds the FundNoticeRequest callback. onResume sends a cached risk query for the
 * loginType account when one exists. confirmSign passes the stored values to the listener.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.fund2.FundNoticeRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignAgreementFragment;

public class InvestmentRiskFragment extends SignAgreementFragment {
    public interface InvestmentRiskListener {
        void onRiskAccepted(String productCode, String netAddress);
    }
    private InvestmentRiskListener listener;
    private FundNoticeRequest riskCallback;
    private String productCode;
    private String netAddress;

    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (InvestmentRiskListener) ctx;
        } catch(ClassCastException ex){
            // Rethrown with the host's name, so a host without the interface fails at attach time.
            throw new ClassCastException(ctx.toString() + " must implement InvestmentRiskListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Both stay null when no arguments were given and go to the listener unchanged.
            productCode = bundle.getString("prdcode");
            netAddress = bundle.getString("netaddr");
        }
        buttonText = getString(R.string.signText);
        riskCallback = new FundNoticeRequest(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AccountManager.hasPage(loginType)) {
            return;
        }
        final AccountInfo accountInfo = AccountManager.findPage(loginType);
        if (accountInfo != null) {
            EnoRequests.requestCached("queryrisk", "tc_mfuncno=1400&tc_sfuncno=1638&"+ accountInfo.comUrl, riskCallback);
        }
    }

    @Override
    public final void confirmSign() {
        listener.onRiskAccepted(productCode, netAddress);
    }
}
