/*
 * Drives a screen for buying an OTC product. It reads the product code, issuer, business type,
 * network address and an optional preset amount from the arguments, hands them to an
 * OtcTradePresenter, and renders the product table, the suitability questions and the chosen
 * broker as the presenter's LiveData values arrive. Pressing buy sends a suitability check, and
 * the returned items are walked one at a time through the host activity. A list dialog then asks
 * for confirmation, and its tag 0 sends the order. The host activity must implement
 * OtcProductBuyListener, because every navigation step is delegated to it.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.otc.OtcBroker;
import cn.com.ralvilix.model.trade.otc.OtcBrokerModel;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.otc.ProductBuyInfoTask;
import cn.com.ralvilix.model.trade.otc.ProductBuySuitabilityTask;
import cn.com.ralvilix.model.trade.otc.ProductBuyTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class OtcProductBuyFragment extends BaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        OtcPurchaseView.OtcPurchaseCallback, FundAccountSelectLayout.OnAccountSelectListener {
    /**
     * Host activity, cast in onAttach; it opens the broker picker, shows suitability items and
     * detail rows, and submits the final order.
     */
    private OtcProductBuyListener listener;
    private OtcTradePresenter viewModel;
    private InteractivePageHost dialogHelper;
    private SoftKeyboardManager softKeyboard;
    private FundAccountSelectLayout fundAccountLayout;
    private ProductBuyAdapter adapter;
    /**
     * Items from the suitability check, set by showProductList and walked in order by showItemAt;
     * null until the first check answers.
     */
    private ProductBuyTask.SuitabilityItem[] items;
    private LinearLayout tableLayout;
    private EditText amountEdit;
    private TextView brokerView;
    private View clearBrokerButton;
    private TextView tipsView;
    private TextView buyButton;
    private RecyclerView listView;
    /**
     * Captured from the "fundavl" table row each time product data renders.
     */
    private String fundAvailable;
    private String code;
    private String issueOrgNo;
    private String busiType;
    /**
     * Captured from the "prdname" table row; used in the confirm dialog and in submitOrder.
     */
    private String productName;
    /**
     * Mirrors the amount field's text through the TextWatcher, so the confirm dialog and the order
     * request read this instead of the EditText.
     */
    private String orderAmount;
    /**
     * Preset amount from the "orderamt" argument; copied into the field only if InputValidator
     * accepts it as a positive float.
     */
    private String initialAmount;
    private int textColorPrimary;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, with a message naming the
            // required interface, rather than later on first use.
            listener = (OtcProductBuyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    OtcProductBuyListener.class.getSimpleName());
        }
        // Resolved once per attach and reused as the colour argument for every value cell in the
        // product table.
        textColorPrimary = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument keys are read with no defaults, so a missing key leaves the matching field
        // null.
        final Bundle args = getArguments();
        code = args.getString("prdcode");
        issueOrgNo = args.getString("issueorgno");
        busiType = args.getString("busitype");
        final String prodNAddr = args.getString("netaddr");
        initialAmount = args.getString("orderamt");
        dialogHelper = Interactives.forFragment(this);
        // The presenter takes this fragment as its view, so it calls back into the show* and
        // setLoading methods below.
        viewModel = new OtcTradePresenter(this, code, issueOrgNo, loginType, prodNAddr);
        viewModel.modelData.observe(this, new Observer<ProductBuyInfoTask>() {
            @Override
            public final void onChanged(ProductBuyInfoTask model) {
                if (model == null) {
                    return;
                }
                final FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;
                // The loading dialog is dismissed here only when answerStates is already set; the
                // suitability observer makes the converse check on isModelLoaded.
                if (viewModel.answerStates != null) {
                    dialogHelper.dismissDialogs();
                }
                // Clearing first keeps a reload from appending a second copy of every row.
                tableLayout.removeAllViews();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width
                // and sizes to its text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                int padding = (int) ThemeUtils.dpToPx(getContext(), 8);
                for (int i = 0; i < model.display.columnCount; i++) {
                    final String name = model.display.getText(i);
                    final String valStr = model.getDisplayValue(i);
                    LinearLayout lineLayout = new LinearLayout(getActivity());
                    lineLayout.setGravity(Gravity.CENTER_VERTICAL);
                    TextView tvLabel = new TextView(getActivity());
                    tvLabel.setText(name);
                    tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));
                    tvLabel.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                    // Label and value weights of 0.3 and 0.7 with zero widths split each row 30/70
                    // of the available width.
                    lineLayout.addView(tvLabel, new LinearLayout.LayoutParams(0, -2, 0.3f));
                    // The raw display value is parsed by ColoredText; the cell shows its text, and
                    // its colour is taken from getColor with textColorPrimary as the argument.
                    ColoredText coloredText = ColoredText.parse(valStr);
                    TextView tvVal = new TextView(getActivity());
                    tvVal.setText(coloredText.text);
                    tvVal.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));
                    tvVal.setTextColor(coloredText.getColor(textColorPrimary));
                    tvVal.setGravity(Gravity.RIGHT);
                    lineLayout.addView(tvVal, new LinearLayout.LayoutParams(0, -2, 0.7f));
                    lineLayout.setPadding(0, padding, 0, padding);
                    tableLayout.addView(lineLayout, i, params);

                    // Two fields are remembered as the rows are built, because the confirm dialog
                    // and the order submission need them later.
                    switch (model.display.getFieldName(i)) {
                        case "prdname":
                            productName = model.getDisplayValue(i);
                            break;
                        case "fundavl":
                            fundAvailable = model.getDisplayValue(i);
                            break;
                    }
                }

                // updateBuyEnabled can only switch the button on, so it is turned off first and
                // then re-enabled if every condition still holds.
                buyButton.setEnabled(false);
                updateBuyEnabled();
            }
        });

        viewModel.suitabilityData.observe(this, new Observer<ProductBuySuitabilityTask>() {
            @Override
            public final void onChanged(ProductBuySuitabilityTask model) {
                if (model == null) {
                    return;
                }
                final FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;
                if (viewModel.isModelLoaded()) {
                    dialogHelper.dismissDialogs();
                }

                // An adapter is created only when the suitability table has rows; with zero rows,
                // the list keeps whatever adapter it had.
                if (model.table.rowCount > 0) {
                    // The adapter shares the presenter's answerStates array and gets the presenter
                    // itself, so checking a row updates the same state that updateBuyEnabled
                    // inspects.
                    adapter = new ProductBuyAdapter(getActivity(), model, viewModel.answerStates, viewModel);
                    listView.setAdapter(adapter);
                }

                buyButton.setEnabled(false);
                updateBuyEnabled();
            }
        });

        viewModel.brokerData.observe(this, new Observer<OtcBroker>() {
            @Override
            public final void onChanged(OtcBroker broker) {
                showBroker(broker);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otc_product_buy_fragment, container, false);
        tableLayout = (LinearLayout) view.findViewById(R.id.table);
        amountEdit = (EditText) view.findViewById(R.id.orderAmount);
        brokerView = (TextView) view.findViewById(R.id.productBroker);
        clearBrokerButton = view.findViewById(R.id.clearProductBroker);
        tipsView = (TextView) view.findViewById(R.id.tips);
        buyButton = (TextView) view.findViewById(R.id.buy);
        // Button label is the Chinese word for "confirm" followed by the business type from the
        // arguments.
        buyButton.setText("确认" + busiType);
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setNestedScrollingEnabled(false);

        fundAccountLayout = (FundAccountSelectLayout) view.findViewById(R.id.fundAccountLayout);
        // Binds the fund account picker to the current login page's account; the label is busiType
        // plus the word for "account", and the same key is reused in the confirm dialog.
        fundAccountLayout.bindAccount(AccountManager.getPage(viewModel.loginType), busiType + "账户", this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Kept in sync on every edit; an empty field always disables buying, while a
                // non-empty one only re-runs the enable checks.
                orderAmount = s.toString();
                if (s.length() > 0) {
                    updateBuyEnabled();
                } else {
                    buyButton.setEnabled(false);
                }
            }
        });
        // Throttled so a quick double tap does not open the broker picker twice.
        brokerView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.openBrokerPicker();
            }
        }));
        // Hidden until showBroker receives a broker; INVISIBLE rather than GONE keeps the layout
        // from shifting.
        clearBrokerButton.setVisibility(View.INVISIBLE);
        clearBrokerButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                OtcTradePresenter presenter = viewModel;
                AccountInfo account = AccountManager.getPage(presenter.loginType);
                if (account != null) {
                    String orgId = account.orgId;
                    if (orgId != null) {
                        // Forget the broker saved for this organisation
                        OtcBrokerModel.Companion.getBrokersByOrg().remove(orgId);
                        OtcBrokerModel.Companion.saveBrokersToCache();
                        presenter.brokerData.setValue(null);
                    }
                }
            }
        }));

        // The tip text comes from TipCache; with no cached OTC buy tip, the tips view is removed
        // from the layout.
        Notice tip = TipCache.getTip(TipType.OTC_BUY_TIP);
        if (tip != null) {
            tipsView.setText(tip.content);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // The view can be recreated while the fragment lives on, so any keyboard from the previous
        // view is destroyed before a new one is attached.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), amountEdit, KeyboardMode.AMOUNT, null, null, true);

        // Filled in after the TextWatcher is registered, so the preset amount also updates
        // orderAmount and the button state.
        if (InputValidator.isPositiveFloat(initialAmount)) {
            amountEdit.setText(initialAmount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the base class reports trading disabled, no data is requested at all.
        if (!isTradeEnabled()) {
            return;
        }
        // requestData returns true when a request went out; only then is the loading toast (code
        // 0) shown. Resuming therefore reloads the product and suitability data.
        if (viewModel.requestData(null)) {
            dialogHelper.isShowing();
            dialogHelper.showToastCode(null, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the keyboard created in onViewCreated; this relies on onViewCreated having
        // run, since softKeyboard stays null otherwise.
        softKeyboard.destroy();
    }

    @Override
    public final void showNetError(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.handleNetError(error);
    }

    @Override
    public final void showError(String errorInfo) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, errorInfo, 0);
    }

    /**
     * Called from the brokerData observer; the text is the broker name and number separated by a
     * space, and the clear button is visible only while a broker is shown.
     */
    public final void showBroker(OtcBroker broker) {
        if (broker != null) {
            brokerView.setText(broker.brokerName + " " + broker.brokerNo);
            clearBrokerButton.setVisibility(View.VISIBLE);
        } else {
            brokerView.setText(null);
            clearBrokerButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void showToast(String error) {
        dialogHelper.dismissDialogs();
        if (null == error) {
            // A null message is replaced by a fixed Chinese notice that the network timed out and
            // the user should retry.
            error = "网络超时，获取信息失败，请重试。";
        }
        dialogHelper.showToastWithTitle(null, error, 1);
    }

    @Override
    public final void setLoading(boolean isLoading) {
        // A true flag refreshes the question list and re-runs the enable checks; a false flag
        // simply disables buying.
        if (isLoading) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            updateBuyEnabled();
        } else {
            buyButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The custom keyboard gets a back action first, before the check is sent.
        softKeyboard.handleBackPressed();
        OtcTradePresenter presenter = viewModel;
        AccountInfo account = AccountManager.getPage(presenter.loginType);
        boolean sent = false;
        if (account != null) {
            // A non-empty login error is shown through the presenter's view and nothing is sent.
            String loginError = LoginUtil.checkLoginInfo(account.comUrl);
            if (loginError != null && loginError.length() > 0) {
                presenter.view.showError(loginError);
            } else {
                ProductBuyTask buyTask = presenter.buyTask;
                ProductBuyInfoTask productInfo = presenter.productInfo;
                // Suitability access check (sub-function 11) built from the account URL and four
                // tail values of the loaded product info; its response is delivered into the
                // presenter's buyTask.
                OtcRequests.request("OtcProductAccessSuitability",
                        "tc_mfuncno=1700&tc_sfuncno=11&oprusercode=wwyh&" + account.comUrl
                        + "&prdcode=" + productInfo.getTailValue("prdcode")
                        + "&issueorgno=" + productInfo.getTailValue("issueorgno")
                        + "&investkind=" + productInfo.getTailValue("investkind")
                        + "&prdinvestterm=" + productInfo.getTailValue("prdinvestterm"), buyTask);
                sent = true;
            }
        }
        if (sent) {
            // The sending toast (code 1) appears only when the request actually went out, not on a
            // missing account or a login error.
            dialogHelper.showToastCode(null, 1);
        }
    }

    @Override
    public final void showConfirm(String code, String msg) {
        dialogHelper.dismissDialogs();
        // Shows the message with tag 2, the same tag that onOkClicked handles by requesting a
        // suitability reassessment.
        dialogHelper.showToastWithTitle(code, msg, 2);
    }

    @Override
    public final void onOkClicked(int tag) {
        // Tag 1 hands control to the host as a passed assessment; tag 2 requests a reassessment
        // (sub-function 13) for this product and issuer, with the result going into
        // suitabilityTask.
        switch (tag) {
            case 1:
                if (listener != null) {
                    listener.onAssessmentPassed();
                }
                break;

            case 2:
                OtcTradePresenter presenter = viewModel;
                AccountInfo account = AccountManager.getPage(presenter.loginType);
                // Starts true and is cleared on either failure path, so the loading toast shows
                // only after a request was made.
                boolean sent = true;
                if (account != null) {
                    String loginError = LoginUtil.checkLoginInfo(account.comUrl);
                    if (loginError == null || loginError.length() == 0) {
                        ProductBuySuitabilityTask suitabilityTask = presenter.suitabilityTask;
                        OtcRequests.request("OtcProductBuySuitabilityReassessment",
                                "tc_mfuncno=1700&tc_sfuncno=13&oprusercode=wwyh&" + account.comUrl
                                + "&prdcode=" + presenter.mCode
                                + "&issueorgno=" + presenter.issueOrgNo, suitabilityTask);
                    } else {
                        presenter.view.showError(loginError);
                        sent = false;
                    }
                } else {
                    sent = false;
                }
                if (sent) {
                    dialogHelper.showToastCode(null, 0);
                }
                break;
        }
    }

    /**
     * Enables buying only when product info is loaded, answerStates exists, every entry in it is
     * true, and the amount field is non-empty. For example, answers {true, false} keep it off. It
     * never disables the button, so callers switch it off first when needed.
     */
    private void updateBuyEnabled() {
        boolean enabled = viewModel.isModelLoaded() && viewModel.answerStates != null;
        if (enabled) {
            boolean[] answers = viewModel.answerStates;
            for (boolean answer : answers) {
                if (!answer) {
                    enabled = false;
                    break;
                }
            }
        }
        if (enabled) {
            if (amountEdit.length() > 0) {
                buyButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void showOrderDetail(ProductBuySuitabilityTask model, int index) {
        if (listener == null) {
            return;
        }

        final TradeTip tip = new TradeTip();
        tip.type = model.getValue(index, "type");
        tip.title = model.getValue(index, "title");
        tip.content = model.getValue(index, "content");
        tip.webAddress = model.getValue(index, "webaddr");
        tip.answer = model.getValue(index, "ans");
        tip.request = model.getValue(index, "req");

        listener.showDetailRow(index, tip);
    }

    /**
     * Records a tick on question index in the presenter's answer state.
     */
    public final void onItemChecked(int index) {
        viewModel.setAnswered(index, true);
    }

    @Override
    public final void showProductList(ProductBuyTask.SuitabilityItem[] items) {
        dialogHelper.dismissDialogs();
        this.items = items;
        // Starting at -1 makes showItemAt show item 0 first, or go straight to the confirm dialog
        // when the list is empty.
        showItemAt(-1);
    }

    /**
     * Advances to the item after currIndex. With two items, -1 shows item 0, 0 shows item 1, and 1
     * reaches index 2, equal to the length, so the confirm dialog opens instead.
     */
    public final void showItemAt(int currIndex) {
        int index = currIndex + 1;
        if (index == items.length) {
            showConfirmDialog();
        } else {
            listener.showItem(index, items[index]);
        }
    }

    private void showConfirmDialog() {
        // LinkedHashMap keeps insertion order, so the keys and values arrays built below line up
        // row by row: product name, amount, then fund account if one is selected.
        final Map<String, String> infoMap = new LinkedHashMap<>();
        infoMap.put(getString(R.string.productName), productName);
        infoMap.put(getString(R.string.participantAmount), orderAmount);

        final Account fundAccount = fundAccountLayout.getSelectedFundAccount();
        if (fundAccount != null) {
            infoMap.put(busiType + "账户", fundAccount.displayName);
        }

        final String[] keys = infoMap.keySet().toArray(new String[0]);
        final String[] vals = infoMap.values().toArray(new String[0]);
        final String title = getString(R.string.otcProducts) + busiType + getString(R.string.confirm);
        // Tag 0 here is the case onConfirm handles by sending the order.
        dialogHelper.showListDialog(title, keys, vals, busiType, 0);
    }

    @Override
    public final void onConfirm(int tag) {
        switch (tag) {
            case 0:
                OtcTradePresenter presenter = viewModel;
                String amount = orderAmount;
                AccountInfo account = AccountManager.getPage(presenter.loginType);
                boolean sent = false;
                if (account != null) {
                    String loginError = LoginUtil.checkLoginInfo(account.comUrl);
                    if (loginError != null && loginError.length() > 0) {
                        presenter.view.showError(loginError);
                    } else {
                        ProductBuyTask buyTask = presenter.buyTask;
                        ProductBuyInfoTask productInfo = presenter.productInfo;
                        OtcBroker broker = presenter.brokerData.getValue();
                        String staffNo;
                        // No broker, or a broker without a number, sends an empty staff number.
                        if (broker == null || (staffNo = broker.brokerNo) == null) {
                            staffNo = "";
                        }
                        Account selectedAccount = presenter.selectedAccount;
                        String accountParams;
                        // Uses the fund-specific URL for the selected account, and falls back to
                        // the login account's comUrl when nothing is selected or no URL can be
                        // built.
                        if (selectedAccount == null || (accountParams = account.buildFundUrl(selectedAccount)) == null) {
                            accountParams = account.comUrl;
                        }
                        // Order request (sub-function 12) with the network address appended to the
                        // account parameters, several tail values from product info, the typed
                        // amount and the broker number. ordertime is milliseconds since device
                        // boot from SystemClock.
                        OtcRequests.requestOrder("OtcProductBuy",
                                "tc_mfuncno=1700&tc_sfuncno=12&oprusercode=wwyh&paymode=1&contreadflag=1&"
                                + LoginUtil.appendNetAddr(accountParams, presenter.extraParams)
                                + "&prdcode=" + productInfo.getTailValue("prdcode")
                                + "&issueorgno=" + productInfo.getTailValue("issueorgno")
                                + "&collectfeemode=" + productInfo.getTailValue("collectfeemode")
                                + "&couponmode=" + productInfo.getTailValue("couponmode")
                                + "&investkind=" + productInfo.getTailValue("investkind")
                                + "&prdinvestterm=" + productInfo.getTailValue("prdinvestterm")
                                + "&trdsts=" + productInfo.getTailValue("trdsts")
                                + "&orderamt=" + amount
                                + "&mktgstaffno=" + staffNo
                                + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()), buyTask);
                        sent = true;
                    }
                }
                if (sent) {
                    // The sending-order toast uses code 2 and appears only when the order was
                    // actually sent.
                    dialogHelper.showToastCode(getString(R.string.sendingOrder), 2);
                }
                break;
        }
    }

    @Override
    public final void onCancel(int tag) {
    }

    @Override
    public final void showNetMessage(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.handleNetError(error);
        // When no response came back, the amount field is emptied, which through the TextWatcher
        // also clears orderAmount and disables buying.
        if (error == ErrorKind.NO_RESPONSE) {
            amountEdit.setText(null);
        }
    }

    @Override
    public final void showWarning(String warnInfo) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, warnInfo, 4);
    }

    @Override
    public final void showPrompt(String info) {
        dialogHelper.dismissDialogs();
        // The final result goes to the host together with the product code, name and the amount
        // suffixed with the Chinese unit for yuan.
        if (listener != null) {
            listener.submitOrder(code, productName,
                    orderAmount + "元", info);
        }
    }

    @Override
    public final void onSelected(Account account) {
        if (viewModel == null) {
            return;
        }
        if (viewModel.requestData(account)) {
            dialogHelper.isShowing();
            dialogHelper.showToastCode(null, 0);
        }
    }

    /**
     * Implemented by the host activity, which owns navigation for broker choice, suitability
     * items, detail rows and order submission.
     */
    public interface OtcProductBuyListener {
        void openBrokerPicker();

        void onAssessmentPassed();

        void showDetailRow(int index, TradeTip item);

        void showItem(int index, ProductBuyTask.SuitabilityItem item);

        void submitOrder(String code, String name, String amount, String info);
    }
}
