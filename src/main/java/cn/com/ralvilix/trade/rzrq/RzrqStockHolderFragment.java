/*
 * Shows the shareholder accounts of the logged-in credit account in a list. onViewCreated attaches
 * an empty adapter, then checks the account for the fragment's loginType and its login info. If
 * either check fails, it shows a toast; otherwise it shows a progress dialog and sends a cached
 * request. That request carries fixed function numbers plus the account's comUrl and names this
 * fragment as the listener. Each listener callback closes the progress dialog and then fills the
 * adapter or shows the error.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.StockHolderRequest;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class RzrqStockHolderFragment extends BaseTradeFragment implements StockHolderRequest.StockHolderListener {
    private StockHolderRequest stockHolderPresenter;
    private LegacyInteractiveView dialogHelper;

    private ListView listView;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        dialogHelper = new DefaultInteractiveView();
        this.stockHolderPresenter = new StockHolderRequest(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View v = inflater.inflate(R.layout.rzrq_stock_holder_fragment, container, false);
        listView = v.findViewById(R.id.listView);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle sis) {
        super.onViewCreated(v, sis);
        StockHolderAdapter adapter = new StockHolderAdapter();
        // The empty adapter is attached before the request starts, so onStockHolders can always
        // cast and fill it.
        listView.setAdapter(adapter);

        String errMsg = null;
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            errMsg = "获取登录信息错误，请退出软件后重新登录。";
        } else {
            String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            if (loginError != null && loginError.length() > 0) {
                errMsg = loginError;
            } else {
                dialogHelper.showProgressDialog(getActivity(), null);
                // The result is cached under the key "rzrq_stockHolder", and the reply arrives
                // through the StockHolderListener methods below.
                EnoRequests.requestCachedLegacy("rzrq_stockHolder", "tc_mfuncno=1400&tc_sfuncno=539&" + accountInfo.comUrl, stockHolderPresenter);
            }
        }

        // Each failed check lands here, and no request is sent in that case.
        if (errMsg != null) {
            dialogHelper.toastMsg(getContext(), errMsg);
        }
    }

    @Override
    public final void onStockHolders(ArrayList<StockHolder> stockHolders) {
        dialogHelper.dismissProgress();
        StockHolderAdapter adapter = (StockHolderAdapter) listView.getAdapter();
        // The whole list is replaced, not merged, and notifyDataSetChanged redraws it.
        adapter.stockList = stockHolders;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNetError(ErrorKind errtype) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errtype);
    }

    @Override
    public final void onError(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }
}
