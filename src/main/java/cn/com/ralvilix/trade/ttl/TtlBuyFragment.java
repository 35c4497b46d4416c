/*
 * Shows a buy form for one product and sends the buy order. The product code, name, network
 * address and last rate come from the fragment arguments. Each resume queries MaxBuyQuery, and its
 * onResult fills in the available amounts, buy unit, holder id and the optional auto-buy end date.
 * Pressing the order button opens a confirm list dialog with id 2. onConfirm then builds the order
 * parameters and sends them through EnoRequests. An order number arrives in onOrderNo, which shows
 * a result toast with id 3, and onOkClicked clears the form and queries again.
 */
package cn.com.ralvilix.trade.ttl;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.impl.MaxBuyQuery;
import cn.com.ralvilix.model.trade.impl.OrderSubmitTask;
import cn.com.ralvilix.model.trade.impl.ProductDetail;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.widget.InfoTextView;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Is both the query and order callback target, the confirm and message dialog listener, and the
 * account selector listener, so every async result and dialog button comes back through this one
 * instance.
 */
public class TtlBuyFragment extends BaseTradeFragment implements
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        OrderSubmitTask.OrderSubmitCallback,
        MaxBuyQuery.MaxBuyListener,
        FundAccountSelectLayout.OnAccountSelectListener {

    /**
     * Must be implemented by the host Context; it receives the product code, name and rate once
     * from the arguments in onCreate and again from each query result.
     */
    public interface BuyListener {
        void onProductInfo(String code, String name, KeyValue rate);
    }

    private BuyListener listener;
    private MaxBuyQuery queryHelper;
    private OrderSubmitTask orderRequester;
    private SoftKeyboardManager keyboardHelper;
    private InteractivePageHost dialogHelper;

    private TextView availableView;
    private InfoTextView limitTipView;
    private PlusMinusEdit amountEdit;
    private TextView fundAvailableView;
    private TextView maxAmountView;
    private ViewGroup autoBuyGroup;
    private ToggleButton autoBuyToggle;
    private ViewGroup endDateGroup;
    private TextView endDateView;
    private InfoTextView autoBuyTipView;
    private InfoTextView errorTipView;
    private Button orderButton;
    private FundAccountSelectLayout accountLayout;

    private String productCode;
    private String productName;
    private String netAddr;
    private KeyValue lastRate;
    private ProductDetail buyInfo;
    private String secuId;
    private Account fundAccount;

    /**
     * Casts the host to BuyListener here because onCreate calls listener right away, and onAttach
     * runs before onCreate; a host without the interface fails at attach time.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (BuyListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement TtlBuyFragment.FraListener");
        }
    }

    /**
     * Builds the helpers before any view exists, so onCreateView and onResume can rely on
     * queryHelper, dialogHelper and keyboardHelper being non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            productCode = args.getString("prdcode");
            netAddr = args.getString("netaddr");
            productName = args.getString("prdname");
            // lastRate is read as a Parcelable, so the caller must put a KeyValue under that key;
            // with no arguments all four fields stay null and are still passed to the host.
            lastRate = args.getParcelable("lastRate");
        }
        queryHelper = new MaxBuyQuery(this);
        orderRequester = new OrderSubmitTask(this);
        dialogHelper = Interactives.forFragment(this);
        Activity act = getActivity();
        keyboardHelper = new SoftKeyboardManager(act);
        listener.onProductInfo(productCode, productName, lastRate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ttl_buy_fragment, container, false);
        availableView = root.findViewById(R.id.availableTv);
        limitTipView = root.findViewById(R.id.ttlLimitTip);
        amountEdit = root.findViewById(R.id.orderAmount);
        // Every edit of the amount re-runs updateOrderButton, keeping the button state in step
        // with the typed value.
        amountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        fundAvailableView = root.findViewById(R.id.fundAvlTv);
        maxAmountView = root.findViewById(R.id.maxAmountTv);
        autoBuyGroup = root.findViewById(R.id.autoBuyViewGroup);
        autoBuyToggle = root.findViewById(R.id.autoBuy_tb);
        // The listener reads endDateGroup and autoBuyTipView, which are assigned a few lines
        // below; it only works because the toggle is not changed before those assignments finish.
        autoBuyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                endDateGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                autoBuyTipView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        endDateGroup = root.findViewById(R.id.endDateRoot);
        endDateView = root.findViewById(R.id.endDateTv);
        autoBuyTipView = root.findViewById(R.id.ttlAutoBuyTip);
        errorTipView = root.findViewById(R.id.errorTip);
        orderButton = root.findViewById(R.id.orderBtn);
        // The button is only enabled once buyInfo is set (see updateOrderButton), which is why
        // buyInfo is dereferenced here without a null check.
        orderButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                AccountInfo ai = AccountManager.getPage(loginType);
                if (ai == null)
                    return;
                Context ctx = getContext();
                // summaryNames and summaryValues are filled in lockstep so that index i of one
                // labels index i of the other in the confirm dialog.
                List<String> summaryNames = new ArrayList<>();
                summaryNames.add(ctx.getString(R.string.stockHolder));
                summaryNames.add(ctx.getString(R.string.ttlProductCode));
                summaryNames.add(ctx.getString(R.string.ttlProductName));
                summaryNames.add(buyInfo.lastRate.desc);
                summaryNames.add(ctx.getString(R.string.ttlOrderAmount));
                List<String> summaryValues = new ArrayList<>();
                summaryValues.add(secuId);
                summaryValues.add(buyInfo.productCode);
                summaryValues.add(buyInfo.productName);
                summaryValues.add(buyInfo.lastRate.value);
                summaryValues.add(amountEdit.getText().toString());
                // The auto-buy rows appear only for products that support it; the end date row is
                // added only when the toggle is on, matching what onConfirm will send.
                if (buyInfo.isAutoBuy()) {
                    summaryNames.add(ctx.getString(R.string.ttlIsAutoBuy));
                    summaryValues.add(autoBuyToggle.isChecked() ? "是" : "否");
                    if (autoBuyToggle.isChecked()) {
                        summaryNames.add(ctx.getString(R.string.ttlEndDate));
                        summaryValues.add(endDateView.getText().toString());
                    }
                }
                // When no fund account was picked in the selector, the account's default fund is
                // shown instead, provided the account reports an available fund.
                Account act = fundAccount;
                if (act == null) {
                    if (ai.hasAvailableFund()) {
                        act = ai.defaultFund;
                    }
                }
                if (null != act) {
                    summaryNames.add(getString(R.string.buyFundAccount));
                    summaryValues.add(TradeTextUtils.formatDisplayName(act));
                }
                String[] names = new String[summaryNames.size()];
                String[] values = new String[summaryValues.size()];
                summaryNames.toArray(names);
                summaryValues.toArray(values);

                String title = ctx.getString(R.string.confirm)+ctx.getString(R.string.buy);
                String top = ctx.getString(R.string.ttlBuyConfirm);
                // Id 2 ties this dialog to onConfirm, which submits the order only for that id.
                dialogHelper.showListDialog(top, names, values, title, 2);
            }
        });
        accountLayout = root.findViewById(R.id.accountLayout);
        AccountInfo ai = AccountManager.getPage(loginType);
        accountLayout.bindAccount(ai, getString(R.string.buyFundAccount), this);
        // Attaches the custom soft keyboard in MODE_6 to the amount input; keyboardHelper is
        // released in onDestroy.
        keyboardHelper.attach(getActivity(), amountEdit.getInputEdit(),
                KeyboardMode.MODE_6, null, null, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips both the query and the button refresh when trading is disabled, so the form keeps
        // whatever it last showed.
        if (!isTradeEnabled())
            return;
        refreshAvailable();
        updateOrderButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHelper.destroy();
    }

    /**
     * Queries through the URL of the selected fund account, or the account's common URL; the
     * waiting toast is shown only when queryMaxBuy reports that a query actually started.
     */
    private void refreshAvailable() {
        String funcUrl = getTradeAccount();
        boolean running = queryHelper.queryMaxBuy(funcUrl, productCode);
        if (running)
            dialogHelper.showToastCode(null, 0);
    }

    /**
     * Query network errors close the waiting toast and reset both amount labels to their bare
     * captions.
     */
    @Override
    public void onNetError(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
        fundAvailableView.setText("可用资金");
        maxAmountView.setText("最大可买");
    }

    /**
     * A query failure is shown inline in errorTipView rather than as a dialog, and stays visible
     * until the next successful result hides it.
     */
    @Override
    public void onFail(String msg) {
        dialogHelper.dismissDialogs();
        errorTipView.setText(msg);
        errorTipView.setVisibility(View.VISIBLE);
        fundAvailableView.setText("可用资金");
        maxAmountView.setText("最大可买");
    }

    /**
     * Stores the detail first, because updateOrderButton, the order click and onConfirm all read
     * buyInfo.
     */
    @Override
    public void onResult(ProductDetail detail) {
        this.buyInfo = detail;
        listener.onProductInfo(buyInfo.productCode, buyInfo.productName, buyInfo.lastRate);
        dialogHelper.dismissDialogs();
        errorTipView.setVisibility(View.GONE);
        availableView.setText(buyInfo.bondAvailableAmt);
        amountEdit.getInputEdit().setHint(buyInfo.buyUnitDesc);
        amountEdit.getInputEdit().setHintTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
        // The step size of the plus and minus buttons is the product's buy unit, and precision 0
        // keeps the amount a whole number.
        amountEdit.setStepSize(buyInfo.buyUnit);
        amountEdit.setPrecision(0);
        fundAvailableView.setText("可用资金 "+buyInfo.fundAvailable);
        maxAmountView.setText("最大可买 "+buyInfo.maxStockQty);
        secuId = buyInfo.secuId;
        // When the result carries no holder id, it is looked up from the logged-in account by the
        // product's market; if neither is found, secuId becomes an empty string and is still sent
        // with the order.
        if (secuId==null || secuId.length()==0) {
            AccountInfo ap = AccountManager.getPage(loginType);
            StockHolder holder = null;
            if (ap != null)
                holder = ap.findSecurity(buyInfo.market);
            secuId = null == holder ? "" : holder.secuid;
        }
        if (buyInfo.isAutoBuy()) {
            autoBuyToggle.setChecked(true);
            autoBuyGroup.setVisibility(View.VISIBLE);
            // contMaxDays defaults to 1 and stays 1 when it is null or does not parse as an
            // integer.
            int maxDays = 1;
            if (buyInfo.contMaxDays != null) {
                try{
                    maxDays = Integer.parseInt(buyInfo.contMaxDays);
                } catch (Exception ignored) {}
            }
            TextView tv = endDateView;
            // offset is the negated day count, so subtracting it adds maxDays: with maxDays 30,
            // the picker opens 30 days after today.
            int offset = 0 - maxDays;
            final Calendar cal = Calendar.getInstance();
            final Date now = new Date();
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // This calendar is only used for the picker's initial date; it is reset to now below
            // before the default text is formatted.
            cal.add(Calendar.DAY_OF_MONTH, 0-offset);
            final DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(year);
                            // DatePicker months are zero-based, so one is added; month and day are
                            // zero-padded to yyyyMMdd, e.g. 2, 5 becomes "...0305" (March 5).
                            int realMonth = month+1;
                            builder.append(realMonth<10 ? "0"+realMonth : realMonth);
                            builder.append(dayOfMonth<10 ? "0"+dayOfMonth : dayOfMonth);
                            tv.setText(builder.toString());
                        }
                    },
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });
            // Default end date: the maximum number of days from today
            cal.setTime(now);
            // Calendar is lenient by default, so a day past the month end rolls over: on the 20th
            // with maxDays 30 the day becomes 50, which lands 30 days later in the following
            // month.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)-offset);
            tv.setText(format.format(cal.getTime()));
        } else {
            autoBuyGroup.setVisibility(View.GONE);
        }
        // Both tip texts come from TipCache; a missing notice sets the text to null, which clears
        // the view.
        Notice tipNotice = TipCache.getTip(TipType.TTL_AVAILABLE_TIP);
        String tip = null;
        if (tipNotice != null)
            tip = tipNotice.content;
        limitTipView.setText(tip);
        tipNotice = TipCache.getTip(TipType.TTL_AUTOBUY_TIP);
        tip = null;
        if (tipNotice != null)
            tip = tipNotice.content;
        autoBuyTipView.setText(tip);
    }

    /**
     * Enabled only after a query result has arrived and when the amount passes isPositiveFloat;
     * empty or zero input disables it.
     */
    private void updateOrderButton() {
        String amount = amountEdit.getText().toString();
        boolean valid = null != buyInfo && InputValidator.isPositiveFloat(amount);
        orderButton.setEnabled(valid);
    }

    private final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateOrderButton();
        }
    };

    /**
     * Order network errors only close the waiting toast and report; the form keeps its input so
     * the user can retry.
     */
    @Override
    public void onNetError20(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
    }

    /**
     * Id 0 matches no branch in onOkClicked, so closing a failure message leaves the form as it
     * is.
     */
    @Override
    public void onFail2(String msg) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, msg, 0);
    }

    /**
     * Id 3 routes the OK of this success message to onOkClicked, which resets the form.
     */
    @Override
    public void onOrderNo(String no) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, "委托已提交，序号"+no, 3);
    }

    /**
     * Uses the URL built for the selected fund account when there is one, otherwise the account's
     * common URL; both the query and the order use this same choice.
     */
    private String getTradeAccount() {
        AccountInfo ai = AccountManager.getPage(loginType);
        String funcUrl;
        if (fundAccount != null) {
            funcUrl = ai.buildFundUrl(fundAccount);
        } else {
            funcUrl = ai.comUrl;
        }
        return funcUrl;
    }

    /**
     * Choosing another fund account immediately re-queries the available funds and maximum amount
     * for that account.
     */
    @Override
    public void onSelected(Account account) {
        fundAccount = account;
        refreshAvailable();
    }

    @Override
    public void onConfirm(int id) {
        if (id == 2) {
            // Auto-buy is sent only when the product supports it and the toggle is on; otherwise
            // autoflag is 0 and no enddate parameter is added.
            boolean autoBuy = buyInfo.isAutoBuy() && autoBuyToggle.isChecked();
            String endDate = "";
            if (autoBuy) {
                endDate = endDateView.getText().toString();
            }
            int autoFlag = autoBuy ? 1 : 0;
            String account = getTradeAccount();
            boolean sent = true;
            // With no account URL, the failure goes through the same onFail2 path as a server
            // failure, and no waiting toast is shown.
            if (TextUtils.isEmpty(account)) {
                if (orderRequester.listener != null) {
                    orderRequester.listener.onFail2("没有登录信息");
                }
                sent = false;
            } else {
                // The request uses function numbers 1400 and 1703, with the network address added
                // to the account URL by LoginUtil; the quantity is the raw text of the amount
                // field.
                String params = "tc_mfuncno=1400&tc_sfuncno=1703&" + LoginUtil.appendNetAddr(account, netAddr)
                        + "&stkcode=" + buyInfo.productCode
                        + "&qty=" + amountEdit.getText().toString()
                        + "&secuid=" + secuId
                        + "&market=" + buyInfo.market
                        + "&autoflag=" + autoFlag;
                if (autoBuy) {
                    params = params + "&enddate=" + endDate;
                }
                // ordertime is milliseconds since boot from elapsedRealtime, not wall-clock time.
                params = params + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime());
                // withSequence tags the request with "ttlBuy", and orderRequester receives the
                // reply and forwards it to onNetError20, onFail2 or onOrderNo.
                EnoRequests.send(orderRequester.funcTable.withSequence("ttlBuy"), params, orderRequester);
            }
            if (sent) {
                dialogHelper.showToastCode(null, 0);
            }
        }
    }

    /**
     * Only the success message (id 3) resets the form: it clears the amount, hides the auto-buy
     * group and queries the available amounts again.
     */
    @Override
    public void onOkClicked(int id) {
        if (id == 3) {
            amountEdit.getInputEdit().setText(null);
            autoBuyGroup.setVisibility(View.GONE);
            refreshAvailable();
        }
    }

    /**
     * Cancelling the confirm dialog needs no cleanup, since nothing was sent before onConfirm.
     */
    @Override
    public void onCancel(int id) {

    }
}
