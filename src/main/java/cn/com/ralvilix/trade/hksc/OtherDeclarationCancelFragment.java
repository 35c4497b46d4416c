/*
 * Screen for cancelling one earlier declaration. It reads the declaration row passed in its
 * arguments, shows its fields, takes a cancel quantity through the app's soft keyboard, asks for
 * confirmation and sends a DeclareCancel request. The cancel button is enabled only while the
 * typed quantity parses to a positive int. Pressing it opens a confirm dialog, and onConfirm with
 * request code 1 issues the request. DeclareCancel reports back through onDeclareSuccess, onFail
 * or onResponse, and only the success message uses code 1, so only its OK button calls the host's
 * CancelFinishListener.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.request.DeclareCancel;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.TradeTextUtils;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.HashMap;

public class OtherDeclarationCancelFragment extends BaseTradeFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, DeclareCancel.DeclareCancelListener {
    /**
     * Request object, created in onCreate with this fragment as its listener.
     */
    private DeclareCancel model;
    private TextView codeView;
    private TextView acctView;
    private TextView bizTypeView;
    private TextView orgNoView;
    private TextView declareQtyView;
    private EditText qtyInput;
    private View cancelBtn;

    /**
     * Row being cancelled, keyed by TradeField; it is read only through getFieldText, which
     * accepts it being null.
     */
    private HashMap<TradeField, Object> cancelItem;

    /**
     * Both listeners are the host activity, cast in onAttach.
     */
    private BasePageFragment.OnPageResumeListener pageListener;
    private CancelFinishListener finishListener;

    /**
     * Shows toasts, dialogs and progress; it is protected, so a subclass can assign another
     * implementation.
     */
    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    /**
     * Created in onViewCreated and destroyed in onDestroy.
     */
    private SoftKeyboardManager keyboard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each cast fails at once with a ClassCastException naming the host, so the host must
            // implement both interfaces.
            pageListener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement BasePageFragment.BasePageFragmentListener");
        }

        try {
            finishListener = (CancelFinishListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CancelFinishListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new DeclareCancel(this);
        // The row arrives as a serialized HashMap under the key "cancelItem"; the cast is
        // unchecked.
        cancelItem = (HashMap<TradeField, Object>) getArguments().getSerializable("cancelItem");
        if (cancelItem == null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_hksc_other_declaration_cancel_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        codeView = view.findViewById(R.id.code);
        acctView = view.findViewById(R.id.gddm);
        bizTypeView = view.findViewById(R.id.ywlx);
        orgNoView = view.findViewById(R.id.xwdm);
        declareQtyView = view.findViewById(R.id.sbsl);
        qtyInput = view.findViewById(R.id.cxsl);
        cancelBtn = view.findViewById(R.id.cancelBtn);

        // Starts disabled; the text watcher below enables it once the quantity is valid.
        cancelBtn.setEnabled(false);
        cancelBtn.setOnClickListener(this);

        // With masking requested, TRDACCT goes through the masking helper; the other four fields
        // are shown as stored.
        showFieldText(codeView, TradeField.STK_CODE);
        showFieldText(acctView, TradeField.TRDACCT);
        showFieldText(bizTypeView, TradeField.HK_TYPEDESC);
        showFieldText(orgNoView, TradeField.ORG_NO);
        showFieldText(declareQtyView, TradeField.DECLARE_QUAN);

        // Binds the app's soft keyboard to the quantity field in KeyboardMode.MODE_6.
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), qtyInput, KeyboardMode.MODE_6, null, null,
                true);
        qtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Re-checked after every edit, so deleting the last digit disables the button
                // again.
                if (isCancelQtyValid()) {
                    cancelBtn.setEnabled(true);
                } else {
                    cancelBtn.setEnabled(false);
                }
            }
        });

        // Tells the host the page is showing once the views are filled.
        pageListener.onPageResume();
    }

    /**
     * Returns true only for text that parses to an int above zero: "12" gives true, "0" or "-3"
     * give false, and "abc" or "3000000000" (past Integer.MAX_VALUE) throw NumberFormatException
     * and give false.
     */
    private boolean isCancelQtyValid() {
        String qty = qtyInput.getText().toString();
        if (qty == null || qty.length() == 0) {
            return false;
        } else {
            try {
                return Integer.parseInt(qty) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    private void showFieldText(TextView target, TradeField field) {
        final String text = getFieldText(field, true);
        target.setText(text);
    }

    /**
     * Returns "" when the row, the field or its value is null, so views and requests never receive
     * null. With maskIfEnabled false the raw value comes back; with it true only SECUID,
     * YZTRANS_FUNDID and TRDACCT pass through TradeTextUtils.maskIfEnabled.
     */
    private String getFieldText(TradeField field, boolean maskIfEnabled) {
        if (cancelItem == null || field == null) return "";
        final Object value = cancelItem.get(field);
        if (value == null) return "";
        if (!maskIfEnabled) return value.toString();

        // Account identifiers go through the masking helper for display
        switch (field) {
            case SECUID:
            case YZTRANS_FUNDID:
            case TRDACCT:
                return TradeTextUtils.maskIfEnabled(value.toString());
            default:
                return value.toString();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelBtn)) {
            String qty = qtyInput.getText().toString();
            // Empty text gets a toast; any non-empty text goes to the confirm dialog, while the
            // positive-number check is carried by the button's enabled state.
            if (qty == null || qty.length() == 0) {
                dialogHelper.toastMsg(getContext(), "请输入撤销数量");
            } else {
                // Labels and values are matched by index, five of each; the account is shown
                // unmasked here, while the screen shows it masked.
                final String[] messages = new String[]{
                        getString(R.string.gdzh),
                        getString(R.string.stockCode),
                        getString(R.string.hk_type),
                        getString(R.string.org_no),
                        getString(R.string.cancel_no)
                };
                final String[] values = new String[]{
                        getFieldText(TradeField.TRDACCT, false),
                        getFieldText(TradeField.STK_CODE, true),
                        getFieldText(TradeField.HK_TYPEDESC, true),
                        getFieldText(TradeField.ORG_NO, true),
                        qtyInput.getText().toString()
                };

                // Request code 1 brings the confirmation back to case 1 of onConfirm.
                dialogHelper.showChoiceConfirm(getString(R.string.cancel_confirm),
                        messages,
                        values,
                        null,
                        this,
                        1);
            }
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        switch (requestCode) {
            case 1:
                // Every value sent is raw rather than masked, the type is HK_TYPE while the screen
                // shows HK_TYPEDESC, and the quantity is the text as typed.
                final AccountInfo accountPage = AccountManager.getLegacyPage(loginType);
                model.cancelDeclaration(accountPage, getFieldText(TradeField.STK_CODE, false),
                        getFieldText(TradeField.HK_TYPE, false),
                        "CD",
                        getFieldText(TradeField.TRDACCT, false),
                        qtyInput.getText().toString(),
                        getFieldText(TradeField.ORG_NO, false),
                        getFieldText(TradeField.MARKET, false),
                        getFieldText(TradeField.SERIAL_NO, false));
                // Progress is shown after the request is issued. onDeclareSuccess, onFail and
                // onResponse dismiss it.
                dialogHelper.showProgressDialog(getActivity(), null);
                break;
        }
    }


    /**
     * Dismissing the confirm dialog leaves the screen as it was.
     */
    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only code 1, which the success message uses, ends the flow; the failure message uses 0,
        // so its OK just closes the dialog.
        switch (requestCode) {
            case 1:
                finishListener.onCancelFinished();
                break;
        }
    }

    @Override
    public final void onDeclareSuccess(String serialNo) {
        dialogHelper.dismissProgress();
        // Code 1 here makes the OK button reach the finish branch of onOkClicked.
        dialogHelper.showMessage(null,
                "申报撤销委托已提交，流水号" + serialNo + "。",
                this,
                1);
    }

    @Override
    public final void onFail(String message) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, message, this, 0);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        // Network errors appear as a toast, not a dialog, so the user stays on this screen and can
        // retry.
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    /**
     * Implemented by the host activity; it is called after the user acknowledges a successful
     * cancel.
     */
    public interface CancelFinishListener {
        void onCancelFinished();
    }
}
