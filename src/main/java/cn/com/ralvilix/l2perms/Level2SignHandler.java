/*
 * Gates a level-2 action on the account having signed the required agreement. checkSign validates
 * the login info and sends a query with this handler as the NoticeQuery callback. An unsigned
 * result opens the signing screen, and a signed result caches the grant and calls onSignGranted.
 * Once granted, later checks call onSignGranted directly with no request. Subclasses decide what
 * happens on grant and on network failure.
 */
package cn.com.ralvilix.l2perms;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.permission.Level2Net;
import cn.com.ralvilix.l2perms.permission.NoticeQuery;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.SignActivityLauncher;
import cn.com.ralvilix.util.IdGenerator;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class Level2SignHandler implements NoticeQuery.NoticeCallback{
    /**
     * Both ids are static, so every handler instance shares them: one tags the signing screen
     * launch and the other the error toast.
     */
    static final int tradeRequestId = IdGenerator.getID();
    static final int interactiveRequestId = IdGenerator.getID();

    protected NoticeQuery signChecker;
    /**
     * Set only when a response says the account has signed, and nothing here resets it to false.
     */
    boolean signGranted=false;
    protected  InteractivePageHost interactor;
    protected LoginType account;
    protected Activity mActivity;
    public Level2SignHandler(FragmentActivity activity, LoginType loginType) {
        mActivity = activity;
        interactor = Interactives.forActivity(activity);
        account = loginType;
        signChecker  = new NoticeQuery();
    }

    /**
     * reportInfo must be non-null because its comUrl is read at once. If the login check returns a
     * non-empty message, it is shown as an error and neither subclass callback runs.
     */
    public final void checkSign(AccountInfo reportInfo,String exchid) {
        if(!signGranted) {
            NoticeQuery query = this.signChecker;
            String loginCheckResult = LoginUtil.checkLoginInfo(reportInfo.comUrl);
            if (loginCheckResult != null && loginCheckResult.length() > 0) {
                showError(loginCheckResult);
                return;
            }
            query.listener = this;
            // Example: exchid "1" gives tc_mfuncno=1900&tc_sfuncno=202&<comUrl>&exchid=1.
            String params = "tc_mfuncno=1900&tc_sfuncno=202&" + reportInfo.comUrl;
            params += "&exchid=" + exchid;
            Level2Net.request(query.noticeFilter.withSequence("checkLevel2Sign"), params, query);
        }else {
            onSignGranted();
        }
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        interactor.showNetError(kind);
        onSignFailed();
    }

    @Override
    public final void showError(String msg) {
        interactor.showToastWithTitle(null, msg, interactiveRequestId);
    }

    @Override
    public final void showNotices(boolean signed, ArrayList<TradeTip> notices) {
        // When unsigned, the signing screen is launched and neither subclass callback runs, so
        // signGranted stays false and the next checkSign queries again.
        if(!signed) {
            SignActivityLauncher.startSign(mActivity,account,notices,tradeRequestId,true,null,null);
        }else {
            signGranted = true;
            onSignGranted();
        }

    }
    abstract void onSignGranted();
    abstract void onSignFailed();
}
