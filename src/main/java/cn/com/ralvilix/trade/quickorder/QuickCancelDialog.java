/*
 * Lists the current stock's orders that can be cancelled, using the inherited presenter, account
 * and stock. It inflates a themed layout. While the dialog is resumed, and only if an account page
 * exists for loginType, it attaches a trade-status timeout callback. That callback dismisses every
 * dialog fragment in its manager and then this dialog.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.ThemeInflater;

import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.List;

public class QuickCancelDialog extends QuickQueryAbsDialog {
    private Context themedContext;

    /**
     * Returns the themed context set in onCreateView, so it is null before the view is created.
     */
    @Override
    public Context getContext() {
        return this.themedContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ThemeInflater.createThemedInflater(getActivity(), inflater, themeCode);
        themedContext = inflater.getContext();
        this.container = (ViewGroup) inflater.inflate(R.layout.quickcancel_dialog, container, false);
        initViews();
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.hasPage(loginType)) {
            TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                @Override
                public final void onTimeout() {
                    // Any exception while dismissing is caught, so the timeout callback returns
                    // normally.
                    try {
                        List<Fragment> fragments = getFragmentManager().getFragments();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof DialogFragment) {
                                ((DialogFragment) fragment).dismiss();
                            }
                        }
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }

    @Override
    protected final void loadOrders() {
        AccountInfo accountInfo = getAccount();
        // Queries with the account from getAccount() and "1" as the second argument.
        orderPresenter.queryOrders(stockItem.stockCode, "1", accountInfo);
    }

    @Override
    protected final String getEmptyTip() {
        // The empty-list message embeds the stock name followed by the stock code.
        return "无" + "可撤单的【" + stockItem.stockName + stockItem.stockCode + "】委托记录";
    }
}
