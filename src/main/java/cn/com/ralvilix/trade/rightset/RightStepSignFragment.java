/*
 * Shows a right-setting step in which the user must accept an agreement. Display is handled by
 * SignAgreementFragment; this subclass adds a sign function number. newInstance fills the
 * arguments, and onCreate reads signFuncno and builds a RightStepSign presenter with this fragment
 * as its callback. When the user confirms, confirmSign submits the legacy account info for
 * loginType together with that function number.
 */
package cn.com.ralvilix.trade.rightset;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.RightStepSign;
import cn.com.ralvilix.trade.SignAgreementFragment;

public class RightStepSignFragment extends SignAgreementFragment {
    /**
     * The activity passes the step index as code, and the sign function number arrives as the last
     * parameter.
     */
    public static RightStepSignFragment newInstance(final LoginType loginType, final int code,
                                                    final TradeNotice protocolContent, final String title,
                                                    final String signSucTip, final String extraInfo,
                                                    final String readTip, final String buttonText,
                                                    final int countdown, final String signFuncno) {
        RightStepSignFragment f = new RightStepSignFragment();
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("loginType", loginType);
        args.putParcelable("protocolContent", protocolContent);
        args.putInt("code", code);
        args.putString("title", title);
        args.putString("signSucTip", signSucTip);
        args.putString("extraInfo", extraInfo);
        args.putString("readTip", readTip);
        args.putString("buttonText", buttonText);
        args.putInt("countdown", countdown);
        f.setArguments(args);

        // Reads back the bundle just set so that signFuncno is added to the same arguments rather
        // than a new bundle.
        args = f.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("signFuncno", signFuncno);
        f.setArguments(args);
        return f;
    }

    private RightStepSign presenter;
    private String signFuncNo;

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            signFuncNo = bundle.getString("signFuncno");
        }
        presenter = new RightStepSign(this);
    }

    @Override
    public final void confirmSign() {
        AccountInfo legacyInfo = AccountManager.getLegacyPage(loginType);
        // The feedback call runs only when submit returns true.
        if (presenter.submit(legacyInfo, signFuncNo))
            interaction.showToastCode(null, -1);
    }
}
