/*
 * A dialog for changing the cost price of one held stock. showDialog packs the position into
 * fragment arguments, and onCreate reads them back, so they survive when the fragment is
 * recreated. onCreateView shows the code, the name and the current cost, fills in the new cost
 * with the current one and attaches a price-mode soft keyboard. Pressing OK sends a ResetCost
 * request, whose outcome comes back through TradeResponseHandler to onSuccess, onNetError or
 * onError. On success the dialog is dismissed and the target fragment is told, if it implements
 * OnCostResetListener.
 */
package cn.com.ralvilix.trade.assets;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.TradeResponseHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

public class ResetCostDialogFragment extends DialogFragment implements TradeResponseHandler.TradeResultListener {
    public interface OnCostResetListener {
        void onCostReset();
    }

    private AccountInfo loginEntity;
    private String secuId;
    private String market;
    private String stockCode;
    private String stockName;
    private String cost;
    private TradeResponseHandler presenter;
    private SoftKeyboardManager keyboard;

    private EditText costEdit;
    private Button cancelButton, okButton;

    /**
     * The target fragment hosts the dialog through its fragment manager and also receives
     * onCostReset. Because of setCancelable(false), the back key and taps outside don't close the
     * dialog.
     */
    public static void showDialog(AccountInfo loginEntity, StockPosition position, Fragment target) {
        Bundle args = new Bundle();
        args.putParcelable("LOGIN_ENTITY", loginEntity);
        args.putString("SECUID", position.secuid);
        args.putString("MARKET", position.exchangeCode);
        args.putString("STOCK_CODE", position.stockCode);
        args.putString("STOCK_NAME", position.stockName);
        args.putString("COST", position.costPrice);

        ResetCostDialogFragment dialog = new ResetCostDialogFragment();
        dialog.setCancelable(false);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, 0);
        dialog.show(target.getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        loginEntity = args.getParcelable("LOGIN_ENTITY");
        secuId = args.getString("SECUID");
        market = args.getString("MARKET");
        stockCode = args.getString("STOCK_CODE");
        stockName = args.getString("STOCK_NAME");
        cost = args.getString("COST");
        // The handler is given this fragment as its result listener, so request outcomes arrive in
        // the three TradeResultListener methods below.
        presenter = new TradeResponseHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.reset_cost_dialog, container, false);

        cancelButton = view.findViewById(R.id.cancelBtn);
        okButton = view.findViewById(R.id.okBtn);
        TextView stockCodeView = view.findViewById(R.id.stockCode);
        TextView stockNameView = view.findViewById(R.id.stockName);
        TextView costView = view.findViewById(R.id.cost);
        costEdit = view.findViewById(R.id.newCost);

        stockCodeView.setText(stockCode);
        stockNameView.setText(stockName);
        costView.setText(cost);
        costEdit.setText(cost);
        // Puts the cursor at the end of the filled-in cost.
        costEdit.setSelection(cost.length());
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), costEdit, KeyboardMode.PRICE, null, null, true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        okButton.setText(getText(android.R.string.ok));
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // With no login entity the click does nothing. A null or empty result from
                // checkLoginInfo means the login can be used. Any other text is passed to the
                // handler's listener, and no request is sent.
                if (loginEntity != null) {
                    String error = LoginUtil.checkLoginInfo(loginEntity.comUrl);
                    if ((error == null) || (error.length() == 0)) {
                        String newCost = costEdit.getText().toString();
                        // The function arguments differ between common logins and other login
                        // types. The rest of the query carries the account's comUrl, the security
                        // account, the market, the stock code and the cost as typed.
                        String comArg = loginEntity.loginType == LoginType.LOGIN_TYPE_COMMON ? "tc_mfuncno=1400&tc_sfuncno=124" : "tc_mfuncno=1400&tc_sfuncno=547";
                        comArg = comArg + "&" + loginEntity.comUrl + "&secuid=" + secuId + "&market=" + market + "&stkcode=" + stockCode +"&costprice=" + newCost;
                        EnoRequests.requestUncachedLegacy("ResetCost", comArg, presenter);
                    } else {
                        presenter.listener.onError(error);
                    }
                }
            }
        });

        cancelButton.setText(getText(android.R.string.cancel));
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                dismiss();
            }
        });

        // Places the dialog at the top of the screen, 200 pixels down.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.y = 200;
        params.gravity = Gravity.TOP;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard attached in onCreateView.
        keyboard.destroy();
    }

    @Override
    public final void onSuccess() {
        // Dismisses the dialog first, then notifies the target fragment when it implements
        // OnCostResetListener.
        dismiss();
        if ((getTargetFragment() != null) && (getTargetFragment() instanceof OnCostResetListener)) {
            ((OnCostResetListener) getTargetFragment()).onCostReset();
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        new DefaultInteractiveView().toastNetError(this.getContext(), errorKind);
    }

    @Override
    public final void onError(String msg) {
        new DefaultInteractiveView().showMessage(null, msg, this, 0);
    }
}
