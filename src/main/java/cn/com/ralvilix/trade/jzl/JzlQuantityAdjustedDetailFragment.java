/*
 * Detail screen where one contract's quantity is changed and submitted. It shows the cached tip
 * for TipType.JZL_ADJUSTNUM and accepts a number that is not negative. submit shows a three-row
 * confirmation. On confirm, onConfirm sends a request built from the selected contract's fields
 * and the entered quantity through EnoRequests, and the inherited requestSender receives the
 * result.
 */
package cn.com.ralvilix.trade.jzl;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.query.AppointmentResultQuery;
import cn.com.ralvilix.trade.R;

public class JzlQuantityAdjustedDetailFragment extends JzlDetailFragment implements ConfirmDialogFragment.ConfirmCallback {

    private TextView tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jzl_quantity_adjusted_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tipView = view.findViewById(R.id.tip);
        // When no tip is cached, the layout's own text stays.
        Notice tip = TipCache.getTip(TipType.JZL_ADJUSTNUM);
        if (tip != null) {
            tipView.setText(tip.content);
        }
    }

    @Override
    protected final boolean isInputValid() {
        String target = inputField.getText().toString();
        // The length check comes first, so getInputValue is never reached for empty input; zero
        // passes.
        return target != null
                && target.length() > 0
                && getInputValue() >= 0;
    }

    @Override
    protected final void submit() {
        // labels and values pair by index: order type, product name, then adjusted quantity.
        String[] labels = new String[] {
                getString(R.string.orderType)
                , getString(R.string.ttlProductName)
                , "调整数量"
        };
        String[] values = new String[] {
                "金自来调整续做委托"
                , getField("prodname")
                , inputField.getText().toString()
        };
        dialogHelper.showChoiceConfirm(getString(R.string.orderConfirm), labels, values, null, this, 1);
    }

    @Override
    public final void onConfirm(int which) {
        // Only which equal to 1, the id that submit passes to showChoiceConfirm, sends the
        // request.
        if (which == 1) {
            AccountInfo pageInfo = AccountManager.getPage(loginType);

            dialogHelper.showLoading(getActivity(), null);
            AppointmentResultQuery queryModel = this.requestSender;
            String matchdate = getField("matchdate2");
            String matchcode = getField("matchcode");
            String adjustqty = inputField.getText().toString();
            String market = getField("market");

            // The two function numbers come first, then the account's comUrl, then the contract
            // fields, all joined with & and appended as read.
            String url = "tc_mfuncno=" + "1400" + "&tc_sfuncno=" + "1723"
                    + "&" + pageInfo.comUrl;
            url += "&matchdate=" + matchdate;
            url += "&matchcode=" + matchcode;
            url += "&adjustqty=" + adjustqty;
            url += "&market=" + market;

            // The elapsedRealtime suffix makes the request string differ on every confirm, so two
            // identical adjustments still produce two separate strings.
            EnoRequests.requestCached("jzl_quantityadjusted", url + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()), queryModel);
        }
    }

    @Override
    protected final String getSelectedKeys() {
        // Pipe-separated column keys taken from the selected row.
        return "matchcode|prodname|matchdate2|enddate2|contqty";
    }

    /**
     * Cancelling sends nothing and leaves the input as it is.
     */
    @Override
    public final void onCancel(int which) {

    }
}
