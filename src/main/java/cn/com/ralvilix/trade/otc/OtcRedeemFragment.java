/*
 * Redemption screen for an OTC position. onCreate reads the confirmation rows and product
 * identifiers from the arguments; the view shows them in a two-column list, with a share-count
 * input driven by a custom soft keyboard. The confirm button tracks whether the input is a
 * positive number. Confirming opens a dialog with flag 1; onConfirm checks login info and sends
 * otc_redeem with RedeemHandler as callback, which answers through onOrderNo, onError or
 * onNetError. Success is forwarded to the host's OnRedeemSuccessListener.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.otc.RedeemHandler;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DualListAdapter;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

public class OtcRedeemFragment extends BaseTradeFragment implements TextWatcher, View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, RedeemHandler.RedeemListener {
    private OnRedeemSuccessListener listener;

    /**
     * Paired by index with values and shown as caption/value rows by DualListAdapter.
     */
    private String[] descs = null; // 确认信息描述
    private String[] values = null; // 确认信息值

    private EditText inputEdit; // 赎回份数输入框
    private Button confirmButton; // 确认按钮

    /**
     * Changes the button text, the order-type line in the dialog, and adds rsrvcate=1 to the
     * request.
     */
    private boolean isBook; // 是否是预约赎回
    private int availNum; // 可用份数
    private String prdCode; // 产品代码
    private String prdName; // 产品名称
    private String prdAcct; // 产品账号
    private String issueOrgNo; // 发行机构代码
    private String agtNo; // 代理编号

    private RedeemHandler redeemPresenter;
    /**
     * In onNetError a toast is shown only when tryAcquire returns true.
     */
    private ThrottleGate netHelper = new ThrottleGate();
    private SoftKeyboardManager softKeyboard;

    /**
     * Created with the fragment and used for the confirm dialog, progress and error message.
     */
    private LegacyInteractiveView loading = new DefaultInteractiveView();

    public interface OnRedeemSuccessListener {
        // 赎回成功
        void onRedeemSuccess(String prdCode, String prdName, String redeemLot, String orderNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redeemPresenter = new RedeemHandler(this);
        Bundle bundle = getArguments();
        // desc and value arrays plus TradeField keys; getArguments must be non-null.
        descs = bundle.getStringArray("desc");
        values = bundle.getStringArray("value");
        availNum = bundle.getInt("avail_num");
        isBook = bundle.getBoolean("is_book");
        prdCode = bundle.getString(TradeField.PRDCODE.key);
        prdAcct = bundle.getString(TradeField.PRDACCT.key);
        issueOrgNo = bundle.getString(TradeField.ISSUEOGNO.key);
        agtNo = bundle.getString(TradeField.AGTNO.key);
        prdName = bundle.getString(TradeField.PRDNAME.key);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnRedeemSuccessListener)context;
        } catch (ClassCastException e) {
            // A failed cast is rethrown with a message naming the interface the host must
            // implement.
            throw new ClassCastException(context.toString() + " must implement OtcRedeemSuccessListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_otc_position_redeem_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton = (Button)view.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        if (isBook)
            confirmButton.setText("确认预约赎回");

        inputEdit = (EditText)view.findViewById(R.id.input);
        inputEdit.addTextChangedListener(this);

        softKeyboard = new SoftKeyboardManager(getActivity());
        // The keyboard is bound to the share input only; it is released in onDestroyView.
        softKeyboard.attach(getActivity(), inputEdit, KeyboardMode.MODE_2, null, null, true);

        DualListAdapter adapter = new DualListAdapter();
        RecyclerView rclView = (RecyclerView)view.findViewById(R.id.rclView);
        rclView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        rclView.setAdapter(adapter);
        // The list shows the desc/value pairs read in onCreate.
        adapter.setData(descs, values);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard was created with this view, so it is destroyed with it and rebuilt if the
        // view is recreated.
        softKeyboard.destroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the button always reflects the current text.
        confirmButton.setEnabled(isInputValid());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Parses as float, so fractions are accepted: "" gives false, "abc" false, "0" false, "-2"
     * false, "NaN" false, "1.5" true.
     */
    private boolean isInputValid() {
        String input = inputEdit.getText().toString();
        if (input == null || input.length() == 0)
            return false;
        try {
            float num = Float.parseFloat(input);
            // Written as !(num > 0) so NaN, which fails every comparison, is rejected too.
            if (!(num > 0))
                return false;
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // 检查并确认
        if (view.equals(confirmButton)) {
            // Flag 1 marks this dialog. The order is sent from onConfirm with that flag.
            // onOkClicked does nothing.
            String[] labels = {getString(R.string.productName), getString(R.string.redeemLot), getString(R.string.orderType) };
            // This local array shadows the values field; the share count gets the 份 suffix for
            // display.
            String[] values = {prdName, inputEdit.getText().toString() + "份", isBook ? "柜台市场产品预约赎回" : "柜台市场产品赎回"};
            // The dialog carries flag 1, the only flag onConfirm acts on.
            loading.showChoiceConfirm(getString(R.string.cancel_confirm),
                    labels, values, null, this, 1);
        }
    }

    @Override
    public final void onOkClicked(int flag) {
    }

    @Override
    public final void onCancel(int flag) {
    }

    @Override
    public final void onConfirm(int flag) {
        boolean requested = true;
        if (flag == 1) { // 赎回
            // With no account, an empty string is passed to checkLoginInfo.
            AccountInfo account = AccountManager.getPage(loginType);
            RedeemHandler redeemPresenter = this.redeemPresenter;
            String orderQty = inputEdit.getText().toString();
            String loginError = LoginUtil.checkLoginInfo(account == null ? "" : account.comUrl);
            if (loginError != null && loginError.length() > 0) {
                // A login error goes through the handler's listener, this fragment's onError, so
                // it is shown as a message dialog; no request and no progress follow.
                if (redeemPresenter.listener != null)
                    redeemPresenter.listener.onError(loginError);
                requested = false;
            } else {
                // ordertime is elapsedRealtime, the milliseconds since boot, not a wall-clock
                // time.
                String params = "tc_mfuncno=1700&tc_sfuncno=16&" + account.comUrl
                        + "&oprusercode=wwyh"
                        + "&prdcode=" + prdCode
                        + "&prdacct=" + prdAcct
                        + "&issueorgno=" + issueOrgNo
                        + "&agtno=" + agtNo
                        + "&orderqty=" + orderQty
                        + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime());
                // A booked redemption differs from a normal one only by the appended rsrvcate=1.
                OtcRequests.send("otc_redeem", isBook ? params + "&rsrvcate=1" : params, redeemPresenter);
            }
            // Progress is shown only when a request was sent; onOrderNo, onError and onNetError
            // dismiss it.
            if (requested)
                loading.showProgressDialog(getActivity(), null);
        }
    }

    @Override
    public final void onOrderNo(String orderNo) {
        // The reported lot is re-read from the input at reply time, with the 份 suffix.
        loading.dismissProgress();
        if (listener != null)
            listener.onRedeemSuccess(prdCode, prdName, inputEdit.getText().toString() + "份", orderNo);
    }

    @Override
    public final void onError(String errorInfo) {
        loading.dismissProgress();
        // Flag 0 routes the close to onOkClicked, which ignores it.
        loading.showMessage(null, errorInfo, this, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        loading.dismissProgress();
        // Repeated network errors close the progress dialog each time but toast only when the gate
        // allows it.
        if (netHelper.tryAcquire())
            loading.toastNetError(getContext(), errorKind);
    }
}
