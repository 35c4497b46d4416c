/*
 * Lists sub-account rights from a SubAccountCache as checkable rows and keeps the user's picks in
 * selectedItems. Rows with hasRight show as already opened with the checkbox disabled; other rows
 * show qryFlag as a tip when it is non-empty. Checking a row also adds the itemsBySecu entry under
 * its secuid, while unchecking removes the itemsByAccount entry under that secuid. After each
 * toggle the whole list is rebound and the listener receives the selection encoded as one string.
 */
package cn.com.ralvilix.trade.business.sti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.trade.agreement.SubAccountCache;
import cn.com.ralvilix.model.trade.agreement.SubAccountItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashSet;

public final class StiSelectAdapter extends RecyclerView.Adapter {
    InteractivePageHost dialogHelper;
    SubAccountCache queryResult;
    SelectionListener listener;
    /**
     * Membership follows SubAccountItem's equals and hashCode. HashSet iteration order is
     * unspecified, so the order of codes in the reported string can vary.
     */
    HashSet<SubAccountItem> selectedItems = new HashSet<>();;

    /**
     * Called after every toggle, with an empty string when nothing is selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(String selection);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;
        TextView tipView;
        TextView openedView;
        View dividerView;
        public ItemHolder(View view) {
            super(view);
            nameView = (TextView)view.findViewById(R.id.rightNameTv);
            checkBox = (CheckBox) view.findViewById(R.id.openCkb);
            tipView = (TextView)view.findViewById(R.id.tipTv);
            openedView = (TextView)view.findViewById(R.id.openedTv);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    public StiSelectAdapter(InteractivePageHost dialogHelper, SelectionListener listener) {
        this.dialogHelper = dialogHelper;
        this.listener = listener;
    }

    /**
     * Replaces the cache and redraws everything; selectedItems is left untouched, so picks made
     * before the new data stay in the set.
     */
    public final void setData(SubAccountCache data) {
        queryResult = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Returns zero until setData supplies a cache with a non-null item list, so an empty list
        // renders safely before data arrives.
        return queryResult != null && queryResult.items != null ? queryResult.items.size() : 0;
    }

    final SubAccountItem getItem(int position) {
        // Relies on getItemCount having checked queryResult and items for null, since positions
        // come only from bound rows.
        return queryResult.items.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sti_holderlist_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final SubAccountItem item = getItem(position);
        if (item != null) {
            itemHolder.nameView.setText(item.rightName);
            if (item.hasRight) {
                // 已开通，不允许操作
                itemHolder.openedView.setVisibility(View.VISIBLE);
                itemHolder.tipView.setVisibility(View.GONE);
                itemHolder.checkBox.setEnabled(false);
            } else {
                itemHolder.openedView.setVisibility(View.GONE);
                if (item.qryFlag != null && !item.qryFlag.isEmpty()) {
                    itemHolder.tipView.setVisibility(View.VISIBLE);
                    itemHolder.tipView.setText(item.qryFlag);
                } else {
                    itemHolder.tipView.setVisibility(View.GONE);
                }
                itemHolder.checkBox.setEnabled(true);
            }

            // The divider is hidden when the row's own secuid keys an entry in itemsByAccount,
            // which is the item that unchecking this row also removes.
            if (queryResult.itemsByAccount.get(item.secuid) != null) {
                itemHolder.dividerView.setVisibility(View.GONE);
            } else {
                itemHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // Checked state is always taken from selectedItems, because a recycled holder would
            // otherwise keep the previous row's checkbox state.
            itemHolder.checkBox.setChecked(selectedItems.contains(getItem(position)));

            // A tap on the row flips the checkbox by hand and then runs the same selection logic
            // as the checkbox listener below; rows whose checkbox is disabled ignore the tap.
            itemHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (itemHolder.checkBox.isEnabled()) {
                        itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                        SubAccountItem current = getItem(position);

                        // 勾选时一并加入的关联项，取消勾选时一并移除的关联项
                        SubAccountItem correlated = queryResult.itemsBySecu.get(current.secuid);
                        SubAccountItem correlatedByAccount = queryResult.itemsByAccount.get(current.secuid);

                        if (current != null) {
                            // The toast appears only when checking newly pulls in a correlated
                            // item that is not yet selected.
                            if (itemHolder.checkBox.isChecked() && correlated != null && !selectedItems.contains(correlated)) {
                                dialogHelper.showToastWithTitle(null, current.qryFlag, 0);
                            }
                            if (itemHolder.checkBox.isChecked()) {
                                selectedItems.add(current);
                                if (correlated != null) {
                                    selectedItems.add(correlated);
                                }
                            } else {
                                // Unchecking uses the other map, itemsByAccount, so the item
                                // removed alongside may differ from the one added by checking.
                                selectedItems.remove(current);
                                if (correlatedByAccount != null) {
                                    selectedItems.remove(correlatedByAccount);
                                }
                            }
                            // A full rebind lets the correlated rows' checkboxes show their new
                            // state too.
                            notifyDataSetChanged();
                        }

                        if (listener != null) {
                            // Output is the first iterated item's secuName, then "&addvalue=",
                            // then every secuCode joined by "|". For example, (A,001) then (B,002)
                            // builds "A&addvalue=001|002|", which is trimmed to
                            // "A&addvalue=001|002".
                            boolean first = true;
                            String addvalue = "";
                            for (SubAccountItem selectedItem : selectedItems) {
                                if (first) {
                                    addvalue += selectedItem.secuName + "&addvalue=";
                                    first = false;
                                }
                                addvalue += selectedItem.secuCode + "|";
                            }
                            // Drops the trailing "|". An empty selection stays "", so it never
                            // reaches substring.
                            if (addvalue.length() > 1) {
                                addvalue = addvalue.substring(0, addvalue.length() - 1);
                            }
                            listener.onSelectionChanged(addvalue);
                        }
                    }
                }
            });
            // A direct tap lets the CheckBox flip its own checked state before this listener runs,
            // so isChecked already holds the new value and the listener does not toggle it again.
            itemHolder.checkBox.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v_) {
                    SubAccountItem current = getItem(position);

                    // 勾选时一并加入的关联项，取消勾选时一并移除的关联项
                    SubAccountItem correlated = queryResult.itemsBySecu.get(current.secuid);
                    SubAccountItem correlatedByAccount = queryResult.itemsByAccount.get(current.secuid);

                    if (current != null) {
                        if (itemHolder.checkBox.isChecked() && correlated != null && !selectedItems.contains(correlated)) {
                            dialogHelper.showToastWithTitle(null, current.qryFlag, 0);
                        }
                        if (itemHolder.checkBox.isChecked()) {
                            selectedItems.add(current);
                            if (correlated != null) {
                                selectedItems.add(correlated);
                            }
                        } else {
                            selectedItems.remove(current);
                            if (correlatedByAccount != null) {
                                selectedItems.remove(correlatedByAccount);
                            }
                        }
                        notifyDataSetChanged();
                    }

                    if (listener != null) {
                        boolean first = true;
                        String addvalue = "";
                        for (SubAccountItem selectedItem : selectedItems) {
                            if (first) {
                                addvalue += selectedItem.secuName + "&addvalue=";
                                first = false;
                            }
                            addvalue += selectedItem.secuCode + "|";
                        }
                        if (addvalue.length() > 1) {
                            addvalue = addvalue.substring(0, addvalue.length() - 1);
                        }
                        listener.onSelectionChanged(addvalue);
                    }
                }
            });
        }
    }
}
