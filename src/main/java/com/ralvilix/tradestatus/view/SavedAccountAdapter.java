/*
 * Shows one row per AccountKey in the given array, with the account number passed through
 * TradeTextUtils.maskIfEnabled. Taps are reported through onAccountActionListener, a public field
 * the page may set after construction. The array and the listener are both read when a row is
 * bound or tapped. The caller can therefore swap either one, though a new array needs the adapter
 * notified before rows change.
 */
package com.ralvilix.tradestatus.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.TradeTextUtils;

/**
 * The accounts logged in before on this device, under the login page's account field: a tap picks
 * one, its delete button forgets it.
 */
public final class SavedAccountAdapter extends RecyclerView.Adapter<SavedAccountAdapter.Holder> {

    public interface OnAccountActionListener {
        void onAccountSelected(AccountKey account);

        void onAccountRemoved(AccountKey account);
    }

    /**
     * A null array gives zero rows rather than failing.
     */
    public AccountKey[] accounts;
    public OnAccountActionListener onAccountActionListener;

    public SavedAccountAdapter(AccountKey[] accounts) {
        this.accounts = accounts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tradestatus_savedaccount_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AccountKey account = accounts[position];
        // entries that did not parse stay null in the saved list
        holder.accountTv.setText(account == null ? "" : TradeTextUtils.maskIfEnabled(account.accountNo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry, shown as a blank row, ignores taps. So does any row while no
                // listener is set, so a tap before the page sets one does nothing instead of
                // failing.
                if (account != null && onAccountActionListener != null) {
                    onAccountActionListener.onAccountSelected(account);
                }
            }
        });
        // The delete button's own listener takes its taps, so removing an account does not also
        // select it through the row's listener.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account != null && onAccountActionListener != null) {
                    onAccountActionListener.onAccountRemoved(account);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read on each layout pass, so it always matches the array currently in the
        // field.
        return accounts == null ? 0 : accounts.length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView accountTv;
        final View deleteBtn;

        Holder(View itemView) {
            super(itemView);
            accountTv = itemView.findViewById(R.id.accountTv);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
        }
    }
}
