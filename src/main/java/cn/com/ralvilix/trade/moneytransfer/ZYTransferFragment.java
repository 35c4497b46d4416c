/*
 * Shows the maxDraw value reported for the selected account, and shows a cached tip for credit
 * logins. Only a common login queries: onAccountSelected checks the login info, then builds a
 * "fundavailable" request from the account's URL with the selected fund id and money type. The
 * request is sent with the FundAvailableRequest as its handler. Its callbacks here write the value
 * to availMoneyView or toast an error.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.model.trade.transfer.FundAvailableRequest;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

public class ZYTransferFragment extends AbsYZTransFragment implements FundAvailableRequest.FundAvailableCallback {
    private FundAvailableRequest zyPresenter;
    private ViewGroup availableMoneyLayout;
    private TextView rzrqTipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.moneytrans_zy_fragment, container, false);
        return rootView;
    }

    @Override
    protected final void initViews() {
        super.initViews();

        availableMoneyLayout = rootView.findViewById(R.id.availabeMoneyLL);
        // Any login other than common hides the amount, which matches onAccountSelected querying
        // only for common logins.
        if (loginType != LoginType.LOGIN_TYPE_COMMON) {
            availableMoneyLayout.setVisibility(View.GONE);
        }

        rzrqTipView = rootView.findViewById(R.id.rzrqTransTipTv);

        okButton.setText(getString(R.string.toBank));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For credit logins the tip comes from TipCache and is shown only when both the view and
        // the tip exist; every other login hides the tip view.
        if (loginType == LoginType.LOGIN_TYPE_CREDIT) {
            //融资融券--证券转银行。
            final Notice tip = TipCache.getTip(TipType.RZRQ_ZQZYH);
            if (rzrqTipView != null && tip != null) {

                rzrqTipView.setText(tip.content);
                rzrqTipView.setVisibility(View.VISIBLE);
            }
        } else {
            rzrqTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initHelpers() {
        super.initHelpers();

        zyPresenter = new FundAvailableRequest(this);
    }

    @Override
    protected final void onAccountSelected(int pos) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.onAccountSelected(pos);
            if (pos >= 0 && pos < accountList.size()) {
                BankInfo selectedItem = accountList.get(pos);
                if (selectedItem == null)
                    return;

                final AccountInfo legacyPage = AccountManager.getLegacyPage(this.loginType);
                // Only a common login that has a login page sends a request.
                if (legacyPage != null && this.loginType == LoginType.LOGIN_TYPE_COMMON) {
                    FundAvailableRequest presenter = this.zyPresenter;
                    String fundId = selectedItem.fundId;
                    String moneyType = String.valueOf(selectedItem.moneyType.id);
                    if (legacyPage == null) {
                        presenter.callback.onFundAvailableError("没有登录信息");
                        return;
                    }
                    // A non-empty result from LoginUtil.checkLoginInfo is passed as an error
                    // through the presenter's callback and stops the request.
                    String sessionError = LoginUtil.checkLoginInfo(legacyPage.comUrl);
                    if (sessionError != null && sessionError.length() > 0) {
                        presenter.callback.onFundAvailableError(sessionError);
                        return;
                    }
                    // Query the available funds of the selected account
                    StringBuilder params = new StringBuilder();
                    // A common login starts the parameters with two function numbers, a credit
                    // login adds none, and any other type reports an error and stops.
                    switch (legacyPage.loginType) {
                        case LOGIN_TYPE_COMMON:
                            params.append("tc_mfuncno=1400&tc_sfuncno=290");
                            break;
                        case LOGIN_TYPE_CREDIT:
                            break;
                        default:
                            presenter.callback.onFundAvailableError("没有登录信息");
                            return;
                    }
                    // The account's URL is reused with its fundid parameter set to the selected
                    // account's fundId.
                    String fundParams = UrlParams.replaceParam(legacyPage.comUrl, "fundid", fundId);
                    // For a common login with money type id 1 the query is
                    // "tc_mfuncno=1400&tc_sfuncno=290&", then the rewritten URL, then
                    // "&moneytype=1". It is sent uncached, and the presenter receives the reply.
                    EnoRequests.requestUncached("fundavailable", params.append("&").append(fundParams).append("&moneytype=").append(moneyType).toString(),
                            presenter);
                }
            }
        }
    }

    @Override
    public final void onMaxDraw(final String maxDraw) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (null != availMoneyView) {
                // The returned value is shown as given, with the 元 suffix appended.
                availMoneyView.setText(maxDraw + "元");
            }
        }
    }

    @Override
    public final void onFundAvailableNetError(final ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Both error callbacks toast only while the activity is alive and leave availMoneyView
            // unchanged.
            dialogHelper.toastNetError(getActivity(), errorKind);
        }
    }

    @Override
    public final void onFundAvailableError(final String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.toastMsg(getActivity(), errorInfo);
        }
    }
}
