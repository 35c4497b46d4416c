/*
 * Lets the user repay credit debt directly from cash: it shows available funds and the debt, takes
 * an amount and sends a repayment order. A CreditDataPresenter built in onCreate runs the fund and
 * debt query and reports back through the CreditPresenterView methods here; onSuccess caches the
 * debt so the all button can copy it into the input. The order button checks login info and passes
 * the customer id to onQueryError on the presenter's callback; onQueryError here opens a confirm
 * dialog tagged 2. onConfirm then sends the uncached RepayMoney request. A submitted order shows a
 * message also tagged 2, whose OK clears the input and queries again.
 */
package cn.com.ralvilix.trade.rzrq;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.FundEffectQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeTab;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.List;

/**
 * 直接还款页面
 */
public class RepayMoneyDirectlyFragment extends BaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        SelectionListener, CreditCallbacks.CreditPresenterView {
    /**
     * 容器Activity需要实现该接口
     */
    public interface RepayMoneyDirectlyListener {
        /**
         * Called from onSelected when item 0 is chosen.
         */
        void onRepaySuccess();

        void onContractsClick();
    }

    private RepayMoneyDirectlyListener listener;
    private SoftKeyboardManager keyboardHelper;
    private TextView fundAvlView, debtView, contractsLinkView;
    private EditText amountInput;
    private Button orderButton;
    /**
     * Re-evaluates the order button after every edit, including the setText calls from the all
     * button and from clearAmountInput.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            updateOrderButton();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RepayMoneyDirectlyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnStockItemClickListener");
        }
    }

    /**
     * Presenter and dialog helper are created before any view exists, so onResume and the click
     * handlers can rely on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CreditDataPresenter(this, loginType);
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.trade_credit_repay_money_directly_fragment,
                container, false);
        fundAvlView = contentView.findViewById(R.id.fundAvl);
        debtView = contentView.findViewById(R.id.debt);
        contractsLinkView = contentView.findViewById(R.id.contractsLink);
        amountInput = contentView.findViewById(R.id.orderAmount);

        contentView.findViewById(R.id.all).setOnClickListener(this);
        contractsLinkView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onContractsClick();
                }
            }
        });
        orderButton = contentView.findViewById(R.id.order);
        // Destroys the manager left by an earlier view before replacing it.
        if (keyboardHelper != null) {
            keyboardHelper.destroy();
        }
        keyboardHelper = new SoftKeyboardManager(getActivity());
        // DECIMAL mode matches the float parse in hasValidAmount.
        keyboardHelper.attach(getActivity(), amountInput, KeyboardMode.DECIMAL, null, null, true);
        amountInput.addTextChangedListener(amountWatcher);
        // Does nothing when no account is found. A login error goes to onWarning on the
        // presenter's callback; otherwise the customer id goes to its onQueryError.
        orderButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                AccountInfo account = AccountManager.getLegacyPage(presenter.account);
                if (account != null) {
                    String loginError = LoginUtil.checkLoginInfo(account.comUrl);
                    if (loginError != null && loginError.length() > 0) {
                        presenter.callback.onWarning(loginError);
                    } else {
                        presenter.callback.onQueryError(account.custId);
                    }
                }
            }
        });
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The button label comes from the XJHK trade tab.
        orderButton.setText(TradeTab.XJHK.label);
    }

    /**
     * Skips everything once AccountManager.isVerified() is true. The fund and debt query runs only
     * when an account exists, its login info is valid and the presenter has not loaded yet. A
     * login error is reported through onMessage on the callback instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.isVerified()) {
            return;
        }
        AccountInfo account = AccountManager.getLegacyPage(presenter.account);
        boolean loaded = false;
        if (account != null) {
            String loginError = LoginUtil.checkLoginInfo(account.comUrl);
            if (loginError != null && loginError.length() > 0) {
                presenter.callback.onMessage(loginError);
            } else if (!presenter.hasLoaded) {
                presenter.request.queryFundDebt(account.comUrl);
                loaded = true;
            }
        }
        // Before the progress dialog with code 0 appears, each DialogFragment in this fragment
        // manager is dismissed, so no earlier confirm or message dialog stays over it.
        if (loaded) {
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    DialogFragment inter = (DialogFragment) fragment;
                    inter.dismiss();
                }
            }
            dialogHelper.showProgressWithCode(this, null, 0);
        }
        // Runs on every resume so the button matches whatever the input currently holds.
        updateOrderButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHelper.destroy();
    }

    /**
     * Debt from the last onSuccess. It is null before the first load, so the all button then
     * empties the input.
     */
    private String debtAmount;
    private LegacyInteractiveView dialogHelper;
    /*
     * 启用或禁用“还款”按钮
     */
    private void updateOrderButton() {
        orderButton.setEnabled(hasValidAmount());
    }

    /**
     * True only for non-empty text that parses as a float above zero. For example, "100.5" gives
     * true. "0" and "-3" give false, and "." gives false because its NumberFormatException is
     * caught.
     */
    private boolean hasValidAmount() {
        if (amountInput.getText().length() > 0) {
            try {
                float amount = Float.parseFloat(amountInput.getText().toString());
                if (amount > 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    private CreditDataPresenter presenter;

    @Override
    public final void onRequestError(ErrorKind kind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), kind);
    }

    /**
     * 查询时发生业务错误
     *
     * @param errorMessage 业务消息
     */
    @Override
    public final void onMessage(String errorMessage) {
        dialogHelper.dismissProgress();
        // Tag 1 needs no follow-up; onOkClicked ignores it.
        dialogHelper.showMessage(null, errorMessage, this, 1);
    }

    /**
     * 查询成功
     *
     * @param fundAvl 可用资金
     * @param debt    该笔归还的负债
     */
    @Override
    public final void onSuccess(String fundAvl, String debt) {
        // Cached so the all button copies exactly the reported debt.
        debtAmount = debt;
        dialogHelper.dismissProgress();
        fundAvlView.setText(fundAvl + "元");
        debtView.setText(debt + "元");
    }

    @Override
    public void onClick(View v) {
        amountInput.setText(debtAmount);
        updateOrderButton();
    }

    /*
     * 确定还款金额
     */
    @Override
    public final void onQueryError(String custId) {
        // Shows a two-row summary (customer id and typed amount) with the repayMoneyDirectly
        // action text. Tag 2 routes the confirmation to onConfirm.
        Context context = getContext();
        String[] keys = new String[]{context.getString(R.string.custId),
                context.getString(R.string.repayMoneyAmount)};
        String[] values = new String[]{custId, amountInput.getText().toString()};
        String title = context.getString(R.string.repayMoneyDirectlyConfirm);
        String actionText = context.getString(R.string.repayMoneyDirectly);
        dialogHelper.showChoiceConfirm(title, keys, values, actionText,
                this, 2);
    }

    /**
     * 错误确定点击回调
     *
     * @param okOnlyTag 触发对话框的模式标签
     */
    @Override
    public final void onOkClicked(int okOnlyTag) {
        // Tag 2 follows the submitted-order message from onUnavailable. The input is cleared, and
        // the query reruns without the hasLoaded check that onResume applies, so fresh balances
        // are fetched. Tag 1 messages fall to default and do nothing.
        switch (okOnlyTag) {
            case 2: {
                clearAmountInput();
                AccountInfo account = AccountManager.getLegacyPage(presenter.account);
                boolean loaded = false;
                if (account != null) {
                    String loginError = LoginUtil.checkLoginInfo(account.comUrl);
                    if (loginError == null || loginError.length() <= 0) {
                        presenter.request.queryFundDebt(account.comUrl);
                        loaded = true;
                    } else {
                        presenter.callback.onMessage(loginError);
                    }
                }
                if (loaded) {
                    dialogHelper.showProgressWithCode(this, null, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onCancel(int cancel2Tag) {

    }

    @Override
    public final void onNetError(ErrorKind kind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), kind);
        // A NO_RESPONSE error also clears the amount, which disables the order button through the
        // watcher.
        if (kind == ErrorKind.NO_RESPONSE) {
            clearAmountInput();
        }
    }

    /**
     * 下单时发生业务错误
     *
     * @param errorMessage 业务消息
     */
    @Override
    public final void onWarning(String errorMessage) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, errorMessage, this, 1);
    }

    /**
     * 委托已提交，提示实际还款金额
     */
    @Override
    public final void onUnavailable(String amount) {
        dialogHelper.dismissProgress();
        // Tag 2 makes OK clear the input and refresh the balances in onOkClicked.
        dialogHelper.showMessage(null, "委托申请已提交，实际还款金额为" + amount + "元。", this, 2);
    }

    @Override
    public final void onSelected(int item) {
        // Item 0 tells the host that repayment succeeded; item 3 clears the amount; other items
        // are ignored.
        switch (item) {
            case 0:
                if (listener != null) {
                    listener.onRepaySuccess();
                }
                return;
            case 3:
                clearAmountInput();
                break;
            default:
                break;
        }
    }

    private void clearAmountInput() {
        // Setting null empties the field and fires amountWatcher, which disables the order button.
        amountInput.setText(null);
    }

    /*
     * 发送还款订单
     */
    @Override
    public final void onConfirm(int confirmTag) {
        // Tag 2 is the repayment confirmation. The progress dialog with code 3 and the sending
        // text is shown before the account and login checks run. The amount is read from the input
        // at confirm time.
        switch (confirmTag) {
            case 2:
                dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 3);
                String amount = amountInput.getText().toString();
                AccountInfo account = AccountManager.getLegacyPage(presenter.account);
                if (account != null) {
                    String loginError = LoginUtil.checkLoginInfo(account.comUrl);
                    if (loginError != null && loginError.length() > 0) {
                        presenter.callback.onWarning(loginError);
                    } else {
                        FundEffectQuery fundEffectQuery = presenter.listRequest;
                        // The order string carries fixed tc_mfuncno and tc_sfuncno values, the
                        // account's comUrl, the typed amount as fundeffect, and the milliseconds
                        // since boot from elapsedRealtime as ordertime. For example, an amount of
                        // 500 gives ...&fundeffect=500&ordertime=<ms>. The presenter's listRequest
                        // receives the reply.
                        String style =
                                "tc_mfuncno=1400&tc_sfuncno=511&"
                                        + account.comUrl
                                        + "&fundeffect="
                                        + amount
                                        + "&ordertime="
                                        + String.valueOf(SystemClock
                                        .elapsedRealtime());
                        EnoRequests.requestUncached("RepayMoney", style, fundEffectQuery);
                    }
                }
                break;
            default:
                break;
        }
    }
}
