/*
 * Reuses the fixed-investment form to change an existing plan. A list of ColumnInfo passed under
 * "modify_data" pre-fills amount, order type, limit, period and debit day. The same list is read
 * again when building the request, to add the plan's serial number, name and apply date. The
 * account selector and link are hidden, the fund code is locked, and all three order types are
 * offered. The host activity is told through InvestmentModifyListener once the commit message is
 * confirmed.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.util.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FundFixedInvestmentModifyFragment extends FundFixedInvestmentFragment {
    public interface InvestmentModifyListener {
        void onSubmitFinished();
    }
    /**
     * Stays null when the argument is missing or not an ArrayList. The pre-fill and the extra
     * request fields are then skipped.
     */
    private ArrayList<ColumnInfo> modifyData;
    private InvestmentModifyListener modifyListener;
    /**
     * Lets the first resetFields call keep the limit that onViewCreated pre-filled.
     */
    private boolean dataInitialized = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            modifyListener = (InvestmentModifyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implements InvestmentModifyListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. The element type of the list is not checked by the
        // cast.
        final Serializable data = getArguments().getSerializable("modify_data");
        if (data != null && data instanceof ArrayList) {
            modifyData = (ArrayList<ColumnInfo>) data;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 修改定投时无开户选项
        fundAccountLayout.setVisibility(View.GONE);
        linkView.setVisibility(View.INVISIBLE);
        // 基金代码
        fundCodeEdit.setEnabled(false);
        // 按钮名称
        orderButton.setText(getString(R.string.openfund_fixedInvestment_modify));
        // 初始化已有委托
        if (modifyData == null) return;
        final HashMap<String, ColumnInfo> dataMap = ContractDataUtil.toColumnMap(modifyData);
        // 扣款总金额
        final String amount = ContractDataUtil.getColumnValue(dataMap, TradeField.ORDERAMT1);
        if (amount != null && amount.length() > 0) {
            amountEdit.setText(amount);
        }
        // 申购方式
        final String buyType = ContractDataUtil.getColumnValue(dataMap, TradeField.OVERKIND.key);
        if (buyType != null) {
            final String limit = ContractDataUtil.getColumnValue(dataMap, TradeField.OVERPARAMAMT);
            // "0" leaves the spinner at its default date-range position, and unknown codes change
            // nothing.
            switch (buyType) {
                case "0":
                    // 0 - 日期区间
                    break;
                case "1":
                    // 1 - 成功次数
                    orderTypeSpinner.setSelection(1);
                    limitEdit.setText(limit);
                    break;
                case "2":
                    // 2 - 成功金额
                    orderTypeSpinner.setSelection(2);
                    limitEdit.setText(limit);
                    break;
            }
        }
        // 委托期限
        final String dateType = ContractDataUtil.getColumnValue(dataMap, TradeField.ACTIONMODE.key);
        if (dateType != null) {
            switch (dateType) {
                case "0":
                    // 0 - 每月
                    updateDateItems(0);
                    break;
                case "3":
                    // 3 - 每周
                    periodTypeSpinner.setSelection(1);
                    updateDateItems(1);
                    break;
            }
        }
        // 扣款期限
        final String dateIndex = ContractDataUtil.getColumnValue(dataMap, "sendday");
        if (dateIndex != null) {
            // For example, sendday "3" selects index 2, while an unparsable value parses to 0,
            // becomes -1 and is skipped.
            final int index = NumberParser.parseInt(dateIndex, 0).intValue() - 1;
            if (index >= 0) {
                dateTypeSpinner.setSelection(index);
            }
        }
    }

    @Override
    protected final void initOrderTypeSpinner() {
        // The order of these labels must match orderTypeValues "0", "1" and "2".
        final ArrayAdapter<String> orderTypeAdapter =
                new ArrayAdapter<>(getContext(), R.layout.spinner_item,
                new String[]{"日期区间", "成功次数", "成功金额"});
        orderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        orderTypeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        final FundOrderRequest orderParam = super.getOrderParam();
        // The base request is extended with the plan identifiers taken from modifyData, and
        // fixedFlag is set.
        orderParam.fixedFlag = true;
        if (modifyData != null) {
            final HashMap<String, ColumnInfo> dataMap = ContractDataUtil.toColumnMap(modifyData);
            orderParam.sendSn = ContractDataUtil.getColumnValue(dataMap, TradeField.SENDSN); // 定投编号
            orderParam.fundName = ContractDataUtil.getColumnValue(dataMap, TradeField.ORDERSNO3);
            orderParam.orderDate = ContractDataUtil.getColumnValue(dataMap, TradeField.ORDERDATE); // 申请日期
        }
        return orderParam;
    }

    @Override
    protected final void resetFields() {
        startDate = getDefaultDate();
        startDateText.setText(dateFormat.format(startDate.getTime()));
        endDate = getDefaultDate();
        //默认参数延长3年
        endDate.add(Calendar.YEAR, 3);
        endDateText.setText(dateFormat.format(endDate.getTime()));
        if (dataInitialized) {
            limitEdit.clear();
        } else {
            dataInitialized = true;
        }
    }

    @Override
    public final void onOkClicked(int dialog) {
        super.onOkClicked(dialog);
        // Dialog 2 is the commit message from onSerialNo. Confirming it tells the host that the
        // modify finished.
        if (dialog == 2) {
            modifyListener.onSubmitFinished();
        }
    }

    @Override
    public final boolean isFixedAccountEnabled() {
        // No account row appears in the confirmation dialog, because the account selector is
        // hidden in this form.
        return false;
    }

    @Override
    protected final void clearAmount() {}
}
