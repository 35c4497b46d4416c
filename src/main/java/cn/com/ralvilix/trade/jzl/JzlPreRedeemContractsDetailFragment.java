package cn.com.ralvilix.trade.jzl;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.query.AppointmentResultQuery;
import cn.com.ralvilix.trade.R;

public class JzlPreRedeemContractsDetailFragment extends JzlDetailFragment
        implements ConfirmDialogFragment.ConfirmCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jzl_preredeem_contracts_detail_fragment, container, false);
    }

    @Override
    protected final String getSelectedKeys() {
        // Fields shown above the quantity input, in this order.
        return "matchcode|prodname|matchdate2|remainqty1|callrate1|enddate2";
    }

    @Override
    protected final void submit() {
        String[] keys = new String[] {getString(R.string.orderType), getString(R.string.ttlProductName),
                "提前赎回年收益率", "提前赎回数量"};
        // The quantity is shown as typed; submit can only be reached once it is a positive
        // integer.
        String[] values = new String[] {"金自来提前赎回委托", getField("prodname"), getField("callrate1"),
                inputField.getText().toString()};
        dialogHelper.showChoiceConfirm(getString(R.string.orderConfirm), keys, values, null, this, 1);
    }

    @Override
    public final void onConfirm(final int requestCode) {
        if (requestCode == 1) {
            // If the field map cannot be built, matchdate, matchcode and market go out as empty
            // strings.
            final AccountInfo page = AccountManager.getPage(this.loginType);
            final AppointmentResultQuery requestSender = this.requestSender;
            final String matchDate = this.getField("matchdate2");
            final String matchCode = this.getField("matchcode");
            // brkqty is sent as the raw input text.
            final String brkQty = this.inputField.getText().toString();
            final String market = this.getField("market");
            final String funcNos = "tc_mfuncno=1400&tc_sfuncno=1721&";
            final String comUrl = page.comUrl;
            final StringBuilder sb = new StringBuilder();
            sb.append(funcNos);
            sb.append(comUrl);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(sb.toString());
            sb2.append("&matchdate=");
            sb2.append(matchDate);
            final StringBuilder sb3 = new StringBuilder();
            sb3.append(sb2.toString());
            sb3.append("&matchcode=");
            sb3.append(matchCode);
            final StringBuilder sb4 = new StringBuilder();
            sb4.append(sb3.toString());
            sb4.append("&brkqty=");
            sb4.append(brkQty);
            final StringBuilder sb5 = new StringBuilder();
            sb5.append(sb4.toString());
            sb5.append("&market=");
            sb5.append(market);
            final String params = sb5.toString();
            final StringBuilder sb6 = new StringBuilder();
            sb6.append(params);
            sb6.append("&ordertime=");
            // elapsedRealtime is milliseconds since boot, not a clock time, and it differs on
            // every submission.
            sb6.append(SystemClock.elapsedRealtime());
            EnoRequests.requestCached("jzl_preredeem", sb6.toString(), requestSender);
            dialogHelper.showProgressDialog(getActivity(), null);
        }
    }

    @Override
    public final void onCancel(final int requestCode) {
    }
}
