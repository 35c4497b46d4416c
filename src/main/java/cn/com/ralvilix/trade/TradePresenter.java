/*
 * Connects a trade screen to a DebtQuery load for one login type. onStart looks up that login's
 * account, checks its login info, and either reports the check's message or starts the query.
 * Results come back through the OrderListener methods, which forward them to the TradeView when
 * one is set. showNotice forwards cached tips of two types.
 */
package cn.com.ralvilix.trade;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.DebtQuery;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class TradePresenter implements OrderListener {
    TradeView view;
    private DebtQuery stockLoader;
    private LoginType loginType;

    public interface TradeView {
        void showUndoneNotice(String title, String msg);

        void showDoneNotice(String title, String msg);

        void onDataLoaded(EnumMap<TradeField, Object> result);

        void onError(String msg);

        void onNetError(ErrorKind kind);
    }

    public TradePresenter(TradeView view, LoginType loginType) {
        this.view = view;
        this.stockLoader = new DebtQuery(this);
        this.loginType = loginType;
    }

    public final void onStart() {
        final AccountInfo page = AccountManager.getLegacyPage(loginType);
        if (page == null) {
            return;
        }
        final String comUrl = page.comUrl;
        final String errorMsg = LoginUtil.checkLoginInfo(comUrl);
        // Only a non-empty message counts as a failed check; null or "" lets the query start.
        if (errorMsg != null && errorMsg.length() > 0) {
            // The error is posted 500 ms later through a Handler bound to the calling thread's
            // Looper, so the view gets it after onStart has returned. new Handler() needs a Looper
            // on the calling thread, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onError(errorMsg);
                }
            }, 500);
            return;
        }
        this.stockLoader.queryDebt(comUrl);
    }

    public final void showNotice(TipType type) {
        Notice notice = TipCache.getTip(type);
        if (view == null || notice == null) {
            return;
        }

        // Only these two tip types show anything; any other type is ignored even when a tip is
        // cached for it.
        if (type.equals(TipType.RZRQ_SSWCDBBL)) {
            view.showDoneNotice(notice.title, notice.content);
        } else if (type.equals(TipType.RZRQ_WCDBBL)) {
            view.showUndoneNotice(notice.title, notice.content);
        }
    }

    @Override
    public final void onFail(String msg) {
        if (view != null) {
            view.onError(msg);
        }
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        if (view != null) {
            view.onNetError(kind);
        }
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> result) {
        if (view == null) {
            return;
        }
        // An empty list is passed on as null; otherwise only the first record is used, so three
        // records deliver just the first.
        if (result.size() == 0) {
            view.onDataLoaded(null);
            return;
        }
        view.onDataLoaded(result.get(0));
    }
}
