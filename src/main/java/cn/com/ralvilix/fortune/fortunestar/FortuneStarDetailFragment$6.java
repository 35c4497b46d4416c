package cn.com.ralvilix.fortune.fortunestar;

import android.text.TextUtils;
import android.view.View;

import cn.com.ralvilix.fortune.fortunestar.data.ProtocolQuery;
import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet action that requests the agreement address into agreementModel. It needs a legacy
 * account.
 */
final class FortuneStarDetailFragment$6 extends ThrottledClickListener {
    final FortuneStarDetailFragment fragment;
    final BottomSheetDialog dialog;

    FortuneStarDetailFragment$6(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void dispatchClick(View v) {
        dialog.dismiss();
        AccountInfo act = AccountManager.getLegacyPage(fragment.loginType);
        if(act != null) {
            String prdCode = fragment.prdCode;
            ProtocolQuery agreementModel = fragment.viewModel.statRepository;
            // A non-empty login error goes to agreementModel's listener and no request is sent.
            String msg = LoginUtil.checkLoginInfo(act.comUrl);
            if (msg != null && msg.length() > 0) {
                agreementModel.listener.onError(msg);
                return;
            }
            // A null accountParams is concatenated as "null". prdcode is appended only when
            // non-empty.
            String params = "tc_mfuncno=2000&tc_sfuncno=19&" + act.comUrl;
            RequestSender.send("fortune_star_agreement_address",
                    !TextUtils.isEmpty(prdCode) ? params + "&prdcode=" + prdCode : params, agreementModel);
        }
    }
}
