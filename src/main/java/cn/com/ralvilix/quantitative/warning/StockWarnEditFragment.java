/*
 * Lets the user set one or more price alerts for a single stock and submit them. onCreate copies
 * the stock passed in the arguments into stockInfo. onViewCreated builds the first price row and
 * the tabs for the alert period. Quote callbacks give every row in priceRows a base price and
 * enable the rows. onPriceChanged enables the confirm button once any row is valid. A confirm
 * click shows a summary dialog whose action code 1 comes back in onConfirm, which posts the alert
 * and a push subscription through queryPresenter.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class StockWarnEditFragment extends StockWarnBaseFragment
        implements View.OnClickListener, MessageDialogFragment.MessageResultListener, PriceInputController.PriceInputListener {
    /**
     * Rows in display order. Row 0 is made in onViewCreated, gets focus after a quote check and is
     * only cleared by resetForm, never removed. Each added row chains to the price input of the
     * current last row.
     */
    private List<PriceInputController> priceRows = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no "stock_item" is passed, stockInfo keeps its default fields, so code, name and
        // market stay unset until filled elsewhere.
        StockItem stockItem = getArguments().getParcelable("stock_item");
        stockInfo = new StockWarnInfo();
        if (stockItem != null) {
            stockInfo.type = stockItem.classId;
            stockInfo.stockCode = stockItem.stockCode;
            stockInfo.stockName = stockItem.stockName;
            stockInfo.direction = stockItem.exchangeId;
        }
        // Its subscribeQuery receives the result of the subscribe request sent in onConfirm.
        queryPresenter = new WarnQueryPresenter(this);
    }


    private ViewGroup mContainer;
    private TabLayout timeSelectTab;
    private Button confirmButton;
    private View addPriceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_warn_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = view.findViewById(R.id.container);
        PriceInputController priceController = new PriceInputController(this);
        priceRows.add(priceController);

        timeSelectTab = view.findViewById(R.id.timeSelect);
        final Context ctx = getContext();
        final int textSize = ctx.getResources().getDimensionPixelSize(R.dimen.global_textsize_primary_dp);
        TradeTypeTabView.setupTabs(timeSelectTab, textSize, new String[]{"1个月", "3个月", "半年", "1年"});
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // The button stays off until onPriceChanged finds a valid row, and clear turns it off
        // again.
        confirmButton.setEnabled(false);
        addPriceView = view.findViewById(R.id.addPrice);
        addPriceView.setOnClickListener(this);
        // The first row gets index 0 and stockEdit as its predecessor. Each later row gets the
        // previous row's price input instead.
        priceController.init(getActivity(), mContainer, keyboardManager, 0, stockEdit);
        mContainer.addView(priceController.mView);
        // The first row's price input is passed along with stockEdit, so the keyboard is tied to
        // both fields from the start.
        keyboardManager.attach(getActivity(), stockEdit, KeyboardMode.MODE_5, null, priceController.priceInput, true);
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> data) {
        super.onQuoteData(data);
        // Runs after the base class has handled the quote, so every row, added or not, gets the
        // same stockInfo.price as its base.
        for (PriceInputController pic : priceRows) {
            pic.setBasePrice(stockInfo.price);
        }
    }

    @Override
    public final boolean onCheckQuote(EnumMap<QuoteField, Object> data) {
        boolean result = super.onCheckQuote(data);
        // Rows stay disabled until the base class accepts the quote; after that the first row
        // takes focus.
        if (result) {
            for (PriceInputController pic : priceRows) {
                pic.enable();
            }
            priceRows.get(0).priceInput.requestFocus();
        }
        return result;
    }

    @Override
    public final void onWarnAdded(String title, String msg) {
        // When the fragment has lost its activity or the activity is finishing, the result is
        // dropped without touching dialogs or toasts.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.dismissDialogs();
        // The keyboard manager handles a back press before the success toast shows.
        keyboardManager.handleBackPressed();
        pageHost.showToastWithTitle(title, msg, Toast.LENGTH_LONG);
        UacReportKt.reportEvent("watchingStock_AddAlarm", params);
    }

    @Override
    public final void onWarnError(String title, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.dismissDialogs();
        pageHost.showToastWithTitle(title, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(confirmButton)) {
            // The summary joins positive row prices with commas using String.valueOf(float), so
            // entries 10.5 and 11 show as "10.5,11.0". Rows at zero or below are skipped.
            final String[] keys = new String[]{getString(R.string.stockCode), getString(R.string.stockName), "当前价格", "触发价格", "有效期限"};
            String prices = "";
            final int count = priceRows.size();
            for (int i = 0; i < count; i++) {
                final PriceInputController pic = priceRows.get(i);
                float price = pic.getPrice();
                if (price <= 0) {
                    continue;
                }
                if (!prices.isEmpty()) {
                    prices += ",";
                }
                prices += String.valueOf(price);
            }

            final int selectIndex = timeSelectTab.getSelectedTabPosition();
            // Also the value when no tab is selected, where getSelectedTabPosition returns -1 and
            // no case matches.
            String days = "1个月";
            switch (selectIndex) {
                case 0:
                    days = "1个月";
                    break;
                case 1:
                    days = "3个月";
                    break;
                case 2:
                    days = "半年";
                    break;
                case 3:
                    days = "1年";
                    break;
            }

            final String[] values = new String[]{this.stockInfo.stockCode, this.stockInfo.stockName, String.valueOf(this.stockInfo.price), prices, days};
            // Action code 1 matches the case handled in onConfirm and the type checked in
            // onOkClicked.
            pageHost.showListDialog("确认添加定价提醒", keys, values, "确认添加", 1);
        } else if (v.equals(addPriceView)) {
            final PriceInputController priceController = new PriceInputController(this);
            // A new row's index is the current row count, and the previous last row's price input
            // is its predecessor. With two rows, the new row gets index 2 and chains to row 1.
            priceController.init(getActivity(), mContainer, keyboardManager, priceRows.size(), priceRows.get(priceRows.size() - 1).priceInput);
            priceController.setBasePrice(stockInfo.price);
            // A price of 0 means no quote has been checked yet, so the row waits for onCheckQuote
            // to enable it.
            if (stockInfo.price != 0) {
                priceController.enable();
            }
            priceRows.add(priceController);
            mContainer.addView(priceController.mView);
        }
    }

    @Override
    public final void onConfirm(int action) {
        super.onConfirm(action);

        switch (action) {
            case 1:
                // The submitted list uses the raw text of each row, each item followed by "|".
                // Entries "10.5" and "11" give "10.5|11|". Rows at zero or below add nothing, as in
                // the confirmation.
                String prices = "";
                final int count = priceRows.size();
                for (int i = 0; i < count; i++) {
                    final PriceInputController pic = priceRows.get(i);
                    String price = "";
                    if (pic.getPrice() > 0) {
                        price = pic.priceInput.getText().toString();
                    }

                    if (!price.isEmpty()) {
                        prices += (price + "|");
                    }
                }

                // If no row holds a positive price, nothing is sent and no toast appears.
                if (prices.length() == 0) {
                    break;
                }

                // The period is sent as a count of months: tabs 0 to 3 give 1, 3, 6 and 12. The
                // default of "1" covers the case where no tab is selected.
                String days = "1";
                final int selectIndex = timeSelectTab.getSelectedTabPosition();
                switch (selectIndex) {
                    case 0:
                        days = "1";
                        break;
                    case 1:
                        days = "3";
                        break;
                    case 2:
                        days = "6";
                        break;
                    case 3:
                        days = "12";
                        break;
                }
                // The alert parameters and submit event are recorded only when code and name are
                // both set. The toast and the subscribe request below run either way.
                if (stockInfo != null && stockInfo.stockCode != null && stockInfo.stockName != null) {
                    putWarnParams(stockInfo.stockCode, stockInfo.stockName, prices, days, null, null, "定价提醒");
                    UacReportKt.reportEvent("watchingStock_SubmitAlarm", params);
                }
                pageHost.showToastCode(null, Toast.LENGTH_SHORT);
                // subscribe the alert prices of this stock for the push id
                EnoRequests.request("subscribe",
                        "tc_mfuncno=1600&tc_sfuncno=24&id=" + PushStateManager.getPushId() + "&custid=" + custId
                        + "&stkcode=" + stockInfo.stockCode + "&stkname=" + stockInfo.stockName
                        + "&market=" + String.valueOf(stockInfo.direction) + "&alertprices=" + prices
                        + "&currentprice=" + String.valueOf(stockInfo.price) + "&prdterm=" + days,
                        queryPresenter.subscribeQuery);
                break;
        }
    }

    @Override
    protected final void clear() {
        super.clear();
        // Clears every row, including added ones, but keeps them on screen. resetForm is the
        // method that removes them.
        confirmButton.setEnabled(false);
        for (PriceInputController pic : priceRows) {
            pic.clear();
        }
    }

    @Override
    protected final void resetForm() {
        super.resetForm();
        stockInfo.stockCode = null;
        stockInfo.stockName = null;
        // Row 0 is cleared in place. Each extra row is then removed through onDeleteClick, always
        // taking index 1, until only the first row remains.
        priceRows.get(0).clear();
        while (priceRows.size() > 1) {
            onDeleteClick(priceRows.get(1));
        }
    }

    @Override
    public final void onDeleteClick(PriceInputController controller) {
        // The row leaves the list and the container together, so priceRows keeps matching what is
        // shown.
        priceRows.remove(controller);
        mContainer.removeView(controller.mView);
    }

    @Override
    public final void onOkClicked(int type) {
        // Only type 1, the add-alert flow, resets the form.
        if (type == 1) {
            resetForm();
        }
    }

    @Override
    public final void onPriceChanged() {
        // The button is enabled if at least one row reports valid; the loop stops at the first
        // such row.
        final int count = priceRows.size();
        boolean enable = false;
        for (int i = 0; i < count; i++) {
            final PriceInputController pic = priceRows.get(i);
            if (pic.valid) {
                enable = true;
                break;
            }
        }
        confirmButton.setEnabled(enable);
    }
}
