/*
 * Shows a risk agreement for one shareholder account and submits its signing. The account fields
 * arrive as fragment arguments; onRetry loads the notice through StRiskTipQuery for the market and
 * right type, and confirmSign submits through OpenStatusCancelPresenter. Replies come back through
 * the alert, network-error and confirm-message callbacks, each of which hides the progress first.
 * OK on the confirm message tells indexListener to move on with requestCode.
 */
package cn.com.ralvilix.trade.business;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.trade.agreement.OpenStatusCancelPresenter;
import cn.com.ralvilix.model.trade.agreement.StRiskTipQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignAgreementFragment;

import com.talvirex.net.ErrorKind;

/**
 * 风险协议签署界面
 */
public class OpenSTRiskFragment extends SignAgreementFragment
        implements MessageDialogFragment.MessageResultListener, OpenStatusCancelPresenter.OpenStatusCancelPresenterListener, NoticeRequestBase.NoticeListener {
    /**
     * Copied from the arguments in onCreate; a missing key leaves its field null.
     */
    private String secuId;
    private String custId;
    private String fundId;
    private String market;
    private String operType;
    private String rightType;

    private StRiskTipQuery signPresenter;
    private OpenStatusCancelPresenter riskPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            secuId = bundle.getString("secuid");
            market = bundle.getString("market");
            rightType = bundle.getString("righttype");
            custId = bundle.getString("custid");
            fundId = bundle.getString("fundid");
            operType = bundle.getString("opertype");
        }
        // A missing or empty secuId shows an error, but the presenters are still created below.
        if (null == secuId || 0 == secuId.length()) {
            interaction.showError(getString(R.string.gdStatusError));
        }
        signPresenter = new StRiskTipQuery(this);
        riskPresenter = new OpenStatusCancelPresenter(this);
    }

    @Override
    public final void onRetry() {
        // Without a legacy account page for the current loginType nothing is requested and no
        // error is shown.
        AccountInfo lp = AccountManager.getLegacyPage(loginType);
        if (null == lp) {
            return;
        }

        signPresenter.queryNotice(lp, market, rightType);
    }

    @Override
    public final void confirmSign() {
        final AccountInfo lp = AccountManager.getLegacyPage(loginType);
        if (null == lp) {
            return;
        }

        // Arguments go in the order secuId, custId, fundId, operType, market.
        riskPresenter.submit(lp, secuId, custId, fundId, operType, market);
    }

    @Override
    public final void showAlert(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideProgress();
            // Code -1 is ignored by onOkClicked, so this alert only informs.
            interaction.showMessage(null, message, -1);
        }
    }

    @Override
    public final void showNetAlert(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideProgress();
            interaction.showNetError(errorKind);
        }
    }

    @Override
    public final void showConfirmMessage(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideProgress();
            // Code 0 is the only result that onOkClicked turns into onIndexSelected.
            interaction.showMessage(getString(R.string.messageTip), message, 0);
        }
    }

    @Override
    public final void onOkClicked(int dialogId) {
        if (dialogId == 0){
            indexListener.onIndexSelected(requestCode);
        }
    }
}
