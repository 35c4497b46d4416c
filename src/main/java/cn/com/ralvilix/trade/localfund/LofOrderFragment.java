/*
 * Shared base for the fund order screens: it inflates the subclass layout, binds the common code,
 * quantity, tips, position selector and submit views, and attaches the soft keyboard to the code
 * and quantity fields. A FundStockPresenter built in onCreate wraps the subclass order task and
 * reports back through the view callbacks. onAccountInfo turns a reply into a unit, a maximum for
 * the position selector and a tip, then hands over to updateHints. Errors reset the hints through
 * resetLimitHint, and confirmation is routed to the hosting activity, which must implement
 * LofTransRequest.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public abstract class LofOrderFragment extends TradeOrderFragment<FundTransContract.FundTransPresenter> implements
        FundTransContract.FundTransView, PositionSelector.OnPositionSelectListener {
    /**
     * The hosting activity, set in onAttach; showConfirmDialog hands it the query that runs before
     * an order is confirmed.
     */
    private LofTransRequest riskCheckListener;

    protected SoftKeyboardManager softKeyboard;
    PositionSelector positionSelector;
    TextView tipsText;

    protected abstract int getLayoutId();
    protected abstract OrderRequest createPresenter();
    protected abstract void initViews(View root);
    protected abstract void resetLimitHint();
    protected abstract void updateHints(EnumMap<TradeField, String> accountInfo);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast stops attachment with a message naming the required interface.
            riskCheckListener = (LofTransRequest) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LocalFundRiskSuitablyCheckListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before onCreateView, so an initViews override can already use it,
        // for example to bind the fund account layout.
        presenter = new FundStockPresenter(this, createPresenter(), loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);

        codeEdit = (EditText) root.findViewById(R.id.stockCode);
        quantityEdit = (PlusMinusEdit) root.findViewById(R.id.orderAmount);
        tipsText = root.findViewById(R.id.tips);
        tipsText.setVisibility(View.GONE);
        positionSelector = root.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);
        submitButton = (Button) root.findViewById(R.id.order);

        // Runs after the common fields are bound, so an override can read them.
        initViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quantityEdit.setPlusMinusVisible(false);
        // A view rebuilt for the same fragment would otherwise leave the previous manager
        // attached, so it is destroyed before a new one is made.
        if (softKeyboard != null)
            softKeyboard.destroy();
        initSoftKeyboard();
        updateSubmitButton();
    }

    protected void initSoftKeyboard() {
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.STOCK_CODE, null, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.AMOUNT, codeEdit, null, true);
    }

    @Override
    public final void applyStockSelection(StockPosition stock) {
        super.applyStockSelection(stock);
        updateSubmitButton();
    }

    @Override
    public void onAccountInfo(EnumMap<TradeField, String> accountInfo) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        String tmpStr = accountInfo.get(TradeField.UNIT);
        // UNIT sets state, which goes to the position selector with the maximum; " 100 " is
        // trimmed to 100, a non-integer falls back to 1, and an empty value keeps the previous
        // state.
        if (!TextUtils.isEmpty(tmpStr)) {
            try {
                state = Integer.parseInt(tmpStr.trim());
            } catch (Exception e) {
                state = 1;
            }
        }

        tmpStr = accountInfo.get(TradeField.MAX_AMOUNT);
        // The maximum is forwarded together with state only when the reply has one.
        if (!TextUtils.isEmpty(tmpStr))
            positionSelector.setAmountWith(tmpStr, state, true);

        TextViewUtils.setTextOrHide(tipsText, accountInfo.get(TradeField.ERROR_INFO));

        updateHints(accountInfo);
    }

    @Override
    public final void showConfirmDialog(AccountInfo loginInfo, LofTransCallback callback) {
        // The order is not confirmed here: the activity runs its query with the subclass in-code
        // and the current fund code, and answers through the callback.
        riskCheckListener.requestQuery(loginInfo, getInCode(), stockCode, callback);
    }

    @Override
    public final void onTitleUpdate(String barTitle) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        loadingHelper.showError(barTitle);
        // A failed request also returns the hints to their plain labels, so limits from an earlier
        // reply are not left showing.
        resetLimitHint();
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        loadingHelper.showNetError(errorKind);
        resetLimitHint();
    }

    @Override
    public void onSubtitleUpdate(String stockHolder) {
        // Subclasses call this before opening their confirm dialog, so the soft keyboard is put
        // away first.
        if (softKeyboard != null)
            softKeyboard.handleBackPressed();
    }

    @Override
    public final void onSelect(long quantity) {
        // A pick in the selector writes the quantity into the field, where the user can still edit
        // it.
        quantityEdit.setText(String.valueOf(quantity));
    }

    @Override
    public final void submitOrder() {
        // Progress is shown before the request; the subclass onMessageUpdate and the base
        // onTitleUpdate and onNetError hide it again.
        loadingHelper.showProgress(getString(R.string.sendingOrder), 3);
        presenter.submitOrder(quantityEdit.getText().toString());
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        // A refresh clears the hints, the tips and the selector so that values for the previous
        // fund are not left on screen.
        resetLimitHint();
        tipsText.setVisibility(View.GONE);
        positionSelector.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }
}
