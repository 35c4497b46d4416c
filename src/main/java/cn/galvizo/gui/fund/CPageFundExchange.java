/*
 * Drives a fund conversion page. It lists the funds the user holds and fills in the source fund
 * from that list. It also looks up the target fund with its risk check and submits a share
 * conversion after confirmation. load() builds a URL from requestType (0 holdings, 1 target
 * lookup, 2 order) and sends it tagged with that number, and onResponse() dispatches on the tag.
 * responseData keeps the holdings packet, which is both the list shown and the table searched when
 * a source code is typed, and each search or pick moves its cursor.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

public class CPageFundExchange extends CPageQuerybase implements View.OnClickListener, QueryListener {
    /**
     * Holdings from the latest type-0 response. It is null until the first one arrives, and the
     * fill and pick methods do nothing while it is null.
     */
    EnoPacket responseData;
    /**
     * TA code of the source fund. fillHeldFund or a list pick sets it, while onShow or a failed
     * search clears it. It is sent with the order.
     */
    String taCode;
    EditText fundCodeEdit = null;
    TextView transferOutNameText = null;
    EditText transferInCodeEdit = null;
    private TextView transferInNameText = null;
    TextView availShareText = null;
    private EditText exchangeShareEdit = null;
    private TextView submitButton = null;
    private TextView resetButton = null;
    /**
     * Risk-check result of the latest target lookup. A nonzero value puts the mismatch dialog
     * before the order.
     */
    int errorCode;
    private String queryKey;
    private String exchangeKey;
    private String orderKey;
    /**
     * Raw parameter string from the optional fourth page-data entry. Its ofcode value is typed
     * into the source field once the holdings arrive.
     */
    String preselectedCode;

    public CPageFundExchange(Context context) {
        super(context);
    }

    // Fill in name, TA code and available share of the held fund matching the entered code
    static void fillHeldFund(CPageFundExchange exchange) {
        // Scans from the first row, and the first row whose ofcode equals the typed code exactly
        // wins. For example, typing 000001 fills that row's name, TA code and available share.
        // Reaching the end clears taCode and shows an alert, but leaves the name and share fields
        // unchanged.
        if (exchange.responseData != null) {
            exchange.responseData.moveToFirst();
            while (!exchange.responseData.isAfterLast()) {
                if (exchange.responseData.getString("ofcode").equals(exchange.fundCodeEdit.getText().toString())) {
                    exchange.transferOutNameText.setText(exchange.responseData.getValue("ofname"));
                    exchange.taCode = exchange.responseData.getValue("tacode");
                    exchange.availShareText.setText(exchange.responseData.getValue("ofavl"));
                    return;
                }
                exchange.responseData.moveToNext();
            }
            exchange.taCode = null;
            exchange.showAlert("错误", "请输入您持有的基金代码", "确定");
        }
    }

    /**
     * Looks up the target fund by the code now in the transfer-in field.
     */
    static void queryTargetFund(CPageFundExchange exchange) {
        exchange.requestType = 1;
        exchange.load();
    }

    /**
     * Clears the form and reloads the holdings. It drops preselectedCode so the reloaded list does
     * not retype the old code.
     */
    static void resetAndReload(CPageFundExchange exchange) {
        exchange.onShow();
        exchange.requestType = 0;
        exchange.load();
        exchange.preselectedCode = null;
    }

    // Ask for confirmation when the investor's risk level does not match the fund's before submitting
    static void confirmRiskAndSubmit(CPageFundExchange exchange) {
        // A nonzero code from the latest target lookup hands the order to the dialog buttons; 0
        // sends request 2 at once.
        if (exchange.errorCode != 0) {
            new AlertDialog.Builder(exchange.getContext()).setTitle("风险提示").setMessage("投资人风险承受能力与基金风险等级不匹配！\n是否确认转换?").setCancelable(true).setPositiveButton("确定", new ExchangeRiskConfirmListener(exchange)).setNegativeButton("取消", new ExchangeRiskCancelListener(exchange)).show();
        } else {
            exchange.requestType = 2;
            exchange.load();
        }
    }

    /**
     * Sends the conversion order as request 2 with no risk check of its own.
     */
    static void submitOrder(CPageFundExchange exchange) {
        exchange.requestType = 2;
        exchange.load();
    }

    @Override
    public final void initLayout() {
        super.initFullLayout();
        LinearLayout exchangeLayout = (LinearLayout) inflate(getContext(), R.layout.mf_exchange, null);
        this.contentLayout.addView(exchangeLayout);
        this.fundCodeEdit = (EditText) exchangeLayout.findViewById(R.id.fundCodeEdit);
        // Raw input type 2 is the numeric input class, so a number keypad is offered. Codes are
        // also capped at six characters.
        this.fundCodeEdit.setRawInputType(2);
        this.fundCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.fundCodeEdit.addTextChangedListener(new ExchangeFundCodeWatcher(this));
        this.transferOutNameText = (TextView) exchangeLayout.findViewById(R.id.fundNameValue);
        this.transferInCodeEdit = (EditText) exchangeLayout.findViewById(R.id.toFundCodeEdit);
        this.transferInCodeEdit.setRawInputType(2);
        this.transferInCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.transferInCodeEdit.addTextChangedListener(new ExchangeTargetCodeWatcher(this));
        this.transferInNameText = (TextView) exchangeLayout.findViewById(R.id.toFundNameValue);
        this.availShareText = (TextView) exchangeLayout.findViewById(R.id.availShareValue);
        this.exchangeShareEdit = (EditText) exchangeLayout.findViewById(R.id.exchangeShareEdit);
        // The buttons are found as Button but stored as TextView. Submit is routed to onClick, and
        // reset to its own listener.
        this.submitButton = (Button) exchangeLayout.findViewById(R.id.okButton);
        this.submitButton.setText("转 换");
        this.submitButton.setOnClickListener(this);
        this.resetButton = (Button) exchangeLayout.findViewById(R.id.resetButton);
        this.resetButton.setOnClickListener(new ExchangeResetClickListener(this));
        initContentLayout();
    }

    @Override
    public final void onItemSelected(int index) {
        // index is a row position in responseData. The pick moves the shared cursor there and
        // copies that row into the source fields.
        if (this.responseData != null) {
            this.responseData.moveTo(index);
            this.fundCodeEdit.setText(this.responseData.getValue("ofcode"));
            this.transferOutNameText.setText(this.responseData.getValue("ofname"));
            this.availShareText.setText(this.responseData.getValue("ofavl"));
            this.taCode = this.responseData.getValue("tacode");
        }
    }

    @Override
    public final void onResponse(int requestType, byte[] responseData, boolean failed) {
        if (!failed && responseData != null) {
            try {
                EnoPacket[] queryPackets;
                String msg;
                switch (requestType) {
                    case 0:
                        this.unlistFields = getUrlParam(this.queryKey, "unlist");
                        this.responseData = new EnoPacket(responseData);
                        if (this.responseData.isError()) {
                            showAlert("提示", this.responseData.getErrorMessage(), "确定");
                            return;
                        }
                        this.multiLineIndexes = new int[1];
                        this.multiLineIndexes[0] = this.responseData.getColumnIndex("ofname");
                        // Rows are cleared before binding so a reload replaces the list instead of
                        // appending to it.
                        this.rows.clear();
                        bindResult(this.responseData);
                        attachScrollView();
                        this.resultScrollView.setQueryListener((QueryListener) this);
                        // The preselected code is typed only here, after responseData holds the
                        // holdings.
                        if (this.preselectedCode != null) {
                            String fundCode = getUrlParam(this.preselectedCode, "ofcode");
                            if (fundCode != null && this.fundCodeEdit != null) {
                                this.fundCodeEdit.setText(fundCode);
                                return;
                            }
                            return;
                        }
                        return;
                    case 1:
                        // A target lookup is read as [0] the fund row and [2] the risk check; [1]
                        // is not used. Fewer than three packets throws, and the exception is
                        // caught below.
                        queryPackets = EnoPacket.parse(responseData);
                        for (EnoPacket checkPacket : queryPackets) {
                            if (checkPacket.isError()) {
                                showAlert("提示", checkPacket.getErrorMessage(), "确定");
                                return;
                            }
                        }
                        EnoPacket packet = queryPackets[0];
                        packet.moveTo(0);
                        this.transferInNameText.setText(packet.getString("ofname"));
                        // errorCode is reset before reading, so a risk packet with no row gives 0
                        // rather than the previous target's value. A non-numeric errcode throws,
                        // is caught, and also leaves 0.
                        this.errorCode = 0;
                        if (!queryPackets[2].isAfterLast()) {
                            this.errorCode = Integer.parseInt(queryPackets[2].getString("errcode"));
                            return;
                        }
                        return;
                    case 2:
                        EnoPacket resultPacket = new EnoPacket(responseData);
                        if (resultPacket.isError()) {
                            showAlert("提示", resultPacket.getErrorMessage(), "确定");
                            return;
                        }
                        // The contract number is column 0 of the first row, or empty when the
                        // result has no row.
                        msg = "转换已提交,合同号为" + (!resultPacket.isAfterLast() ? resultPacket.getString(0) : "");
                        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(msg).setCancelable(true).setPositiveButton("确定", new ExchangeResultConfirmListener(this)).show();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setPageData(Object pageData) {
        super.setPageData(pageData);
        // pageData must be a String[] with at least three entries, or the cast or an index throws
        // here.
        String[] urls = (String[]) pageData;
        this.queryKey = urls[0];
        this.exchangeKey = urls[1];
        this.orderKey = urls[2];
        if (urls.length > 3) {
            this.preselectedCode = urls[3];
        } else {
            this.preselectedCode = null;
        }
    }

    @Override
    public final void load() {
        String url = null;
        switch (this.requestType) {
            case 0:
                url = this.queryKey + "&" + TradeConfig.commonParams;
                break;
            case 1:
                // The target code is sent as typed, with no case change.
                url = this.exchangeKey + "&ofcode=" + this.transferInCodeEdit.getText() + "&" + TradeConfig.commonParams;
                break;
            case 2:
                // The order sends the source code, name and taCode, the target code and name, and
                // the share quantity text as typed.
                url = this.orderKey + "&ofcode=" + this.fundCodeEdit.getText() + "&fundname=" + this.transferOutNameText.getText() + "&tacode=" + this.taCode + "&otherofcode=" + this.transferInCodeEdit.getText() + "&othername=" + this.transferInNameText.getText() + "&orderqty=" + this.exchangeShareEdit.getText() + "&" + TradeConfig.commonParams;
                break;
        }
        // A requestType outside 0–2 leaves url null and sends nothing.
        if (url != null) {
            EnoRequest eq = new EnoRequest((Activity) getContext(), this.session);
            eq.setShowProgress(true);
            eq.send(this.requestType, url, this, (byte) 36, false);
        }
    }

    @Override
    protected final void onDataLoaded() {
        onShow();
        // Only the holdings are requested here; the target lookup waits until a target code is
        // entered.
        this.requestType = 0;
        load();
    }

    @Override
    public void onClick(View view) {
        // Checks source code, target code, then share amount; only the first missing field is
        // reported.
        if (this.fundCodeEdit.getText().length() == 0) {
            showAlert("提示", "请输入转出基金代码", "确定");
        } else if (this.transferInCodeEdit.getText().length() == 0) {
            showAlert("提示", "请输入转入基金代码", "确定");
        } else if (this.exchangeShareEdit.getText().length() == 0) {
            showAlert("提示", "请输入转换份额", "确定");
        } else {
            hideKeyboard();
            CharSequence warnMsg = "操作类别:基金转换" + "\n" + "转出代码:" + this.fundCodeEdit.getText() + "\n" + "转出名称:" + this.transferOutNameText.getText() + "\n" + "转入代码:" + this.transferInCodeEdit.getText() + "\n" + "转入名称:" + this.transferInNameText.getText() + "\n" + "转换份额:" + this.exchangeShareEdit.getText();
            new AlertDialog.Builder(getContext()).setTitle("基金交易确认").setMessage(warnMsg).setCancelable(true).setPositiveButton("确定", new ExchangeOrderConfirmListener(this)).setNegativeButton("取消", new ExchangeOrderCancelListener(this)).show();
        }
    }

    @Override
    public final void onShow() {
        // errorCode is not reset here. It keeps its value until the next lookup sets it.
        this.taCode = null;
        // Clears every input and display field, including the available share and the target name.
        this.fundCodeEdit.setText(null);
        this.transferOutNameText.setText(null);
        this.transferInCodeEdit.setText(null);
        this.transferInNameText.setText(null);
        this.availShareText.setText(null);
        this.exchangeShareEdit.setText(null);
    }
}
