/*
 * Lets the user enter a new cost price for one fund holding and submit it as an order. The
 * holding's fields come in as a serialized list of ColumnInfo under the argument key "data"; they
 * fill the reference cost, the fund name line and the initial price. They also supply the request
 * parameters. The confirm button is enabled only while the price text parses as a non-negative
 * number. A click opens a confirmation dialog with request code 1, and confirming checks the login
 * and sends the request with resetModel as its handler. The outcome comes back through onSuccess,
 * onSubmitFailed or onNetError. Pressing OK on the success message, request code 2, tells the host
 * activity through ResetListener.onFinished.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundResetRequest;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基金成本价调整
 */
public class FundShareResetFragment extends BaseTradeFragment implements TextWatcher, View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        FundResetRequest.ResetCallback {
    /**
     * Shows the progress dialog, confirmation, message and toasts; every dialog callback comes
     * back to this fragment with the request code it was opened with.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    /**
     * Gate checked before each error toast, so a toast appears only when tryAcquire grants it.
     */
    private ThrottleGate stateChecker = new ThrottleGate();
    private ResetListener resetListener;
    private BasePageFragment.OnPageResumeListener pageListener;
    private SoftKeyboardManager keyboard;
    private ArrayList<ColumnInfo> dataList;
    private FundResetRequest resetModel;
    private PlusMinusEdit priceEdit;
    private View confirmButton;

    /**
     * The host activity must implement both ResetListener and OnPageResumeListener; if either cast
     * fails, a ClassCastException naming the activity is thrown instead of failing later on first
     * use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            resetListener = (ResetListener) context;
            pageListener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FundShareRestListener, BasePageFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Requires arguments to be set; a missing "data" entry leaves dataList null, which skips
        // the field display below.
        dataList = (ArrayList<ColumnInfo>) args.getSerializable("data");
        // The request object calls back into this fragment's ResetCallback methods.
        resetModel = new FundResetRequest(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_fund_share_reset_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        TextView cost = (TextView) view.findViewById(R.id.cost);
        TextView fundName = (TextView) view.findViewById(R.id.fundName);
        priceEdit = (PlusMinusEdit) view.findViewById(R.id.price);
        priceEdit.setStepByPrecision(4);

        // onViewCreated can run again for the same fragment instance when its view is rebuilt, so
        // the previous keyboard manager is destroyed before a new one is attached.
        if (null != keyboard) {
            keyboard.destroy();
        }
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.DECIMAL, null, null, true);
        // The watcher is added before the price is prefilled below, so that setText already runs
        // onTextChanged and sets the button state.
        priceEdit.getInputEdit().addTextChangedListener(this);

        if (dataList != null) {
            final Map<String, ColumnInfo> aa1353Data = ContractDataUtil.toColumnMap(dataList);
            ColumnInfo amtColumnInfo = aa1353Data.get(TradeField.CURRENTCOST.key);
            if (amtColumnInfo != null) {
                String costText = "参考成本 ";
                costText += amtColumnInfo.columnValue;
                cost.setText(costText);
                // Prefills the editor with the current cost; for example "1.2345" parses as
                // non-negative, so the confirm button starts enabled.
                priceEdit.setText(amtColumnInfo.columnValue);
            }
            ColumnInfo nameColumn = aa1353Data.get(TradeField.OF_NAME.key);
            ColumnInfo codeColumn = aa1353Data.get(TradeField.OF_CODE.key);
            // Builds "name code", for example "Fund A 000001"; the code is appended only when
            // present, and without a name the line is left unchanged.
            if (null != nameColumn) {
                String _fundName = nameColumn.columnValue;
                if (null != codeColumn) {
                    _fundName += " " + codeColumn.columnValue;
                }
                fundName.setText(_fundName);
            }
        }
        pageListener.onPageResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the whole editor text rather than s: "" disables the button, "-1" disables it, "abc"
     * throws NumberFormatException and disables it, "1.5" enables it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String succText = priceEdit.getText().toString();
        if (succText.length() == 0) {
            confirmButton.setEnabled(false);
            return;
        }
        try {
            if (Float.parseFloat(succText) < 0.0f) {
                confirmButton.setEnabled(false);
                return;
            }
            confirmButton.setEnabled(true);
        } catch (NumberFormatException e) {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard manager created in onViewCreated.
        if (null != keyboard) {
            keyboard.destroy();
        }
    }

    /**
     * Results can arrive after the activity is gone, so nothing is shown unless it is still alive;
     * request code 2 routes the OK press to onOkClicked.
     */
    @Override
    public final void onSuccess() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialogHelper.dismissProgress();
            dialogHelper.showMessage(getString(R.string.messageTip), "调整成本价委托已提交。", this, 2);
        }
    }

    @Override
    public final void onSubmitFailed(String message) {

        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialogHelper.dismissProgress();
            // Failures from the server and from the local login check below both end here, so one
            // toast path handles both.
            if (stateChecker.tryAcquire()) {
                dialogHelper.showToast(getContext(), message);
            }
        }
    }

    @Override
    public final void onNetError(ErrorKind err) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialogHelper.dismissProgress();
            if (stateChecker.tryAcquire()) {
                dialogHelper.toastNetError(getContext(), err);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Builds four label/value rows; the direction value is fixed text and the price is the
        // current editor text.
        if (v.equals(confirmButton)) {
            final String[] keys = new String[]{getString(R.string.fundCode),
                    getString(R.string.fundName), "新成本价",
                    getString(R.string.orderDirect)};
            // Rebuilds the field map from dataList on each click; getFieldValue turns a missing
            // field into an empty string, so the rows are never null.
            final Map<String, ColumnInfo> aa1353Data = ContractDataUtil.toColumnMap(dataList);
            String[] values = new String[]{getFieldValue(aa1353Data, TradeField.OF_CODE),
                    getFieldValue(aa1353Data, TradeField.OF_NAME),
                    priceEdit.getText().toString(),
                    "调整成本价"};
            dialogHelper.showChoiceConfirm(getString(R.string.orderConfirm), keys, values, null, this, 1);
        }
    }

    /**
     * 从字段集合中取出指定的字段值
     *
     * @param nameValueMap 字段/值对的Map
     * @param field        字段
     * @return 字段值，不存在时返回空串
     */
    private static String getFieldValue(final Map<String, ColumnInfo> nameValueMap, final TradeField field) {
        if (nameValueMap == null || field == null) {
            return "";
        }
        // An absent key yields "" rather than null, so callers can concatenate the result directly
        // into dialog rows and request parameters.
        return nameValueMap.containsKey(field.key) ? nameValueMap.get(field.key).columnValue : "";
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Only code 1, the order confirmation opened in onClick, sends a request.
        if (requestCode == 1) {
            final Map<String, ColumnInfo> aa1353Data = ContractDataUtil.toColumnMap(dataList);
            AccountInfo page = AccountManager.getPage(loginType);
            FundResetRequest model = resetModel;
            String taAccount = getFieldValue(aa1353Data, TradeField.TA_ACC);
            String taCode = getFieldValue(aa1353Data, TradeField.TACODE);
            String ofCode = getFieldValue(aa1353Data, TradeField.OF_CODE);
            String newCost = priceEdit.getText().toString();
            // 登录状态校验失败时直接回调错误，不发送请求
            String loginError = LoginUtil.checkLoginInfo(page == null ? "" : page.comUrl);
            boolean requestSent = true;
            // On a login error no request is sent; the error goes through the same onSubmitFailed
            // callback as a server failure, and requestSent stays false so no progress dialog is
            // left open.
            if (loginError != null && loginError.length() > 0) {
                if (model.callback != null) {
                    model.callback.onSubmitFailed(loginError);
                }
                requestSent = false;
            } else {
                // With taAccount "A1", taCode "98", ofCode "000001" and price "1.2345" this yields
                // "tc_mfuncno=1400&tc_sfuncno=1637&<comUrl>&taac=A1&tacode=98&ofcode=000001&currentcost=1.2345".
                String params = "tc_mfuncno=1400&tc_sfuncno=1637&" + page.comUrl
                        + "&taac=" + taAccount
                        + "&tacode=" + taCode
                        + "&ofcode=" + ofCode
                        + "&currentcost=" + newCost;
                EnoRequests.send("fund_share_reset", params, model);
            }
            // The progress dialog opened here is dismissed by whichever of onSuccess,
            // onSubmitFailed or onNetError runs.
            if (requestSent) {
                dialogHelper.showProgressDialog(getActivity(), null);
            }
        }
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only the OK on the success message (code 2) finishes the flow; other message dialogs are
        // ignored here.
        if (requestCode == 2 && resetListener != null) {
            resetListener.onFinished();
        }
    }

    /**
     * Implemented by the host activity and called once the user acknowledges a successful
     * submission.
     */
    public interface ResetListener {
        void onFinished();
    }
}
