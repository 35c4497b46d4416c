/*
 * Backs a list of credit contracts. Each row shows summary fields from one EnumMap, a check box
 * for selection, and an expandable nested RecyclerView of detail columns. Selection and expansion
 * live in the selected and expanded arrays, indexed by position, not in the views. Because of
 * that, getView restores both states whenever a recycled row is rebound. contracts, selected and
 * expanded are not allocated in this class, and getView indexes both arrays by position. They must
 * therefore hold at least getCount() entries before the list is drawn. Each selection change
 * reports the total number of checked rows to the ContractListener, and each expand toggle reports
 * its position.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.MarginType;
import cn.com.ralvilix.util.MarketMarkHelper;

import java.util.EnumMap;
import java.util.List;

public final class TradeContractAdapter extends BaseAdapter {
    /**
     * Delegates to getContract, so a position past the end or a missing list yields null.
     */
    @Override
    public final Object getItem(int position) {
        return getContract(position);
    }

    /**
     * Receives the count of checked rows after each selection change, and the position of each row
     * whose expansion flips.
     */
    public interface ContractListener {
        void onSelectedCountChanged(int selectedCount);
        void onExpandChanged(int position);
    }

    /**
     * Holds one row's views plus the position it currently shows. The click listeners read
     * position when clicked, so they always act on the contract a recycled row is bound to at that
     * moment.
     */
    final class ContractViewHolder implements CompoundButton.OnCheckedChangeListener {
        /**
         * Overwritten by getView on every bind.
         */
        int position;
        private View topView;
        private View middleView;
        ImageView marketIcon;
        TextView nameView;
        TextView buyFlagView;
        TextView codeView;
        TextView dateView;
        TextView endDateView;
        TextView fundRemainView;
        TextView feeView;
        RecyclerView detailList;
        View divider;
        CheckBox selectBox;
        ImageView arrowIcon;

        // Set while a click updates the check box, so onCheckedChanged ignores that change
        private boolean ignoreCheckChange = false;

        /**
         * Field initializers for selectListener and toggleListener run before this body, so both
         * are non-null here. The top area toggles selection, while the middle area and the arrow
         * toggle expansion.
         */
        public ContractViewHolder(View view) {
            topView = view.findViewById(R.id.topView);
            topView.setOnClickListener(selectListener);
            middleView = view.findViewById(R.id.middleView);
            middleView.setOnClickListener(toggleListener);

            marketIcon = (ImageView) view.findViewById(R.id.hs);
            nameView = (TextView) view.findViewById(R.id.stockName);
            buyFlagView = (TextView) view.findViewById(R.id.buyFlag);
            codeView = (TextView) view.findViewById(R.id.stockCode);
            dateView = (TextView) view.findViewById(R.id.time);
            endDateView = (TextView) view.findViewById(R.id.fzjzri);
            fundRemainView = (TextView) view.findViewById(R.id.yhrzje);
            feeView = (TextView) view.findViewById(R.id.rzrqfy);
            detailList = (RecyclerView) view.findViewById(R.id.rclView);
            // toggleListener is handed to the nested adapter too. Every row shares the same
            // columns array, so each detail list shows the same six fields.
            detailList.setAdapter(new ContractAdapter(toggleListener, columns));
            detailList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            divider = view.findViewById(R.id.divider);
            selectBox = (CheckBox) view.findViewById(R.id.select);
            selectBox.setOnCheckedChangeListener(this);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow);
            arrowIcon.setOnClickListener(toggleListener);
            arrowIcon.setOnClickListener(toggleListener);
        }

        /**
         * Leaves the text unchanged when the map or the view is null, and shows "--" when the
         * field is absent.
         */
        void bindText(TextView textView, EnumMap<TradeField, Object> map, TradeField tradeField) {
            if (map == null) {
                return;
            }

            if (textView == null) {
                return;
            }

            Object value = map.get(tradeField);
            if (value == null) {
                textView.setText("--");
                return;
            }
            textView.setText(value.toString());
        }

        /**
         * Flips selected[position] and mirrors it on the check box. ignoreCheckChange is raised
         * around setChecked so onCheckedChanged does not store and report the same change a second
         * time.
         */
        private View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean selected = !TradeContractAdapter.this.selected[position];
                ignoreCheckChange = true;
                if (selected) {
                    selectBox.setChecked(true);
                }
                else {
                    selectBox.setChecked(false);
                }
                ignoreCheckChange = false;
                // The array is written after setChecked, so the count below sees the new value.
                TradeContractAdapter.this.selected[position] = selected;

                if (listener != null) {
                    // Counts by scanning the whole array: for example, {true, false, true} reports
                    // 2.
                    int count = 0;
                    for (int i = 0; i < TradeContractAdapter.this.selected.length; i++) {
                        if (TradeContractAdapter.this.selected[i]) {
                            count++;
                        }
                    }
                    listener.onSelectedCountChanged(count);
                }
            }
        };

        /**
         * Flips expanded[position] and shows or hides the detail list and divider together, with
         * the arrow pointing up when open and down when closed.
         */
        private View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean expand = !expanded[position];
                if (expand) {
                    detailList.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.arrow_up);
                }
                else {
                    detailList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.arrow_down);
                }
                // Storing the flag lets getView redraw the same state when this row is recycled or
                // rebound.
                expanded[position] = expand;

                listener.onExpandChanged(position);
            }
        };

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean check) {
            if (ignoreCheckChange) {
                return;
            }

            selected[position] = check;

            if (listener != null) {
                int count = 0;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        count++;
                    }
                }
                listener.onSelectedCountChanged(count);
            }
        }
    }

    /**
     * Per-row expansion flags, indexed like contracts.
     */
    boolean[] expanded;

    /**
     * Per-row selection flags, indexed like contracts; the source of truth for the check boxes.
     */
    boolean[] selected;

    ContractListener listener;
    /**
     * Fields shown in each row's nested detail list, in this order.
     */
    private final TradeField[] columns = {TradeField.OF_SNO, TradeField.MATCHQTY,
            TradeField.MATCHAMT, TradeField.CLEARAMT, TradeField.LASTDATE, TradeField.TOTALOTHERFEE};

    /**
     * Rows to display, each a map of field to value.
     */
    List<EnumMap<TradeField, Object>> contracts;

    public TradeContractAdapter(ContractListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return contracts == null ? 0 : contracts.size();
    }

    private EnumMap<TradeField, Object> getContract(int i) {
        // Returns null both when no list is set and when i is at or past its size.
        return contracts == null ? null: (i >= contracts.size() ? null : contracts.get(i));
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A holder is created and stored in the tag only when a view is inflated; recycled views
        // reuse the holder found in their tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.trade_contract_item,
                            viewGroup, false);
            ContractViewHolder holder = new ContractViewHolder(view);
            view.setTag(holder);
        }

        ContractViewHolder holder = (ContractViewHolder) view.getTag();
        EnumMap<TradeField, Object> contract = getContract(position);
        boolean expand = expanded[position];
        boolean select = selected[position];

        // Set before setChecked below, so any onCheckedChanged it triggers writes to this row's
        // slot.
        holder.position = position;

        holder.bindText(holder.nameView, contract, TradeField.NAME);
        holder.bindText(holder.codeView, contract, TradeField.CODE);
        holder.bindText(holder.dateView, contract, TradeField.ORDERDATE);
        holder.bindText(holder.endDateView, contract, TradeField.ENDDATE1);
        holder.bindText(holder.fundRemainView, contract, TradeField.FUNDREMAIN);
        holder.bindText(holder.feeView, contract, TradeField.FEE1);

        // Expansion is reapplied from the array because a recycled view may still show another
        // row's state.
        if (expand) {
            holder.detailList.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.arrow_up);
        }
        else {
            holder.detailList.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.arrow_down);
        }
        // The nested adapter is pointed at this row's map and refreshed, so its columns read from
        // the current contract.
        ContractAdapter adapter = (ContractAdapter) holder.detailList.getAdapter();
        adapter.values = contract;
        adapter.notifyDataSetChanged();

        if (select) {
            holder.selectBox.setChecked(true);
        }
        else {
            holder.selectBox.setChecked(false);
        }

        Object creditDirectDesc = contract.get(TradeField.CREDIT_DIRECT_DESC);
        if (creditDirectDesc == null) {
            holder.buyFlagView.setText("--");
        }
        else {
            holder.buyFlagView.setText(" " + creditDirectDesc.toString());
        }
        // The direction code picks the left icon through MarginType.fromShortCode. With no code,
        // the icon is left as it was.
        Object creditDirect = contract.get(TradeField.CREDIT_DIRECT);
        if (creditDirect != null) {
            MarginType marginType = MarginType.fromShortCode(creditDirect.toString());
            holder.buyFlagView.setCompoundDrawablesWithIntrinsicBounds(marginType.iconRes, 0, 0, 0);
        }

        // A missing market clears the icon, so a recycled row does not keep another row's mark.
        Object market = contract.get(TradeField.MARKET);
        if (market != null) {
            MarketMarkHelper.applyMarketMark(holder.marketIcon, market.toString());
        }
        else {
            holder.marketIcon.setImageDrawable(null);
        }

        return view;
    }
}
