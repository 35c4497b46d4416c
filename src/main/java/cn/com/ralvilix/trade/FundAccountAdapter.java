/*
 * Binds one account's fund accounts as checkboxes, using fields that AccountListAdapter fills
 * before attaching it. A box is ticked when both its account key and its fund account id match the
 * active selection. On the buy side, boxes for fund accounts whose isRichAccount is true are
 * disabled. A tap on an enabled box reports the active selection and the tapped fund account
 * through the shared AccountListener.
 */
package cn.com.ralvilix.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class FundAccountAdapter extends RecyclerView.Adapter {
    /**
     * Package-private fields are assigned directly by AccountListAdapter. accountKey must be
     * non-null whenever currentAccountKey is, since binding calls accountKey.equals on it.
     */
    String currentAccountKey;
    String currentCustId;
    String accountKey;
    LoginType loginType;
    ArrayList<Account> fundAccounts;
    AccountListAdapter.AccountListener listener;
    String accountTypeName;
    private boolean isSell;

    public final static class FundAccountViewHolder extends RecyclerView.ViewHolder {
        CheckBox fundCheckBox;

        public FundAccountViewHolder(final View itemView) {
            super(itemView);
            fundCheckBox = itemView.findViewById(R.id.fundCb);
        }
    }

    public FundAccountAdapter(boolean sell) {
        isSell = sell;
    }

    @Override
    public final int getItemCount() {
        return fundAccounts == null ? 0 : fundAccounts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new FundAccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_account_list_fundacc_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FundAccountViewHolder fundAccountViewHolder = (FundAccountViewHolder) holder;
        final Account fundAccount = fundAccounts.get(position);
        if (fundAccount == null) {
            return;
        }
        fundAccountViewHolder.fundCheckBox.setText(fundAccount.getShownName());

        boolean checkFlag = false;
        if (currentAccountKey != null) {
            if (accountKey.equals(currentAccountKey)) {
                checkFlag = true;
            }
        }
        if (checkFlag) {
            // Unless both are empty, the fund account must equal the current one
            if ((currentCustId != null && !currentCustId.isEmpty()) || (fundAccount.fundAccount != null && !fundAccount.fundAccount.isEmpty())) {
                // E.g. current id "" with fund id null: both are empty, so the box stays ticked.
                // Current "123" with fund "456": unticked.
                if (currentCustId == null || fundAccount.fundAccount == null || !currentCustId.equals(fundAccount.fundAccount)) {
                    checkFlag = false;
                }
            }
        }

        boolean disEnabled = false;
        if (!isSell) {
            disEnabled = fundAccount.isRichAccount();
        }

        // Colour priority: ticked and enabled shows red, disabled shows the secondary colour even
        // when ticked, and everything else shows primary.
        if (checkFlag && !disEnabled) {
            fundAccountViewHolder.fundCheckBox.setTextColor(fundAccountViewHolder.itemView.getContext().getResources().getColor(R.color.red_c8));
        } else if (disEnabled) {
            fundAccountViewHolder.fundCheckBox.setTextColor(ThemeUtils.resolveColor(fundAccountViewHolder.itemView.getContext(), R.attr.global_text_color_secondary));
        } else {
            fundAccountViewHolder.fundCheckBox.setTextColor(ThemeUtils.resolveColor(fundAccountViewHolder.itemView.getContext(), R.attr.global_text_color_primary));
        }
        fundAccountViewHolder.fundCheckBox.setChecked(checkFlag);

        fundAccountViewHolder.fundCheckBox.setEnabled(!disEnabled);
        fundAccountViewHolder.fundCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enabled check keeps disabled boxes from reporting a selection.
                if (listener != null && fundAccountViewHolder.fundCheckBox.isEnabled()) {
                    listener.onAccountSelected(currentAccountKey, accountTypeName, currentCustId, accountKey, loginType, fundAccount.fundAccount, fundAccount.getKindLabel());
                }
            }
        });
    }
}
