/*
 * Shows the fund account in use for an AccountInfo and lets the user switch to another of its
 * funds through a wheel picker. bindAccount fills in the title and the default fund's name, finds
 * that fund's index in funds, and installs a click handler only when a select listener is given.
 * The picker returns through wheelListener, which updates the shown name, records the new index,
 * reports the switch as an event and passes the chosen Account to the listener.
 * getSelectedFundAccount reads the same index, falling back to the default fund.
 */
package cn.com.ralvilix.trade.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;

public class FundAccountSelectLayout extends LinearLayout {
    private TextView titleView;
    private TextView fundAccountView;

    /**
     * Set by bindAccount and read by the click handler, wheelListener and getSelectedFundAccount.
     */
    AccountInfo accountInfo;
    private OnAccountSelectListener selectListener;
    /**
     * -1 means no match. bindAccount resets this to -1 when it looks up the default fund and writes
     * the index on a match. While it is -1, getSelectedFundAccount falls back to defaultFund.
     */
    int selectedIndex = -1;

    public FundAccountSelectLayout(Context context) {
        super(context);
        initView(context);
    }

    public FundAccountSelectLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FundAccountSelectLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(getLayout(), this);
        titleView = findViewById(R.id.titleTv);
        fundAccountView = findViewById(R.id.fundAccountTv);
    }

    /**
     * Subclasses can supply another layout, but it still has to contain the titleTv and
     * fundAccountTv ids that initView looks up.
     */
    protected int getLayout() {
        return R.layout.widget_fundaccountselect_layout;
    }

    /**
     * 绑定AccountInfo
     */
    public final void bindAccount(final AccountInfo accountInfo, String title, OnAccountSelectListener listener) {
        this.accountInfo = accountInfo;
        this.selectListener = listener;
        // The listener and account are stored before this check, so even a hidden layout keeps
        // them.
        if (accountInfo == null || !accountInfo.hasAvailableFund()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        titleView.setText(title);
        fundAccountView.setText(TradeTextUtils.formatDisplayName(this.accountInfo.defaultFund));

        int index = 0;
        // Matching is by the fundAccount string; null entries or a null defaultFund leave the
        // index at -1.
        selectedIndex = -1;
        for (Account f : this.accountInfo.funds) {
            if (f != null
                    && f.fundAccount != null
                    && this.accountInfo.defaultFund != null
                    && f.fundAccount.equals(this.accountInfo.defaultFund.fundAccount)) {
                selectedIndex = index;
                break;
            }
            index++;
        }
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables draws the drawable at its own bounds, so without this line the
        // arrow has zero size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),  arrowDrawable.getMinimumHeight());
        if (listener != null) {
            fundAccountView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // Reads the field at click time, so a later bindAccount with other funds shows
                    // the new list.
                    if (FundAccountSelectLayout.this.accountInfo == null
                            || FundAccountSelectLayout.this.accountInfo.funds == null) {
                        return;
                    }
                    String[] names = new String[FundAccountSelectLayout.this.accountInfo.funds.size()];
                    int namei = 0;
                    for (Account f : FundAccountSelectLayout.this.accountInfo.funds) {
                        names[namei] = TradeTextUtils.formatDisplayName(f);
                        namei++;
                    }
                    // selectedIndex preselects the current fund in the wheel; names line up with
                    // funds by position, which is what lets the picked position index funds in
                    // wheelListener.
                    WheelPickerDialog.show((Activity)getContext(), "选择其他账户", names, selectedIndex, wheelListener);
                }
            });
            fundAccountView.setCompoundDrawables(null, null, arrowDrawable, null);
        } else {
            fundAccountView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 拨轮事件监听
     */
    WheelPicker.OnItemSelectedListener<String> wheelListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(int position, Object item) {
            String v = (String) item;
            // The label changes on every pick. The recorded index and the listener call below
            // update only when both selectedIndex and position are valid indexes into funds and a
            // listener and both accounts are present.
            fundAccountView.setText(v);
            if (accountInfo != null) {
                ArrayList<Account> fundAccounts = accountInfo.funds;
                if (fundAccounts != null) {
                    if (fundAccounts.size() > position && position >= 0
                            && fundAccounts.size() > selectedIndex &&
                            selectedIndex >= 0) {
                        Account up = fundAccounts.get(selectedIndex);
                        Account to = fundAccounts.get(position);
                        if (selectListener != null && up != null && to != null) {
                            // Updated before the report and the callback, so a listener calling
                            // getSelectedFundAccount already gets the new fund.
                            selectedIndex = position;
                            // The event payload pairs the old and new account type and number
                            // under the same customer id.
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("entryName", "理财下单");
                            paramMap.put("changeType", "临时切换");
                            paramMap.put("oldCustNo", accountInfo.custId);
                            paramMap.put("oldAccountType", up.getKindLabel());
                            paramMap.put("oldAccountNo", up.fundAccount);
                            paramMap.put("newCustNo", accountInfo.custId);
                            paramMap.put("newAccountType", to.getKindLabel());
                            paramMap.put("newAccountNo", to.fundAccount);
                            UacReportKt.reportEvent("onAccountChange", paramMap);

                            selectListener.onSelected(fundAccounts.get(position));
                        }
                    }

                }
            }
        }
    };

    /**
     * Dereferences accountInfo, so it relies on a prior bindAccount with a non-null account.
     */
    public Account getSelectedFundAccount() {
        if (selectedIndex >= 0) {
            return accountInfo.funds.get(selectedIndex);
        }
        return accountInfo.defaultFund;
    }

    /** 资金账户选择 */
    public interface OnAccountSelectListener {
        void onSelected(Account account);
    }
}
