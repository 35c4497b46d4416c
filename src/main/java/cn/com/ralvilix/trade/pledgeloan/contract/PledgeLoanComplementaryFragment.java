/*
 * Lists pledge-loan positions for a contract and runs a two-step complementary flow for a chosen
 * stock. A row option click sends a quantity query and stores that row's details. showNum then
 * opens PledgeLoanComplementaryDialog, whose onConfirm sends the trade request with the stored
 * code, account and market. The query model is created with this fragment as its callback, and
 * showNum, showOrderNo and the two error methods each first dismiss the progress dialog. Once the
 * order-number message is acknowledged, the dialog is closed and the list reloaded.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.pledge.PledgeComplementaryQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import com.talvirex.net.ErrorKind;

public class PledgeLoanComplementaryFragment extends AbsFlexibleFieldQueryFragment implements MessageDialogFragment.MessageResultListener,
        PledgeComplementaryQuery.ComplementaryCallback, PledgeLoanComplementaryDialog.ComplementaryDialogListener,
        PledgeLoanComplementaryAdapter.ComplementaryListener {
    /**
     * marketCode and contractNo both come from the fragment arguments and feed every request built
     * here.
     */
    private String marketCode;
    private DialogFragment complementaryDialog;
    private String contractNo;
    private String needAmount;
    /**
     * secAccount, stockCode, stockTitle and needAmount hold the row picked in onOptionClick.
     * showNum and onConfirm read them, so they must be set before the dialog confirms.
     */
    private String secAccount;
    private String stockCode;
    private String stockTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.marketCode = getArguments().getString("trade_market");
        this.contractNo = getArguments().getString("contract_no");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_pledgeloan_complementary_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        return new PledgeLoanComplementaryAdapter(this);
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new PledgeComplementaryQuery(this, this.marketCode);
    }

    @Override
    public final void onOptionClick(String secName, String code, String secAccount, String needAmount) {
        // A null or empty code sends nothing and stores nothing.
        if (code != null && code.length() != 0) {
            PledgeComplementaryQuery pledgeComplementaryQuery = (PledgeComplementaryQuery) this.queryModel;
            AccountInfo curAcount = AccountManager.getLegacyPage(this.loginType);
            String contractNo = this.contractNo;
            String comUrl = curAcount.comUrl;
            // The query string is built from the two function fields, the account's comUrl
            // inserted verbatim, then the contract and the stock code.
            StringBuilder sb = new StringBuilder("tc_mfuncno=");
            sb.append("1900");
            sb.append("&tc_sfuncno=26&");
            sb.append(comUrl);
            sb.append("&contno=");
            sb.append(contractNo);
            sb.append("&stkcode=");
            sb.append(code);
            OtcRequests.sendQuery("pl_complementary_num", sb.toString(), pledgeComplementaryQuery);
            this.secAccount = secAccount;
            this.stockTitle = secName + " " + code;
            this.stockCode = code;
            this.needAmount = needAmount;
            this.interactiveHelper.showProgressDialog(getActivity(), null);
        }
    }

    @Override
    public final void showNum(String count) {
        this.interactiveHelper.dismissProgress();
        // The stored needAmount goes into the dialog's count argument and the fetched count into
        // its need argument.
        this.complementaryDialog = PledgeLoanComplementaryDialog.newInstance(this.stockTitle, this.needAmount, count, this);
        this.complementaryDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public final void showOrderNo(String orderno) {
        this.interactiveHelper.dismissProgress();
        // The trailing 1 is the code handed back to onOkClicked, which reloads only for that
        // value, while showResultError passes 0.
        this.interactiveHelper.showMessage(null, "补券请求已提交，委托序号" + orderno + "。", this, 1);
    }

    @Override
    public final void showTradeError(ErrorKind errorKind) {
        this.interactiveHelper.dismissProgress();
        // The network toast appears only when the throttle gate grants it, but the progress dialog
        // is dismissed either way.
        if (this.requestHelper.tryAcquire()) {
            this.interactiveHelper.toastNetError(getContext(), errorKind);
        }
    }

    @Override
    public final void showResultError(String errmsg) {
        this.interactiveHelper.dismissProgress();
        this.interactiveHelper.showMessage(null, errmsg, this, 0);
    }

    @Override
    public final void onConfirm(String amount) {
        PledgeComplementaryQuery pledgeComplementaryQuery = (PledgeComplementaryQuery) this.queryModel;
        AccountInfo curAcount = AccountManager.getLegacyPage(this.loginType);
        String contractNo = this.contractNo;
        String stockCode = this.stockCode;
        String marketCode = this.marketCode;
        String secAccount = this.secAccount;
        String comUrl = curAcount.comUrl;
        StringBuilder sb = new StringBuilder("tc_mfuncno=");
        sb.append("1900");
        sb.append("&tc_sfuncno=27&");
        sb.append(comUrl);
        sb.append("&assoccontno=");
        sb.append(contractNo);
        sb.append("&stkcode=");
        sb.append(stockCode);
        sb.append("&trdmktcode=");
        sb.append(marketCode);
        sb.append("&underlyingqty=");
        sb.append(amount);
        sb.append("&secacct=");
        sb.append(secAccount);
        // Unlike onOptionClick, this request also carries the market, the typed amount and the
        // account stored earlier. The progress dialog shown next stays up until a callback
        // dismisses it.
        OtcRequests.sendQuery("pl_complementary_trade", sb.toString(), pledgeComplementaryQuery);
        this.interactiveHelper.showProgressDialog(getActivity(), null);
    }

    @Override
    public final void onOkClicked(int cancle) {
        // Example: acknowledging the order-number message passes 1, so the open dialog is closed
        // and the list is cleared and reloaded. An error message passes 0 and leaves the dialog
        // open for another try. Nothing happens if no dialog was ever shown.
        if (cancle == 1 && this.complementaryDialog != null) {
            this.complementaryDialog.dismiss();
            clear();
            loadData(true);
        }
    }
}
