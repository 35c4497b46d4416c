package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.SignInfoQueryDefault;
import cn.com.ralvilix.model.trade.base.NoticeSignInfo;
import cn.com.ralvilix.model.trade.base.SignInfoQuery;
import cn.com.ralvilix.model.trade.base.TradeTip;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * The advisory (投顾) agreement of a trade account. querySignStatus asks the agreement query
 * (1400/1024, signflag "1" = signed, the notices to sign otherwise); the accounts known to have
 * signed are kept as '|'-separated SignedInfo texts under SIGNED_CONSU_LIST.
 */
public final class ConsultSubmitter implements SignInfoQuery.SignInfoListener {
    public AccountInfo accountInfo;
    public LoaderListener listener;
    private final SignInfoQueryDefault query = new SignInfoQueryDefault(this);

    public void querySignStatus() {
        String err = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (err != null && err.length() > 0) {
            listener.showMessage(err);
            return;
        }
        EnoRequests.requestUncached(query.funcNames.withSequence("consultsignstatus"),
                query.buildParams() + "&" + accountInfo.comUrl, query);
    }

    @Override
    public void onSignInfo(NoticeSignInfo info) {
        boolean signed = "1".equals(info.signFlag);
        if (signed) {
            SignedInfo signedInfo = new SignedInfo();
            signedInfo.custId = accountInfo.custId;
            cacheSignedInfo(signedInfo);
            saveSignedCustId(signedInfo.custId);
            submit(signedInfo);
        }
        if (listener != null) {
            listener.onConsultSign(accountInfo.custId, signed, info.notices);
        }
    }

    @Override
    public void onNetError(ErrorKind code) {
        if (listener != null) {
            listener.showNetError(code);
        }
    }

    @Override
    public void onError(String errMsg) {
        if (listener != null) {
            listener.showMessage(errMsg);
        }
    }

    /** Makes the signed account the current one (in memory). */
    public void cacheSignedInfo(SignedInfo info) {
        PortfolioCache.current = info;
    }

    /** Stores the current signed account, which must be the one for custId. */
    public void saveSignedCustId(String custId) {
        if (PortfolioCache.current != null && custId != null && custId.equals(PortfolioCache.current.custId)) {
            PortfolioCache.save();
        }
    }

    /** Adds a signed account to the list, replacing an older entry for the same account. */
    public static void submit(SignedInfo info) {
        String list = PrefStore.getString(PrefKey.SIGNED_CONSU_LIST);
        StringBuilder kept = new StringBuilder();
        if (list != null && list.length() > 0) {
            for (String entry : list.split("\\|")) {
                SignedInfo old = SignedInfo.parse(entry);
                if (old != null && old.custId != null && !old.custId.equals(info.custId)) {
                    kept.append(entry).append('|');
                }
            }
        }
        kept.append(info.toString()).append('|');
        PrefStore.putString(PrefKey.SIGNED_CONSU_LIST, kept.toString());
    }

    /** Forgets every signed account (the account was deleted). */
    public void purgeStorage() {
        PrefStore.putString(PrefKey.SIGNED_CONSU_LIST, "");
    }

    public interface LoaderListener {
        void onConsultSign(String custId, boolean signed, ArrayList<TradeTip> tips);

        void showNetError(ErrorKind kind);

        void showMessage(String message);
    }
}
