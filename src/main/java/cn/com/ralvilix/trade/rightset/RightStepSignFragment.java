package cn.com.ralvilix.trade.rightset;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.RightStepSign;
import cn.com.ralvilix.trade.SignAgreementFragment;

/**
 * The sign-agreement step of the right-setting flow. Confirming submits to the function number
 * stored under "signFuncno".
 */
public class RightStepSignFragment extends SignAgreementFragment {
    public static RightStepSignFragment newInstance(final LoginType lt, final int c,
                                                    final TradeNotice pc, final String t,
                                                    final String st, final String ei,
                                                    final String rt, final String bt,
                                                    final int s, final String lf) {
        RightStepSignFragment f = new RightStepSignFragment();
        // A newly constructed fragment has no arguments, so a fresh Bundle is created here.
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("loginType", lt);
        args.putParcelable("protocolContent", pc);
        args.putInt("code", c);
        args.putString("title", t);
        args.putString("signSucTip", st);
        args.putString("extraInfo", ei);
        args.putString("readTip", rt);
        args.putString("buttonText", bt);
        args.putInt("countdown", s);
        f.setArguments(args);

        // This gets back the bundle set just above. "signFuncno" is added next to the base class
        // keys rather than replacing them.
        args = f.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("signFuncno", lf);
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
        // The toast with code -1 is shown only when the presenter accepted the submission.
        if (presenter.submit(legacyInfo, signFuncNo))
            interaction.showToastCode(null, -1);
    }
}
