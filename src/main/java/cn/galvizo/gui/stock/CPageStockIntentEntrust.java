/*
 * Runs a stock order form for the four order kinds held in orderType, together with a ten-level
 * quote ladder. setPageData sets orderType before initLayout reads it to pick labels, button text,
 * colours and which rows are shown. Typing a full six-character code, or picking an account while
 * such a code is entered, sets requestType 3 and calls load to query the stock. Tapping a ladder
 * entry, or leaving the price field on a buy, sets requestType 4 to query the maximum quantity at
 * that price. The OK button runs checkInput, whose confirm button sets requestType 0 and sends the
 * order; onResponse handles each reply by the same id, and onShow resets the form and ladder.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.entity.TradeData;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

/**
 * Stock intent order page (intent and fixed-price buy/sell).
 */
public class CPageStockIntentEntrust extends CBasePage implements View.OnClickListener {
    protected int flowStep = 1;
    protected int resultCode = 0;

    String lastMessage = null;
    private LinearLayout rootLayout;
    /**
     * Holds ladder levels 0 to 4; buyRowsContainer gets a one-pixel divider and then levels 5 to
     * 9.
     */
    private LinearLayout sellRowsContainer = null;
    private LinearLayout buyRowsContainer = null;

    // 66 intent buy, 83 intent sell, 71 fixed-price buy, 72 fixed-price sell
    byte orderType = 66;
    /**
     * When at least one account exists, spinner position i is account i of getAccounts, because
     * fillHolderSpinner builds its entries in that order; with no accounts it holds a single
     * placeholder entry.
     */
    private Spinner shareholderSpinner = null;

    EditText stockCodeInput = null;
    private TextView stockNameView = null;
    private TextView priceLabel = null;
    EditText priceInput = null;
    private LinearLayout totalFundRow = null;
    private TextView totalFundView = null;
    private TextView maxAmountLabel = null;
    private TextView maxAmountView = null;
    private TextView amountLabel = null;
    private EditText amountInput = null;
    private LinearLayout seatArrangeRow = null;
    private LinearLayout extraRow = null;
    private Button okButton = null;
    private Button cancelButton = null;

    /**
     * Three parallel arrays of ten, indexed by ladder level: 0 to 4 are the sell rows from 卖五 down
     * to 卖一, and 5 to 9 are the buy rows from 买一 to 买五. addQuoteRow creates them on first use.
     */
    TextView[] priceViews = null;
    TextView[] volumeViews = null;
    TextView[] labelViews = null;

    protected TradeData entrustData = null;

    private int pendingIndex = 0;
    private byte pendingType = 0;
    /**
     * These five fields are filled by validateInput and then shown in the confirmation dialog;
     * holderId is also updated when the spinner selection changes.
     */
    private String stockCode = null;
    private String stockName = null;
    private String priceText = null;
    private String amountText = null;
    private String holderId = null;
    /**
     * Set from each successful stock query. Its priceDigits drives price formatting, its preClose
     * drives ladder colours, and its stockType picks the quantity unit; it stays null until the
     * first query succeeds.
     */
    StockQuote stockInfo = null;
    private QuoteBook quoteInfo = null;

    public CPageStockIntentEntrust(Context context) {
        super(context);
    }

    public CPageStockIntentEntrust(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds one ladder row: label and price share a left sub-layout with weight 1, and the volume
     * sits on the right with weight 1.5. Each TextView is stored at index level in the three
     * arrays, so level must be 0 to 9. A null container returns before anything is stored.
     */
    private void addQuoteRow(int level, LinearLayout container, String label, String price, String volume) {
        if (container == null) return;
        // The arrays are sized at ten on the first call, and later calls fill slots in the same
        // arrays.
        if (priceViews == null) priceViews = new TextView[10];
        if (volumeViews == null) volumeViews = new TextView[10];
        if (labelViews == null) labelViews = new TextView[10];

        LinearLayout row = new LinearLayout(getContext());
        // Weight 1 makes each row take an equal share of its container.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowParams.weight = 1.0f;
        rowParams.leftMargin = 2;
        rowParams.rightMargin = 2;
        row.setLayoutParams(rowParams);
        row.setGravity(16);

        TextView labelTv = new TextView(getContext());
        labelTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelTv.setGravity(3);
        labelTv.setText(label);
        labelTv.setTextSize(labelFontSize);
        labelTv.setTextColor(valueColor);
        labelViews[level] = labelTv;
        // Finds the tapped slot by identity and copies that level's price into the price field.
        // The max-quantity query (requestType 4) goes out only when a full six-character code is
        // already entered.
        labelTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < labelViews.length; i++) {
                    if (v == labelViews[i]) {
                        priceInput.setText(priceViews[i].getText());
                    }
                }
                if (stockCodeInput.getText().toString().length() == 6) {
                    requestType = 4;
                    load();
                }
            }
        });

        TextView priceTv = new TextView(getContext());
        priceTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        priceTv.setGravity(3);
        priceTv.setText(price);
        priceTv.setTextSize(labelFontSize);
        priceTv.setTextColor(AppConfig.flatColor);
        // Same behaviour as the label tap: it copies this level's price and re-queries the maximum
        // quantity.
        priceTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < priceViews.length; i++) {
                    if (v == priceViews[i]) {
                        priceInput.setText(priceViews[i].getText());
                    }
                }
                if (stockCodeInput.getText().toString().length() == 6) {
                    requestType = 4;
                    load();
                }
            }
        });
        priceViews[level] = priceTv;

        TextView volTv = new TextView(getContext());
        LinearLayout.LayoutParams volParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        volParams.weight = 1.5f;
        volTv.setLayoutParams(volParams);
        volTv.setGravity(5);
        volTv.setText(volume);
        volTv.setTextSize(labelFontSize);
        volTv.setTextColor(valueColor);
        volumeViews[level] = volTv;
        // Tapping a volume copies the price of the same level, not the volume, so all three cells
        // in a row act alike.
        volTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < volumeViews.length; i++) {
                    if (v == volumeViews[i]) {
                        priceInput.setText(priceViews[i].getText());
                    }
                }
                if (stockCodeInput.getText().toString().length() == 6) {
                    requestType = 4;
                    load();
                }
            }
        });

        LinearLayout leftSub = new LinearLayout(getContext());
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 1.0f;
        leftSub.setLayoutParams(leftParams);
        leftSub.setOrientation(LinearLayout.HORIZONTAL);
        leftSub.addView(labelTv);
        leftSub.addView(priceTv);
        row.addView(leftSub);
        row.addView(volTv);
        container.addView(row);
    }

    /**
     * Copies ten prices and volumes into the ladder and colours each price against the previous
     * close: above it gets riseColor, below it fallColor, and equal flatColor. For example, with
     * preClose "10.00", a level at "10.05" turns rise, "9.98" turns fall, and "10.00" stays flat.
     * The book must carry at least ten prices and volumes, each price must parse as a float, and
     * all ten ladder slots must exist.
     */
    private void updateQuotes(QuoteBook quoteInfo) {
        if (quoteInfo == null) return;
        // Caches the last book shown.
        this.quoteInfo = quoteInfo;
        // Colours are judged against the close price, so stockInfo must already be set and its
        // preClose must parse as a float, or this throws.
        float basePrice = Float.parseFloat(stockInfo.preClose);

        for (int i = 0; i < 10; i++) {
            priceViews[i].setText(quoteInfo.prices[i]);
            TextView pv = priceViews[i];
            float price = Float.parseFloat(quoteInfo.prices[i]);
            int color = price > basePrice ? AppState.riseColor : (price < basePrice ? AppState.fallColor : AppConfig.flatColor);
            pv.setTextColor(color);
        }
        // Volumes are shown as received, with no colouring.
        for (int i = 0; i < 10; i++) {
            volumeViews[i].setText(quoteInfo.volumes[i]);
        }
    }

    /**
     * Normalizes the entered buy price and queries the maximum amount for it.
     */
    private void formatPriceInput() {
        // Only the two buy kinds reformat the price and re-query; on sell kinds the price is left
        // as typed.
        if (orderType == 66 || orderType == 71) {
            String price = priceInput.getText().toString();
            if (stockInfo != null) {
                // Runs only after a stock query has set stockInfo, so the digit count matches the
                // current stock.
                String formatted = EntrustQuery.formatPrice(price, stockInfo.priceDigits);
                double value = 0.0;
                try {
                    value = Double.parseDouble(formatted);
                } catch (Exception e) {
                    // not a number; the input is left as entered
                }
                // value stays 0.0 when parsing fails, so an unparsable, zero or negative result
                // leaves the field untouched and sends no query.
                if (value > 0.0) {
                    priceInput.setText(formatted);
                    if (stockCodeInput.getText().toString().length() == 6) {
                        requestType = 4;
                        load();
                    }
                }
            }
        }
    }

    /**
     * Fills the account spinner with one "marketName:secuid" entry per account, in getAccounts
     * order, or with a single placeholder when there are none. Its listener copies the chosen
     * account's secuid into holderId and, when a six-character code is entered, queries the stock
     * again with requestType 3.
     */
    private void fillHolderSpinner() {
        shareholderSpinner = (Spinner) rootLayout.findViewById(R.id.fundCodeSpinnerf);
        shareholderSpinner.setPrompt("股东代码:");

        String[] entries;
        if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0) {
            entries = new String[((AbstractTradeActivity) getContext()).getAccounts().size()];
            for (int i = 0; i < entries.length; i++) {
                AccountInfo info = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(i);
                entries[i] = info.marketName + ":" + info.secuid;
            }
        } else {
            entries = new String[]{"没有股东账号"};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, entries);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        shareholderSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        shareholderSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // With no accounts, the placeholder position has no account behind it, so the
                // listener stops here.
                if (((AbstractTradeActivity) getContext()).getAccounts().size() <= 0) return;
                holderId = ((AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(position)).secuid;
                String code = stockCodeInput.getText().toString();
                if (code != null && code.length() == 6) {
                    requestType = 3;
                    load();
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with an alert: an account
     * exists, the code is present and six characters long, the price is present and parses as a
     * double, and the amount is present and parses as an int. For example, amount "1.5" fails
     * Integer.parseInt and shows the quantity error. It also stores holderId, stockCode,
     * stockName, priceText and amountText for the dialog.
     */
    private boolean validateInput() {
        if (((AbstractTradeActivity) getContext()).getAccounts().size() <= 0) {
            showAlert("系统提示", "没有可用股东代码！", "确定");
            return false;
        }

        int selectedIndex = shareholderSpinner.getSelectedItemPosition();
        // This line is reached only when at least one account exists, so the spinner position maps
        // to a real account.
        holderId = ((AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(selectedIndex)).secuid;
        stockCode = stockCodeInput.getText().toString();
        stockName = stockNameView.getText().toString();

        if (stockCode.length() == 0) {
            showAlert("系统提示", "请输入证券代码！", "确定");
            return false;
        } else if (stockCode.length() < 6) {
            showAlert("系统提示", "输入的证券代码有误！", "确定");
            return false;
        }

        priceText = priceInput.getText().toString();
        if (priceText.length() == 0) {
            // The alert text follows the kind: the sell kinds ask for a sell price and the buy
            // kinds for a buy price.
            if (orderType == 83 || orderType == 72) {
                showAlert("系统提示", "请输入卖出价格！", "确定");
            } else if (orderType == 66 || orderType == 71) {
                showAlert("系统提示", "请输入买入价格！", "确定");
            }
            return false;
        }

        try {
            Double.parseDouble(priceText);
        } catch (Exception e) {
            showAlert("系统提示", "输入的价格有误！", "确定");
            return false;
        }

        amountText = amountInput.getText().toString();
        if (amountText.length() == 0) {
            if (orderType == 83 || orderType == 72) {
                showAlert("系统提示", "请输入卖出数量！", "确定");
            } else if (orderType == 66 || orderType == 71) {
                showAlert("系统提示", "请输入买入数量！", "确定");
            }
            return false;
        }

        try {
            Integer.parseInt(amountText);
            return true;
        } catch (Exception e) {
            showAlert("系统提示", "输入的数量有误！", "确定");
            return false;
        }
    }

    @Override
    public final void initLayout() {
        // Reads orderType to set labels and button text, so setPageData must run first for any
        // kind other than the default 66.
        super.initFullLayout();

        rootLayout = (LinearLayout) inflate(getContext(), R.layout.ctrade_stockintententrust, null);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        contentLayout.addView(rootLayout);

        sellRowsContainer = (LinearLayout) rootLayout.findViewById(R.id.rightMidContent);
        buyRowsContainer = (LinearLayout) rootLayout.findViewById(R.id.rightBotContent);

        // Sell rows: 卖五 through 卖一
        addQuoteRow(0, sellRowsContainer, "卖五", "0.0", "0");
        addQuoteRow(1, sellRowsContainer, "卖四", "0.0", "0");
        addQuoteRow(2, sellRowsContainer, "卖三", "0.0", "0");
        addQuoteRow(3, sellRowsContainer, "卖二", "0.0", "0");
        addQuoteRow(4, sellRowsContainer, "卖一", "0.0", "0");

        // Divider and buy rows
        LinearLayout divider = new LinearLayout(getContext());
        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(divParams);
        divider.setBackgroundColor(-8388608);
        buyRowsContainer.addView(divider);

        // Buy rows: 买一 through 买五
        addQuoteRow(5, buyRowsContainer, "买一", "0.0", "0");
        addQuoteRow(6, buyRowsContainer, "买二", "0.0", "0");
        addQuoteRow(7, buyRowsContainer, "买三", "0.0", "0");
        addQuoteRow(8, buyRowsContainer, "买四", "0.0", "0");
        addQuoteRow(9, buyRowsContainer, "买五", "0.0", "0");

        fillHolderSpinner();

        stockCodeInput = (EditText) rootLayout.findViewById(R.id.stockCodeedit);
        // Because of this cap, every "length == 6" check in the class means a complete code.
        stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            // Runs on every change, including setText from onShow; clearing leaves the length at
            // 0, so no query is sent.
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (code != null && code.length() == 6) {
                    requestType = 3;
                    load();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        stockNameView = (TextView) rootLayout.findViewById(R.id.stockNameValue);
        priceLabel = (TextView) rootLayout.findViewById(R.id.priceLabel);
        priceInput = (EditText) rootLayout.findViewById(R.id.priceValue);
        if (orderType == 83 || orderType == 72) {
            priceLabel.setText("卖出价格:");
        } else {
            priceLabel.setText("买入价格:");
        }
        // Losing focus on the price field normalizes the price and may trigger a max-quantity
        // query through formatPriceInput.
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    formatPriceInput();
                }
            }
        });

        totalFundView = (TextView) rootLayout.findViewById(R.id.totalFundValue);
        maxAmountLabel = (TextView) rootLayout.findViewById(R.id.maxAmountLabel);
        if (orderType == 83 || orderType == 72) {
            maxAmountLabel.setText("最大可卖:");
        } else {
            maxAmountLabel.setText("最大可买:");
        }
        maxAmountView = (TextView) rootLayout.findViewById(R.id.maxAmountValue);
        amountLabel = (TextView) rootLayout.findViewById(R.id.amountLabel);
        if (orderType == 83 || orderType == 72) {
            amountLabel.setText("卖出数量:");
        } else {
            amountLabel.setText("买入数量:");
        }
        amountInput = (EditText) rootLayout.findViewById(R.id.amountValue);
        seatArrangeRow = (LinearLayout) rootLayout.findViewById(R.id.SeatArrangeRow);
        // The seat row is always hidden on this page.
        seatArrangeRow.setVisibility(View.GONE);

        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        // An orderType outside the four handled values leaves the button with its layout text and
        // background.
        if (orderType == 66) {
            okButton.setText("意向买入");
            okButton.setBackgroundResource(R.drawable.btn_red);
        } else if (orderType == 83) {
            okButton.setText("意向卖出");
            okButton.setBackgroundResource(R.drawable.btn_green);
        } else if (orderType == 71) {
            okButton.setText("定价买入");
            okButton.setBackgroundResource(R.drawable.btn_red);
        } else if (orderType == 72) {
            okButton.setText("定价卖出");
            okButton.setBackgroundResource(R.drawable.btn_green);
        }

        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        totalFundRow = (LinearLayout) rootLayout.findViewById(R.id.totalfundRow);
        // The available-funds row is shown only for the buy kinds.
        if (orderType == 66 || orderType == 71) {
            totalFundRow.setVisibility(View.VISIBLE);
        } else if (orderType == 83 || orderType == 72) {
            totalFundRow.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResponse(int requestId, byte[] data, boolean hasError) {
        if (hasError || data == null) {
            showAlert("请求异常", session.getLastError(), "确定");
            return;
        }

        switch (requestId) {
            case 0:
                EntrustResult rs = new EntrustResult();
                // Whether the parse succeeds or fails, onShow then clears the whole form for the
                // next order.
                if (rs.parse(data)) {
                    showAlert("提示", "委托已提交。委托序号为" + rs.entrustNo, "确定");
                    onShow();
                } else {
                    showAlert("提示", rs.message, "确定");
                    onShow();
                }
                break;
            case 3:
                EntrustQuery entrustQuery = new EntrustQuery();
                // On success, the page tries to select the account matching the quote's secuid and
                // market, and falls back to the first account of that market type. A negative
                // index leaves the selection as it was.
                if (entrustQuery.parse(data)) {
                    StockQuote quote = entrustQuery.quote;
                    if (quote != null) {
                        stockInfo = quote;
                        int index = ((AbstractTradeActivity) getContext()).indexOfAccount(stockInfo.secuid, stockInfo.market);
                        if (index < 0) {
                            index = ((AbstractTradeActivity) getContext()).indexOfAccountType(stockInfo.market);
                        }
                        if (index >= 0) {
                            shareholderSpinner.setSelection(index);
                        }
                        stockNameView.setText(quote.name);
                        // Pre-fills the price from the quote; the amount is cleared below, so the
                        // user always enters a fresh quantity.
                        priceInput.setText(quote.price);
                        maxAmountView.setText(quote.maxQty + " 股");
                        totalFundView.setText(quote.availMoney + " 元");
                    }
                    // updateQuotes reads stockInfo.preClose, so it needs a quote stored here or by
                    // an earlier query.
                    updateQuotes(entrustQuery.quoteBook);
                    amountInput.setText("");
                } else {
                    showAlert("提示", entrustQuery.message, "确定");
                    onShow();
                }
            // Case 3 has no break, so it falls into the shared break here. Ids 1, 2 and any other
            // unlisted id do nothing.
            case 1:
            case 2:
            default:
                break;
            case 4:
                // Reads "maxstkqty" from the first packet after moving it to its first record; an
                // empty packet array changes nothing.
                EnoPacket[] acctPackets = EnoPacket.parse(data);
                if (acctPackets.length > 0 && acctPackets.length > 0 && acctPackets[0] != null) {
                    acctPackets[0].moveFirst();
                    String maxQty = acctPackets[0].getString("maxstkqty");
                    // Any value containing the letter o is shown as "0".
                    if (maxQty != null && maxQty.indexOf("o") >= 0) {
                        maxQty = "0";
                    }
                    int stockType = -1;
                    if (stockInfo != null) {
                        stockType = stockInfo.stockType;
                    }
                    // stockType 104 to 107 gets the unit 张 and everything else gets 股. Without a
                    // loaded quote, stockType stays -1 and the unit is 股.
                    if (stockType >= 104 && stockType <= 107) {
                        maxAmountView.setText(maxQty + " 张");
                    } else {
                        maxAmountView.setText(maxQty + " 股");
                    }
                }
                break;
        }
    }

    @Override
    public final void setPageData(Object item) {
        if (item instanceof Byte) {
            orderType = ((Byte) item).byteValue();
        }
    }

    @Override
    public final void clearViews() {
        super.clearViews();
    }

    @Override
    public final void load() {
        String request = null;
        if (requestType == 0) {
            String stkCode = stockCodeInput.getText().toString();
            // Each kind maps to its own flag. The flag stays empty if orderType matches none of
            // the four, while the type 4 branch defaults to "1E" instead.
            String bsFlag = "";
            if (orderType == 66) {
                bsFlag = "1E";
            } else if (orderType == 83) {
                bsFlag = "1F";
            } else if (orderType == 71) {
                bsFlag = "1G";
            } else if (orderType == 72) {
                bsFlag = "1H";
            }

            // The quantity is sent as the raw field text; checkInput is the path that validates it
            // first.
            String qty = amountInput.getText().toString();
            // The selected position indexes getAccounts directly, so at least one account must
            // exist. For orders, validateInput has already checked this.
            AccountInfo accountInfo = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(shareholderSpinner.getSelectedItemPosition());
            String marketCode = accountInfo.market;
            String secuId = accountInfo.secuid;
            // stockName is the field filled by validateInput, so an order is sent only after
            // checkInput has run.
            request = TradeConfig.buildEntrustRequest(bsFlag, qty, priceInput.getText().toString(), stkCode, marketCode, secuId, stockName, "", "");
            EnoRequest req = new EnoRequest((Activity) getContext(), session);
            req.setShowProgress(true);
            req.send(requestType, request, this, (byte) 36, false);
        } else if (requestType == 3) {
            // Buy kinds build a buy query that carries the flag, and sell kinds build a sell query
            // from the code alone. Any other orderType leaves request null.
            String queryStockCode = stockCodeInput.getText().toString();
            if (orderType == 66) {
                request = TradeConfig.buildBuyQueryRequest(queryStockCode, "1E", "");
            } else if (orderType == 71) {
                request = TradeConfig.buildBuyQueryRequest(queryStockCode, "1G", "");
            } else if (orderType == 83) {
                request = TradeConfig.buildSellQueryRequest(queryStockCode);
            } else if (orderType == 72) {
                request = TradeConfig.buildSellQueryRequest(queryStockCode);
            }
            EnoRequest req = new EnoRequest((Activity) getContext(), session);
            req.setShowProgress(true);
            req.send(requestType, request, this, (byte) 36, false);
        } else if (requestType == 4) {
            StringBuffer sb = new StringBuffer();
            String stkCode = stockCodeInput.getText().toString();
            String price = priceInput.getText().toString();
            String bsFlag = "1E";
            if (orderType == 66) {
                bsFlag = "1E";
            } else if (orderType == 71) {
                bsFlag = "1G";
            } else if (orderType == 83) {
                bsFlag = "1F";
            } else if (orderType == 72) {
                bsFlag = "1H";
            }

            // With no accounts, nothing is sent.
            if (((AbstractTradeActivity) getContext()).getAccounts().size() <= 0) return;
            AccountInfo accountInfo = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(shareholderSpinner.getSelectedItemPosition());
            String marketCode = accountInfo.market;
            String secuId = accountInfo.secuid;
            // The sub-function number in the query string depends on buy versus sell kind. For
            // example, code "123456" at price "10.50" on an intent buy gives
            // "…&stkcode=123456&bsflag=1E&price=10.50&secuid=…&market=…", with the field text
            // inserted as typed.
            if (orderType == 66 || orderType == 71) {
                sb.append("TC_MFUNCNO=500&TC_SFUNCNO=181&");
            } else {
                sb.append("TC_MFUNCNO=500&TC_SFUNCNO=182&");
            }
            sb.append(TradeConfig.commonParams + "&").append("stkcode=" + stkCode + "&").append("bsflag=" + bsFlag).append("&price=" + price).append("&secuid=" + secuId).append("&market=" + marketCode);

            EnoRequest req = new EnoRequest((Activity) getContext(), session);
            req.setShowProgress(true);
            req.send(requestType, sb.toString(), this, (byte) 36, false);
        }
    }

    @Override
    public final Object getPageData() {
        return entrustData;
    }

    @Override
    public final boolean checkInput() {
        if (!validateInput()) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.ctrade_tipmessage, null);

        String dlgTitle = "";
        if (orderType == 66) {
            dlgTitle = "意向买入";
        } else if (orderType == 83) {
            dlgTitle = "意向卖出";
        } else if (orderType == 71) {
            dlgTitle = "定价买入";
        } else if (orderType == 72) {
            dlgTitle = "定价卖出";
        }

        TextView bsValue = (TextView) layout.findViewById(R.id.ctrade_bsvalue);
        bsValue.setText(dlgTitle);
        // Buy kinds colour the title with one colour and sell kinds with another.
        if (orderType == 66 || orderType == 71) {
            bsValue.setTextColor(-65536);
        } else if (orderType == 83 || orderType == 72) {
            bsValue.setTextColor(-16711936);
        }

        ((TextView) layout.findViewById(R.id.ctrade_holderidvalue)).setText(holderId);
        ((TextView) layout.findViewById(R.id.ctrade_codevalue)).setText(stockCode);
        ((TextView) layout.findViewById(R.id.ctrade_namevalue)).setText(stockName);
        // The order-type label and value are hidden on this page.
        TextView typeLabel = (TextView) layout.findViewById(R.id.ctrade_wttype);
        typeLabel.setVisibility(View.GONE);
        TextView typeValue = (TextView) layout.findViewById(R.id.ctrade_typevalue);
        typeValue.setVisibility(View.GONE);
        typeLabel.setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.ctrade_wtprice)).setText(dlgTitle + "价格：");
        ((TextView) layout.findViewById(R.id.ctrade_pricevalue)).setText(priceText);
        ((TextView) layout.findViewById(R.id.ctrade_wtvolumn)).setText(dlgTitle + "数量：");
        ((TextView) layout.findViewById(R.id.ctrade_volumnvalue)).setText(amountText);

        builder.setTitle("委托提示");
        builder.setView(layout);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestType = 0;
                load();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
        return true;
    }

    @Override
    protected final void onDataLoaded() {
        rootLayout.requestFocus();
        onShow();
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden only while the page is attached to a window.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // OK goes through validation and the dialog, while cancel only resets the form.
        if (v.equals(okButton)) {
            checkInput();
        } else if (v.equals(cancelButton)) {
            onShow();
        }
    }

    @Override
    public final void onShow() {
        // Clearing the code field fires its watcher with length 0, so no query follows. stockInfo
        // is not reset, so it keeps the previous quote until the next query.
        stockCodeInput.setText("");
        stockNameView.setText("");
        priceInput.setText("");
        totalFundView.setText("");
        maxAmountView.setText("");
        amountInput.setText("");

        // Each level goes back to "0.0" and "0", with the price colour restored to valueColor.
        for (int i = 0; i < priceViews.length; i++) {
            priceViews[i].setText("0.0");
            priceViews[i].setTextColor(valueColor);
            volumeViews[i].setText("0");
        }
    }
}
