/*
 * Conversion order screen, moving shares from one fund, entered in the base fragment's code field,
 * to another fund entered in inCodeEdit. The base handler, FundDetailTask, loads the outgoing fund
 * into onFundDetail, and navHelper loads the incoming fund into onResult, which sets bizCode and
 * canPurchase. While inCodeEdit has focus it holds the bare code limited to six characters; when
 * it loses focus it shows "name code". inputWatchEnabled stops those programmatic edits from
 * starting new queries. The incoming code can only be entered once the outgoing code has six
 * characters, and an order is valid only when the incoming code has six too.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundDetailTask;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.model.trade.fund2.OpenFundInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.List;

/**
 * 基金转换界面
 */
public class FundTransformFragment extends OpenFundOrderFragment implements OpenFundQueryView {
    private TextView hintLeftView;
    private RiskSdxLayout riskLayout;
    private TextView inLinkButton;
    private EditText inCodeEdit;
    private TextView inNavHintView;
    private TextView inTipsView;

    /**
     * Queries the incoming fund; its results arrive in onResult, onQueryError and onNetError.
     */
    private OpenFundQueryPresenter navHelper;

    private String inFundCode;
    private String inFundName;
    private String rollInKey;
    /**
     * True only while inCodeEdit holds focus and a valid outgoing code exists; it is cleared
     * around setText calls made by this class.
     */
    private boolean inputWatchEnabled;


    private TextWatcher inCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each user edit re-reads the incoming code and clears the previous incoming tips and
            // risk block before querying again; fetchNav ignores codes that are not six characters
            // long.
            if (inputWatchEnabled) {
                inFundCode = inCodeEdit.getText().toString();
                inTipsView.setText("");
                inTipsView.setVisibility(View.GONE);
                riskLayout.hide();
                // Brings back the outgoing fund's tips, which onFundDetail hides while incoming
                // tips are shown.
                if (tipsView.getText().length() > 0) {
                    tipsView.setVisibility(View.VISIBLE);
                }
                fetchNav(inFundCode);
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (v == inCodeEdit) {
            if (hasFocus) {
                // Without a six-character outgoing code, message code 5 is shown and its OK sends
                // focus back to the outgoing code field.
                if (fundCode == null || fundCode.length() != 6) {
                    dialogHelper.showMessage(null, getString(R.string.openfund_transInAlert), this, 5);
                } else {
                    if (inFundCode != null) {
                        // The watch is off while the display text is swapped for the bare code, so
                        // no query runs; the six-character filter applies only to typing.
                        inputWatchEnabled = false;
                        inCodeEdit.setText(inFundCode);
                    }
                    inCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    inputWatchEnabled = true;
                }

            } else {
                // The filter is removed on blur so the longer display text, for example "Fund B
                // 000002", fits; the watch stays off so this setText does not query.
                inputWatchEnabled = false;
                inCodeEdit.setFilters(new InputFilter[0]);
                if (inFundCode != null) {
                    if (inFundName != null) {
                        inCodeEdit.setText(inFundName + " " + inFundCode);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate with the base fragment's loginType, before any view exists.
        navHelper = new OpenFundQueryPresenter(this, loginType);
    }

    @Override
    protected final void openLinkPage() {
        linkListener.onFailure(null);
    }

    @Override
    protected final FundResponseHandler createTradeModel() {
        return new FundDetailTask();
    }

    @Override
    protected final String getTradeAccount() {
        // Trade account value handed to the base fragment; the subscription screen uses "0".
        return "3";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.openfund_transform_fragment;
    }

    @Override
    protected final void initViews(View view) {
        InfoTextViewWithKey tvTips = (InfoTextViewWithKey) view.findViewById(R.id.tipText);
        tvTips.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());
        hintLeftView = view.findViewById(R.id.fundHintL);
        inCodeEdit = (EditText) view.findViewById(R.id.fundInCode);
        inCodeEdit.addTextChangedListener(inCodeWatcher);
        inCodeEdit.setOnFocusChangeListener(this);
        inNavHintView = view.findViewById(R.id.inNavHintL);
        inNavHintView.setText(getString(R.string.openfund_fundNav));
        inTipsView = view.findViewById(R.id.inTips);
        inTipsView.setVisibility(View.GONE);
        inLinkButton = view.findViewById(R.id.inLinkBtn);
        inLinkButton.setOnClickListener(clickListener);
        riskLayout = (RiskSdxLayout) view.findViewById(R.id.riskSdxLL);
        riskLayout.setVisibility(View.GONE);

    }

    @Override
    protected final void initKeyboard() {
        keyboard = new SoftKeyboardManager(getActivity());
        // Each field is attached with its neighbours in the order outgoing code, incoming code,
        // amount, so the first and last get null at their open end.
        keyboard.attach(getActivity(), fundCodeEdit, KeyboardMode.DIGIT, null, inCodeEdit, true);
        keyboard.attach(getActivity(), inCodeEdit, KeyboardMode.DIGIT, fundCodeEdit, amountEdit.getInputEdit(), true);
        keyboard.attach(getActivity(), amountEdit.getInputEdit(), KeyboardMode.DECIMAL, inCodeEdit, null, true);
    }

    @Override
    protected final boolean hasValidAmount() {
        // Besides the base amount check, requires a six-character incoming code, for example
        // "000002".
        return super.hasValidAmount() && inFundCode != null && inFundCode.length() == 6;
    }

    @Override
    protected final void handleClick(View v) {
        super.handleClick(v);
        if (v == inLinkButton) {
            // The incoming fund list is opened with rollInKey, the outgoing fund's TA code, and
            // only after a six-character outgoing code is present.
            if (fundCode == null || fundCode.length() != 6) {
                dialogHelper.showMessage(null, getString(R.string.openfund_transInAlert), this, 5);
            } else {
                linkListener.onResult(FundListType.ROLLINLIST, rollInKey);
            }
        }
    }

    /**
     * Handles the outgoing fund's details; the display text is rewritten only when its field lacks
     * focus, so the code being typed is not overwritten.
     */
    @Override
    public final void onFundDetail(FundDetail bean) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        fundName = bean.ofName;
        // Stored for the incoming list link; the order's TA code comes later from the incoming
        // fund in onResult.
        rollInKey = bean.taCode;
        if (!fundCodeEdit.hasFocus()) {
            if (fundCode != null) {
                if (fundName != null) {
                    fundCodeEdit.setText(fundName + " " + fundCode);
                }
            }
        }

        if (bean.nav != null && bean.nav.length() > 0) {
            navView.setText(this.getString(R.string.openfund_fundNav) + " " + bean.nav);
        }
        if (bean.available != null && bean.available.length() > 0) {
            hintLeftView.setText(this.getString(R.string.openfund_outLotAvl) + " " + bean.available);
        }
        // Non-empty incoming tips replace the outgoing tips on screen; the inCodeEdit watcher
        // reverses this on the next edit.
        if (bean.tips != null && bean.tips.length() > 0) {
            inTipsView.setText(bean.tips);
            inTipsView.setVisibility(View.VISIBLE);
            if (tipsView.getText().length() > 0) {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            inTipsView.setText("");
            inTipsView.setVisibility(View.GONE);
        }
        // Moving focus to the incoming code triggers onFocusChange, which now finds a valid
        // outgoing code and enables the watch.
        inCodeEdit.requestFocus();
    }

    @Override
    public final void onQueryError(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 0);
        // Failed incoming queries reset the NAV line to its bare label so no value from an earlier
        // fund stays on screen.
        inNavHintView.setText(getString(R.string.openfund_fundNav));
    }

    @Override
    public final void onNetError(ErrorKind err) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        Context context = getContext();
        dialogHelper.toastNetError(context, err);
        inNavHintView.setText(getString(R.string.openfund_fundNav));
    }


    @Override
    public final void onCodeSelected(OpenFundInfo code) {
        // A code picked from the list is queried at once, without waiting for an edit.
        inFundCode = code.ofCode;
        fetchNav(inFundCode);
    }

    private void fetchNav(String code) {
        // The NAV label and incoming name are cleared before the length check, so even an
        // incomplete code drops the previous fund's display.
        inNavHintView.setText(getString(R.string.openfund_fundNav));
        inFundName = null;
        if (code != null && code.length() == 6) {
            // Only when the presenter accepts the query are open dialogs closed, such as the code
            // 5 alert, so the progress dialog is the only one showing.
            if (navHelper.queryByCode(code)) {
                List<Fragment> fs = getFragmentManager().getFragments();
                for (Fragment f : fs) {
                    if (f instanceof DialogFragment) {
                        ((DialogFragment) f).dismiss();
                    }
                }
                // Refreshes the order button for the new incoming code, since hasValidAmount
                // depends on it.
                updateOrderButton();
                dialogHelper.showProgressDialog(getActivity(), null);
            }
        }
    }

    @Override
    public final void onResult(FundDetail fundDetailBean) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        inFundName = fundDetailBean.ofName;
        // The incoming fund's TA code becomes bizCode, which getOrderParam sends as taCode.
        bizCode = fundDetailBean.taCode;
        if (!inCodeEdit.hasFocus()) {
            if (inFundCode != null) {
                if (inFundName != null) {
                    inCodeEdit.setText(inFundName + " " + inFundCode);
                }
            }
        }

        if (fundDetailBean.nav != null && fundDetailBean.nav.length() > 0) {
            inNavHintView.setText(this.getString(R.string.openfund_fundNav) + " " + fundDetailBean.nav);
        }
        riskLayout.showRisk(fundDetailBean);
        amountEdit.requestFocus();
        // The incoming fund's isCheckSdx result decides canPurchase for the base fragment.
        canPurchase = fundDetailBean.isCheckSdx();
    }

    @Override
    protected final String getFundCode() {
        // The base fragment receives the incoming code here, not the outgoing one.
        return inFundCode;
    }

    @Override
    public final void placeOrder() {
        final Context context = getContext();
        // Five fixed rows: outgoing code and name, incoming code and name, and the share amount.
        String[] keyList = new String[5];
        keyList[0] = context.getString(R.string.transOutCode);
        keyList[1] = context.getString(R.string.transOutName);
        keyList[2] = context.getString(R.string.transInCode);
        keyList[3] = context.getString(R.string.transInName);
        keyList[4] = context.getString(R.string.transLot);

        String[] valueList = new String[5];
        valueList[0] = fundCode;
        valueList[1] = fundName;
        valueList[2] = inFundCode;
        valueList[3] = inFundName;
        valueList[4] = amountEdit.getText().toString();

        String message = context.getString(R.string.confirmTrans);
        String warning = context.getString(R.string.transCommit);

        dialogHelper.showChoiceConfirm(message, keyList, valueList,
                warning, this, 1);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        FundOrderRequest param = new FundOrderRequest();
        // ofCode is the outgoing fund and otherOfCode the incoming one, with taCode taken from the
        // incoming fund.
        param.ofCode = fundCode;
        param.otherOfCode = inFundCode;
        param.taCode = bizCode;
        param.amount = amountEdit.getText().toString();
        return param;
    }

    @Override
    public final void onSerialNo(String serialNo) {
        super.onSerialNo(serialNo);
        // Message code 2 shows the serial number after the fixed tip text followed by a full stop.
        dialogHelper.showMessage(null, getString(R.string.transCommitTip) +
                serialNo + "。", this, 2);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        super.onOkClicked(requestCode);
        // Code 5 is the missing-outgoing-code alert; OK moves focus back to that field.
        if (requestCode == 5) {
            fundCodeEdit.requestFocus();
        }
    }

    @Override
    public final void updateViews() {
        // Returns the left hint to its bare label without a value.
        hintLeftView.setText(getString(R.string.openfund_outLotAvl));
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Clears every incoming-side value; setText(null) reaches the watcher only if watching is
        // on, and then the empty code is not queried because its length is not six.
        rollInKey = null;
        riskLayout.hide();
        inFundName = null;
        inFundCode = null;
        inNavHintView.setText(getString(R.string.openfund_fundNav));
        inCodeEdit.setText(null);
    }
}
