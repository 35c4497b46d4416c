/*
 * Drives a fund purchase page. It loads the fund list and the available cash, looks up one fund by
 * its code, and submits an order after one or two confirmation dialogs. Every server call goes
 * through load(), which builds a URL from the current requestType (0 list, 1 cash, 2 fund lookup,
 * 3 order) and sends it tagged with that number. onResponse() then dispatches on the tag it gets
 * back. The static helpers set requestType and then call load(), so the field must be set before
 * each load. tradeType picks the label used in titles, prompts and result messages.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

import java.util.Map;

public class CPageFundEntrust extends CPageWithMFCChooser implements View.OnClickListener {
    /**
     * Risk-check result from the latest fund lookup. 0 lets the order go straight out, and any
     * other value shows the mismatch dialog first.
     */
    int errorCode;
    EditText fundCodeEdit = null;
    private TextView fundNameText = null;
    private TextView fundWorthText = null;
    private TextView availableMoneyText = null;
    private EditText buyAmountEdit = null;
    /**
     * Set once in the constructor. 'S' and 'R' choose the amount caption, while tradeLabel only
     * tests for 'S'.
     */
    private final char tradeType;
    final String tradeLabel;
    /**
     * These four base URLs come from setPageData in the order query, fund list, fund info, order;
     * load() appends its parameters to one of them.
     */
    private String queryKey;
    private String fundListKey;
    private String fundInfoKey;
    private String orderKey;
    /**
     * Raw parameter string from the optional fifth page-data entry. Its ofcode value is typed into
     * the code field after the first loads, and resetAndReload drops it.
     */
    String preselectedCode;
    /**
     * TA code of the looked-up fund, sent with the order. It is cleared at the start of each
     * lookup response.
     */
    private String taCode;

    public CPageFundEntrust(Context context, char tradeType) {
        super(context);
        this.tradeType = tradeType;
        // 'S' gives the 申购 label; any other character, not only 'R', gives the 认购 label.
        this.tradeLabel = tradeType == 'S' ? "申购" : "认购";
    }

    /**
     * Only switches the next load() to the fund-info lookup and returns the new type 2. It sends
     * nothing itself, so the caller must call load().
     */
    static int selectFundInfoRequest(CPageFundEntrust entrust) {
        entrust.requestType = 2;
        return 2;
    }

    /**
     * Clears the form, then sends request 1 to refresh the available cash. preselectedCode is
     * dropped afterwards so a later onDataLoaded does not type the old code back in.
     */
    static void resetAndReload(CPageFundEntrust entrust) {
        entrust.onShow();
        entrust.requestType = 1;
        entrust.load();
        entrust.preselectedCode = null;
    }

    // Ask for confirmation when the investor's risk level does not match the fund's before submitting
    static void confirmRiskAndSubmit(CPageFundEntrust entrust) {
        String warnMsg = "投资人风险承受能力与基金风险等级不匹配！\n是否确认" + entrust.tradeLabel + "?";
        // A nonzero code from the latest type-2 response hands the order to the dialog buttons; 0
        // sends request 3 at once.
        if (entrust.errorCode != 0) {
            new AlertDialog.Builder(entrust.getContext()).setTitle("风险提示").setMessage(warnMsg).setCancelable(true).setPositiveButton("确定", new EntrustRiskConfirmListener(entrust)).setNegativeButton("取消", new EntrustRiskCancelListener(entrust)).show();
        } else {
            entrust.requestType = 3;
            entrust.load();
        }
    }

    /**
     * Sends the order as request 3 with no risk check of its own.
     */
    static void submitOrder(CPageFundEntrust entrust) {
        entrust.requestType = 3;
        entrust.load();
    }

    @Override
    public final void initLayout() {
        // The full base layout must exist first, because contentLayout receives the inflated form
        // right after.
        super.initFullLayout();
        LinearLayout entrustLayout = (LinearLayout) inflate(getContext(), R.layout.mf_entrust, null);
        this.contentLayout.addView(entrustLayout);
        initChooser(entrustLayout, this.tradeLabel);
        initContentLayout();
        this.fundCodeEdit = (EditText) entrustLayout.findViewById(R.id.fundCodeEdit);
        // Caps the fund code at six characters.
        this.fundCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.fundCodeEdit.addTextChangedListener(new EntrustFundCodeWatcher(this));
        this.fundNameText = (TextView) entrustLayout.findViewById(R.id.fundNameValue);
        this.fundWorthText = (TextView) entrustLayout.findViewById(R.id.fundWorthValue);
        this.availableMoneyText = (TextView) entrustLayout.findViewById(R.id.availableMoneyValue);
        TextView buyAmountTitle = (TextView) entrustLayout.findViewById(R.id.buyAmountMoneyLable);
        // Only 'S' and 'R' replace the caption; any other type keeps the one from the layout.
        if (this.tradeType == 'S') {
            buyAmountTitle.setText("申购金额:");
        } else if (this.tradeType == 'R') {
            buyAmountTitle.setText("认购金额:");
        }
        this.buyAmountEdit = (EditText) entrustLayout.findViewById(R.id.buyAmountMoneyEdit);
    }

    @Override
    public final void onItemSelected(int index) {
        // The ofname cell holds name and code on two lines. For example, "Fund A\n000001" gives
        // name "Fund A" and code "000001". A cell without a newline makes parts[1] throw.
        Map<String, String> row = (Map) this.rows.get(index);
        String[] parts = ((String) row.get("ofname")).split("\n");
        this.fundCodeEdit.setText(parts[1]);
        this.fundNameText.setText(parts[0]);
        this.fundWorthText.setText(addLeadingZero((String) row.get("nav")));
    }

    @Override
    public final void onResponse(int requestType, byte[] responseData, boolean failed) {
        // Failed or null responses are dropped without a message. Parsing exceptions are printed
        // and swallowed, so the fields keep their earlier values.
        if (!failed && responseData != null) {
            try {
                EnoPacket[] queryPackets;
                String msg;
                switch (requestType) {
                    case 0:
                        // The unlist setting is read from a parameter of the query URL itself.
                        this.unlistFields = getUrlParam(this.queryKey, "unlist");
                        this.positionFields = "poststr";
                        this.dataSet = new EnoPacket(responseData);
                        if (this.dataSet.isError()) {
                            showAlert("提示", this.dataSet.getErrorMessage(), "确定");
                            return;
                        }
                        // Marks the ofname column as multi-line, matching the two-line name and
                        // code cell that onItemSelected splits.
                        this.multiLineIndexes = new int[1];
                        this.multiLineIndexes[0] = this.dataSet.getColumnIndex("ofname");
                        refreshMfcList();
                        return;
                    case 1:
                        EnoPacket nokoPacket = new EnoPacket(responseData);
                        if (nokoPacket.isError()) {
                            showAlert("提示", nokoPacket.getErrorMessage(), "确定");
                            return;
                        } else {
                            this.availableMoneyText.setText(nokoPacket.getString("fundavl"));
                            return;
                        }
                    case 2:
                        // A lookup response holds several packets: [0] the fund row, [1] the
                        // available cash and [2] the risk check. Any error packet stops processing
                        // with an alert. Fewer than three packets throws, and the exception is
                        // caught below.
                        queryPackets = EnoPacket.parse(responseData);
                        for (EnoPacket checkPacket : queryPackets) {
                            if (checkPacket.isError()) {
                                showAlert("提示", checkPacket.getErrorMessage(), "确定");
                                return;
                            }
                        }
                        EnoPacket packet = queryPackets[0];
                        // taCode and errorCode are cleared first, so a missing fund or an empty
                        // risk packet does not keep the earlier fund's values.
                        this.taCode = null;
                        this.errorCode = 0;
                        // An empty fund packet leaves the name, worth and cash fields as they
                        // were.
                        if (packet.getRowCount() != 0) {
                            packet.moveTo(0);
                            this.fundNameText.setText(packet.getString("ofname"));
                            this.fundWorthText.setText(addLeadingZero(packet.getString("nav")));
                            this.taCode = packet.getString("tacode");
                            this.availableMoneyText.setText(queryPackets[1].getString("fundavl"));
                            // A risk packet with no row keeps errorCode at 0. A non-numeric
                            // errcode throws, is caught below, and also leaves 0.
                            if (!queryPackets[2].isAfterLast()) {
                                this.errorCode = Integer.parseInt(queryPackets[2].getString("errcode"));
                                return;
                            }
                            return;
                        }
                        return;
                    case 3:
                        EnoPacket resultPacket = new EnoPacket(responseData);
                        if (resultPacket.isError()) {
                            showAlert("提示", resultPacket.getErrorMessage(), "确定");
                            return;
                        }
                        // The contract number is column 0 of the first row, or empty when the
                        // result has no row.
                        String contractNo = "";
                        if (!resultPacket.isAfterLast()) {
                            contractNo = resultPacket.getString(0);
                        }
                        msg = "";
                        // A tradeType other than 'R' or 'S' leaves the message empty.
                        switch (this.tradeType) {
                            case 'R':
                                msg = "认购已提交,合同号为" + contractNo;
                                break;
                            case 'S':
                                msg = "申购已提交,合同号为" + contractNo;
                                break;
                        }
                        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(msg).setCancelable(true).setPositiveButton("确定", new EntrustResultConfirmListener(this)).show();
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
        // pageData must be a String[] with at least four entries, or the cast or an index throws
        // here.
        String[] urls = (String[]) pageData;
        this.queryKey = urls[0];
        this.fundListKey = urls[1];
        this.fundInfoKey = urls[2];
        this.orderKey = urls[3];
        if (urls.length > 4) {
            this.preselectedCode = urls[4];
        } else {
            this.preselectedCode = null;
        }
    }

    @Override
    public final void load() {
        String url = null;
        // The code is uppercased, and only the lookup and order URLs use it.
        String fundCode = this.fundCodeEdit.getText().toString().toUpperCase();
        switch (this.requestType) {
            case 0:
                url = this.queryKey + "&" + TradeConfig.commonParams;
                break;
            case 1:
                url = this.fundListKey + "&" + TradeConfig.commonParams;
                break;
            case 2:
                url = this.fundInfoKey + "&ofcode=" + fundCode + "&" + TradeConfig.commonParams;
                break;
            case 3:
                // The order carries the displayed name, the taCode from the last lookup and the
                // amount text as typed.
                url = this.orderKey + "&ofcode=" + fundCode + "&fundname=" + this.fundNameText.getText() + "&tacode=" + this.taCode + "&orderamt=" + this.buyAmountEdit.getText() + "&" + TradeConfig.commonParams;
                break;
        }
        // A requestType outside 0–3 leaves url null and sends nothing.
        if (url != null) {
            EnoRequest eq = new EnoRequest((Activity) getContext(), this.session);
            eq.setShowProgress(true);
            // The requestType passed here is the tag that comes back as the first argument of
            // onResponse.
            eq.send(this.requestType, url, this, (byte) 36, false);
        }
    }

    @Override
    protected final void onDataLoaded() {
        onShow();
        // Two requests go out back to back. Their responses are told apart by tag, not by this
        // field, which is already 1 when both return.
        this.requestType = 0;
        load();
        this.requestType = 1;
        load();
        // The preselected code is typed in just as a user would type it, so the code-field watcher
        // sees it too.
        if (this.preselectedCode != null) {
            String fundCode = getUrlParam(this.preselectedCode, "ofcode");
            if (fundCode != null && this.fundCodeEdit != null) {
                this.fundCodeEdit.setText(fundCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Checks the code first and then the amount; only the first missing field is reported.
        if (this.fundCodeEdit.getText().length() == 0) {
            showAlert("提示", "请输入基金代码", "确定");
        } else if (this.buyAmountEdit.getText().length() == 0) {
            showAlert("提示", "请输入" + this.tradeLabel + "金额", "确定");
        } else {
            hideKeyboard();
            CharSequence warnMsg = "操作类别:基金" + this.tradeLabel + "\n" + "基金代码:" + this.fundCodeEdit.getText() + "\n" + "基金名称:" + this.fundNameText.getText() + "\n" + this.tradeLabel + "金额:" + this.buyAmountEdit.getText();
            new AlertDialog.Builder(getContext()).setTitle("基金交易确认").setMessage(warnMsg).setCancelable(true).setPositiveButton("确定", new EntrustOrderConfirmListener(this)).setNegativeButton("取消", new EntrustOrderCancelListener(this)).show();
        }
    }

    @Override
    public final void onShow() {
        // Available cash, taCode and errorCode are not cleared here.
        this.fundCodeEdit.setText(null);
        this.fundNameText.setText(null);
        this.fundWorthText.setText(null);
        this.buyAmountEdit.setText(null);
    }
}
