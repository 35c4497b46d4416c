/*
 * Base for the stock-alert setup screens. It keeps the chosen stock in a StockWarnInfo, shows it
 * in an edit field, and drives a WarnQueryPresenter that checks the stock and sends back its price
 * and change rate. A stock can come from the "stock_item" argument, from setStockItem, or from the
 * user typing a six-digit code. Each of these paths ends in startQuery, and the presenter answers
 * through onCheckQuote, onQuoteData, onNotice, onError or onResponse. The suppressWatcher flag
 * marks text written by code, so only real typing starts or stops a query. Subclasses fill params
 * through putWarnParams, and the host activity must implement BaseListener.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class StockWarnBaseFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
        ConfirmDialogFragment.ConfirmCallback, WarnQueryPresenter.QueryCallback {
    /**
     * Current stock and its last price. setStockItem, resetForm and state restore replace it as a
     * whole, and onCheckQuote and updateQuote change single fields.
     */
    protected StockWarnInfo stockInfo;
    protected String custId;

    protected EditText stockEdit;
    protected InfoMsgViewStatic infoMsgView;
    private View selectView;
    private TextView warnTipView;
    private TextView priceView;
    private TextView changeRateView;
    /**
     * True only while code is writing stockEdit, so the TextWatcher ignores that change.
     */
    private boolean suppressWatcher;
    protected SoftKeyboardManager keyboardManager;
    private BaseListener listener;
    protected AccountInfo account;
    protected WarnQueryPresenter queryPresenter;
    protected InteractivePageHost pageHost;
    /**
     * Request parameters. putWarnParams clears and rebuilds them on each call.
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * Replaces the current stock with the given item. If StockWarnInfo reports it available, the
     * item is shown and a quote query starts. A null item changes nothing. The query needs
     * queryPresenter from onCreate, and the text write needs stockEdit from onViewCreated.
     */
    public final void setStockItem(StockItem stockItem) {
        if(stockItem == null) {
            return;
        }
        stockInfo = new StockWarnInfo();
        stockInfo.type = stockItem.classId;
        stockInfo.stockCode = stockItem.stockCode;
        stockInfo.stockName = stockItem.stockName;
        // The exchange id is kept in direction, which is later joined to the code as
        // "code.exchange" when state is restored.
        stockInfo.direction = stockItem.exchangeId;
        if(stockInfo.isAvailable()) {
            setStockText(stockInfo.stockName, stockInfo.stockCode);
            queryPresenter.startQuery(stockInfo.stockCode, account);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host does not implement BaseListener, rather
            // than later when onSelectStock or onOpenMine is called.
            listener = (BaseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements StockWarnBaseListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "stock_item", "warn_custid" and "loginEntity" arguments, so getArguments()
        // must be set. A StockWarnInfo is created even without an item, so the view callbacks have
        // an object to read.
        StockItem item = getArguments().getParcelable("stock_item");
        stockInfo = new StockWarnInfo();
        if (item != null) {
            stockInfo.type = item.classId;
            stockInfo.stockCode = item.stockCode;
            stockInfo.stockName = item.stockName;
            stockInfo.direction = item.exchangeId;
        }
        custId = getArguments().getString("warn_custid");
        account = getArguments().getParcelable("loginEntity");

        pageHost = Interactives.forFragment(this);

        keyboardManager = new SoftKeyboardManager(getActivity());

        // The presenter gets this fragment as its QueryCallback. It is built before any view
        // exists, so setStockItem and the text watcher can use it as soon as the view is up.
        queryPresenter = new WarnQueryPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (queryPresenter != null) {
            queryPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (queryPresenter != null) {
            // Cancels the presenter's data feed while the fragment is paused. onResume hands
            // control back to the presenter.
            queryPresenter.data.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        priceView = (TextView) view.findViewById(R.id.zjcj);
        changeRateView = (TextView) view.findViewById(R.id.zdf);
        selectView = view.findViewById(R.id.select);
        infoMsgView = (InfoMsgViewStatic) view.findViewById(R.id.tip);
        warnTipView = (TextView) view.findViewById(R.id.warnTip);

        infoMsgView.setInfoKey("dp_desc");
        selectView.setOnClickListener(this);
        stockEdit = (EditText) view.findViewById(R.id.stock);
        stockEdit.setOnFocusChangeListener(this);
        stockEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set by code (setStockText, resetForm, focus changes) must not count as
                // user input. Otherwise "name code" would fail the length check and wipe the
                // quote.
                if (suppressWatcher) {
                    return;
                }
                String code = stockEdit.getText().toString();
                // Only an entry of exactly six characters queries. For example, "12345" stops any
                // running query and resets the quote to "--", and typing one more digit to make
                // "123456" starts a query for that code.
                if (code.length() == 6) {
                    queryPresenter.startQuery(code, account);
                } else {
                    queryPresenter.stopQuery();
                    clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the stock from the arguments and starts its query, now that the field and watcher
        // exist.
        if (stockInfo.isAvailable()) {
            setStockText(stockInfo.stockName, stockInfo.stockCode);
            queryPresenter.startQuery(stockInfo.stockCode, account);
        }
        // After recreation, the saved stock replaces the one from the arguments. If it had a
        // price, the feed is pointed at it by setting codes and the querying flag directly, not
        // through startQuery.
        if(savedInstanceState != null) {
            stockInfo = savedInstanceState.getParcelable("item");
            // This class sets price only in updateQuote, so a zero price means no quote was shown
            // before saving, and nothing is resubscribed.
            if(stockInfo.isAvailable() && stockInfo.price != 0.f) {
                // resubscribe the quote of the restored stock as "code.exchange"
                String codeKey = stockInfo.stockCode + "." + stockInfo.direction;
                // For example, code "123456" with exchange id 1 gives the key "123456.1".
                queryPresenter.data.setCodes(codeKey);
                queryPresenter.querying = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole stockInfo, price included, for the restore branch in onViewCreated.
        outState.putParcelable("item", stockInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardManager != null) {
            keyboardManager.destroy();
        }
    }

    /**
     * Network failure: closes open dialogs, shows the error and hides the tip line. The finishing
     * check drops callbacks that arrive after the activity is gone.
     */
    @Override
    public final void onResponse(ErrorKind err) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showNetError(err);

        warnTipView.setVisibility(View.GONE);
    }

    /**
     * Server notice about the stock: closes dialogs, shows the text in the tip line and stops the
     * query.
     */
    @Override
    public final void onNotice(String message) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();

        warnTipView.setText(message);
        warnTipView.setVisibility(View.VISIBLE);
        queryPresenter.stopQuery();
    }

    @Override
    public final void onError(String msg) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();

        pageHost.showToastWithTitle(null, msg, 0);

    }

    @Override
    public void onQuoteData(EnumMap<QuoteField, Object> data) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateQuote(data);
    }

    /**
     * Check of the first quote for a queried code. It returns false when the data, the context or
     * any of name, code or exchange id is missing. Otherwise it adopts those three as the current
     * stock, shows the quote and returns true.
     */
    @Override
    public boolean onCheckQuote(EnumMap<QuoteField, Object> data) {
        pageHost.dismissDialogs();

        warnTipView.setVisibility(View.GONE);

        if(data == null || getContext() == null || getActivity().isFinishing())
            return false;

        if(data.get(QuoteField.NAME) == null) {
            return false;
        }

        if(data.get(QuoteField.CODE) == null) {
            return false;
        }
        if(data.get(QuoteField.EXCHID) == null) {
            return false;
        }

        stockInfo.stockName = data.get(QuoteField.NAME).toString();
        stockInfo.stockCode = data.get(QuoteField.CODE).toString();
        // The exchange id arrives as an Object and is parsed from its string form. A non-numeric
        // value throws NumberFormatException here.
        stockInfo.direction = Integer.valueOf(data.get(QuoteField.EXCHID).toString());
        updateQuote(data);
        // A disabled field keeps its current text, and only the model and quote views are updated.
        if(stockEdit.isEnabled()) {
            setStockText(stockInfo.stockName, stockInfo.stockCode);
        }
        return true;
    }

    @Override
    public final void onWarnConflict(String title, String message) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Request code 1001 is routed by onConfirm to listener.onOpenMine.
        pageHost.showConfirmDialog(title, message, "我的盯盘", "取消", 1001);
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public void onConfirm(int requestCode) {
        switch (requestCode) {
            case 1001:
                listener.onOpenMine();
                break;
        }
    }

    /**
     * Stores the latest price and shows price and change rate with the quote's precision.
     * Precision is 2 when PRECISION is absent or not an integer. ZJCJ and ZDF must both be
     * present, because toString is called on them directly. Both views are coloured by the sign of
     * the change rate, and the rate gets a "%" suffix.
     */
    private void updateQuote(EnumMap<QuoteField, Object> data) {
        stockInfo.price = Float.valueOf(data.get(QuoteField.ZJCJ).toString());
        float zdf = Float.valueOf(data.get(QuoteField.ZDF).toString());
        int precision = 2;
        if (data.containsKey(QuoteField.PRECISION)) {
            try {
                precision = Integer.parseInt(data.get(QuoteField.PRECISION).toString());
            } catch (NumberFormatException e) {
                /*no-op*/
            }
        }
        priceView.setText(new Amount(stockInfo.price, precision).toString());
        QuoteFormatter.setColorByZdSign(priceView, zdf);
        changeRateView.setText(new Amount(zdf, precision).toString() + "%");
        QuoteFormatter.setColorByZdSign(changeRateView, zdf);
    }

    /**
     * The watcher runs synchronously inside setText, so setting the flag around the call is enough
     * to hide this write from it.
     */
    private void setStockText(String name, String code) {
        suppressWatcher = true;
        stockEdit.setText(name + " " + code);
        suppressWatcher = false;
    }

    /**
     * Empties the form: new blank stock, empty field with the watcher suppressed, query stopped,
     * quote reset, and focus back in the field for typing.
     */
    protected void resetForm() {
        stockInfo = new StockWarnInfo();
        suppressWatcher = true;
        stockEdit.setText(null);
        suppressWatcher = false;
        queryPresenter.stopQuery();
        clear();
        stockEdit.requestFocus();
    }

    /**
     * Shows "--" in the theme's primary text colour, undoing the rise and fall colouring from
     * updateQuote.
     */
    protected void clear() {
        priceView.setText("--");
        changeRateView.setText("--");
        priceView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary));
        changeRateView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary));
    }

    /**
     * While focused, the field holds only the code so the user edits six digits. When focus
     * leaves, it shows "name code" again. Both happen only when a code is known.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && stockInfo.stockCode != null) {
            suppressWatcher = true;
            stockEdit.setText(stockInfo.stockCode);
            suppressWatcher = false;
        } else if (!hasFocus && stockInfo.stockCode != null) {
            // A partial code typed while focused stopped the query; a full one started its own.
            String typed = stockEdit.getText().toString();
            // edited is true for an entry that is neither six characters long nor the displayed
            // "name code", such as "12345" after deleting a digit from "123456". The known stock
            // is shown again and its query restarted.
            boolean edited = typed.length() != 6 && !typed.equals(stockInfo.stockName + " " + stockInfo.stockCode);
            suppressWatcher = true;
            setStockText(stockInfo.stockName, stockInfo.stockCode);
            suppressWatcher = false;
            if (edited) {
                queryPresenter.startQuery(stockInfo.stockCode, account);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the select control asks the host to pick a stock.
        if (v.equals(selectView)) {
            listener.onSelectStock();
        }
    }

    /**
     * Callbacks the host activity must provide, bound in onAttach. onOpenMine is reached through
     * the conflict dialog's request code 1001.
     */
    public interface BaseListener {
        void showInfoMsg(String infoKey);
        void onSelectStock();
        void onOpenMine();
    }

    /**
     * Rebuilds params for an alert request. bondID, bondName and watchingStockType are always put.
     * triggerPrice, riseRange and drawdownRange are put only when non-null. warnType "1", "3", "6"
     * or "12" becomes an effectiveTime label, so "3" gives 三个月, and any other value leaves
     * effectiveTime out. warnType must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    protected final void putWarnParams(final String bondId, final String bondName, final String triggerPrice,
                                       final String warnType, final String riseRange, final String drawdownRange,
                                       final String watchingStockType) {
        params.clear();
        params.put("bondID", bondId);
        params.put("bondName", bondName);
        params.put("watchingStockType", watchingStockType);
        if (triggerPrice != null) {
            params.put("triggerPrice", triggerPrice);
        }
        switch (warnType) {
            case "1":
                params.put("effectiveTime", "一个月");
                break;
            case "3":
                params.put("effectiveTime", "三个月");
                break;
            case "6":
                params.put("effectiveTime", "半年");
                break;
            case "12":
                params.put("effectiveTime", "一年");
                break;
        }
        if (riseRange != null) {
            params.put("riseRange", riseRange);
        }
        if (drawdownRange != null) {
            params.put("drawdownRange", drawdownRange);
        }
    }

}
