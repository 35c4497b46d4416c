/*
 * Builds a settings list for choosing a default market and main holder. updateStocks splits
 * holders into the HGT and SGT lists, and the adapter turns them into a flat run of title, market,
 * gap, holder and no-holder rows. getItemDescriptor maps each position to a row, and its walk must
 * agree with the count from getItemCount. Toggling a market row sets selectedMarket, which expands
 * that market's holders and collapses the other on the rebind. The listener hears of market
 * toggles and holder clicks, and all list state lives in this adapter.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class PreferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the owning screen; onMarketToggled receives null when a market is switched off.
     */
    interface Listener {
        void onMarketToggled(StockMarketType stockMarketType);
        void onStockClicked(StockHolder stockHolder);
    }

    /**
     * A row with nothing to bind; onCreateViewHolder also uses it for the no-holder row of type 4.
     */
    static final class GapViewHolder extends RecyclerView.ViewHolder {

        private GapViewHolder(View view) {
            super(view);
        }
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        private TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
        }
    }

    final class MarketViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView marketNameText;
        TextView mainHolderText;
        ToggleButton prefToggle;
        StockMarketType market;

        private MarketViewHolder(View view) {
            super(view);
            marketNameText = (TextView)view.findViewById(R.id.marketName);
            mainHolderText = (TextView)view.findViewById(R.id.mainHolder);
            prefToggle = (ToggleButton)view.findViewById(R.id.prefMarketTB);
        }

        /**
         * Only one market can be selected at a time: checking sets it and unchecking clears it.
         * The full rebind then unchecks the other market's toggle and shows or hides holder rows,
         * and only after that is the listener told.
         */
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedMarket = market;
            } else {
                selectedMarket = null;
            }
            notifyDataSetChanged();
            listener.onMarketToggled(selectedMarket);
        }
    }

    final class HolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        StockHolder stock;
        TextView holderIdText;
        TextView setText;
        View divider;

        private HolderViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            holderIdText = (TextView)view.findViewById(R.id.holderId);
            setText = (TextView)view.findViewById(R.id.set);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // stock is null until the row has been bound, so a click before that is ignored.
            if (stock != null) {
                listener.onStockClicked(stock);
            }
        }
    }

    // type: 0 title, 1 gap, 2 market, 3 holder, 4 no holder
    static final class ItemDescriptor {
        /**
         * index is the position in the market's holder list and matters only for type 3; market is
         * null for title, gap and no-holder rows.
         */
        int type;
        StockMarketType market;
        int index;

        private ItemDescriptor(int vType, StockMarketType vMarket, int vIndex) {
            type = vType;
            market = vMarket;
            index = vIndex;
        }
    }

    /**
     * Holders of each market in their input order, refilled by updateStocks; holders whose market
     * matches neither are dropped.
     */
    ArrayList<StockHolder> hgtStocks;
    ArrayList<StockHolder> sgtStocks;
    /**
     * Null when no market is chosen; updateStocks leaves it unchanged when the lists are refilled.
     */
    StockMarketType selectedMarket;
    Listener listener;

    public PreferenceAdapter(PreferenceAdapter.Listener listener) {
        hgtStocks = new ArrayList<>();
        sgtStocks = new ArrayList<>();
        this.listener = listener;
    }

    public final void updateStocks(ArrayList<StockHolder> stocks) {
        hgtStocks.clear();
        sgtStocks.clear();
        for (StockHolder stockHolder : stocks) {
            if (StockMarketType.HGT.matchesCode(stockHolder.market)) {
                hgtStocks.add(stockHolder);
            } else if (StockMarketType.SGT.matchesCode(stockHolder.market)) {
                sgtStocks.add(stockHolder);
            }
        }
        // A full refresh is needed because both the row count and the position of every row depend
        // on the two lists.
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases must match the types produced by getItemDescriptor, which yields only 0 to 4,
        // so the null default is never reached.
        switch(viewType) {
            case 0: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_main_holder_title, parent, false);
                return new TitleViewHolder(view);
            }
            case 1: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_main_holder_gap, parent, false);
                return new GapViewHolder(view);
            }
            case 2: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hksc_pref_market_item, parent, false);
                return new MarketViewHolder(view);
            }
            case 3: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hksc_pref_holder_item, parent, false);
                return new HolderViewHolder(view);
            }
            case 4: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hksc_pref_no_holder_item, parent, false);
                return new GapViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public final int getItemCount() {
        // Counts the title plus the HGT market row, or just the title when there are no HGT
        // holders. Then it adds one SGT market row, a market's holders only when that market is
        // selected and has more than one, and one gap when both markets exist. Example: 3 HGT and
        // 2 SGT holders with SGT selected give 2 + 1 + 2 + 1 = 6 rows: title, HGT, gap, SGT and
        // two SGT holders.
        int total = 0;
        if (hgtStocks.size() > 0) {
            total += 2;
            if (StockMarketType.HGT == selectedMarket && hgtStocks.size() > 1) {
                total += hgtStocks.size();
            }
        } else {
            total++;
        }
        if (sgtStocks.size() > 0) {
            total++;
            if (StockMarketType.SGT == selectedMarket && sgtStocks.size() > 1) {
                total += sgtStocks.size();
            }
        }
        if (hgtStocks.size() > 0 && sgtStocks.size() > 0) {
            total++;
        }
        // A total of 1 means both lists are empty, and the extra row is the no-holder row that
        // getItemDescriptor returns at position 1.
        if (total == 1) {
            total++;
        }
        return total;
    }

    /**
     * Walks the same sections in the same order as getItemCount, subtracting each section from
     * index until the position falls inside one. Tracing position 4 of the example above: index 3,
     * past the HGT market to 2, past the gap to 1, past the SGT market to 0, so it is SGT holder
     * 0. Any layout change must be made here and in getItemCount together.
     */
    private ItemDescriptor getItemDescriptor(int position) {
        int index = position - 1;
        if (position == 0) {
            return new ItemDescriptor(0, null, 0);
        } else if (hgtStocks.size() > 0) {
            if (index == 0) {
                return new ItemDescriptor(2, StockMarketType.HGT, 0);
            }
            index--;
            // A market with a single holder never expands into holder rows, even when it is
            // selected.
            if (StockMarketType.HGT == selectedMarket && hgtStocks.size() > 1) {
                if (index < hgtStocks.size()) {
                    return new ItemDescriptor(3, StockMarketType.HGT, index);
                }
                index -= hgtStocks.size();
            }
            if (index == 0) {
                return new ItemDescriptor(1, null, 0);
            }
            index--;
        }
        if (sgtStocks.size() > 0) {
            if (index == 0) {
                return new ItemDescriptor(2, StockMarketType.SGT, 0);
            }
            index--;
            if (StockMarketType.SGT == selectedMarket && sgtStocks.size() > 1) {
                if (index < sgtStocks.size()) {
                    return new ItemDescriptor(3, StockMarketType.SGT, index);
                }
            }
        }
        // With positions below getItemCount, this is reached only at position 1 when both lists
        // are empty.
        return new ItemDescriptor(4, null, 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // A new descriptor is built on each call, so the view type and the binding both follow
        // from the position alone.
        final ItemDescriptor descriptor = getItemDescriptor(position);
        return descriptor.type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemDescriptor descriptor = getItemDescriptor(position);
        switch (descriptor.type) {
            case 0:
                ((TitleViewHolder)holder).titleText.setText("港股通买入默认市场股东");
                break;
            case 1:
                break;
            case 2:
                final MarketViewHolder marketViewHolder = (MarketViewHolder)holder;
                marketViewHolder.market = descriptor.market;
                marketViewHolder.marketNameText.setText(marketViewHolder.market.name);
                // The listener is removed first so that setChecked during binding does not call
                // onCheckedChanged, which would change selectedMarket and trigger another full
                // rebind.
                marketViewHolder.prefToggle.setOnCheckedChangeListener(null);
                marketViewHolder.prefToggle.setChecked((selectedMarket == marketViewHolder.market));
                marketViewHolder.prefToggle.setOnCheckedChangeListener(marketViewHolder);
                ArrayList<StockHolder> stocks = null;
                if (marketViewHolder.market == StockMarketType.HGT) {
                    stocks = hgtStocks;
                } else if (marketViewHolder.market == StockMarketType.SGT) {
                    stocks = sgtStocks;
                }
                // Cleared first because rows are recycled. It then shows the masked secuid of the
                // first holder in this market whose isDisabled() is true, and stays empty when
                // there is none.
                marketViewHolder.mainHolderText.setText("");
                if (stocks != null) {
                    for (StockHolder theStock: stocks) {
                        if (theStock.isDisabled()) {
                            marketViewHolder.mainHolderText.setText(TradeTextUtils.maskIfEnabled(theStock.secuid));
                            break;
                        }
                    }
                }
                break;
            case 3:
                final HolderViewHolder holderViewHolder = (HolderViewHolder)holder;
                if (descriptor.market == StockMarketType.HGT) {
                    holderViewHolder.stock = hgtStocks.get(descriptor.index);
                } else if (descriptor.market == StockMarketType.SGT) {
                    holderViewHolder.stock = sgtStocks.get(descriptor.index);
                }
                // The first holder row's divider spans the full width; later rows indent it by
                // holderIdText's left margin so it lines up with the holder text.
                if (descriptor.index == 0) {
                    ((ViewGroup.MarginLayoutParams) holderViewHolder.divider.getLayoutParams()).setMargins(0, 0, 0, 0);
                } else {
                    int margin = ((ViewGroup.MarginLayoutParams) holderViewHolder.holderIdText.getLayoutParams()).leftMargin;
                    ((ViewGroup.MarginLayoutParams) holderViewHolder.divider.getLayoutParams()).setMargins(margin, 0, 0, 0);
                }

                holderViewHolder.holderIdText.setText(TradeTextUtils.maskIfEnabled(holderViewHolder.stock.secuid));
                // A holder whose isDisabled() is true gets the fixed label in the secondary text
                // colour, and every other holder gets the label in the link colour. Both the text
                // and the colour are set on every bind because recycled rows keep their old
                // values.
                if (holderViewHolder.stock.isDisabled()) {
                    final int secondaryTextColor = ThemeUtils.getAttrColor(holderViewHolder.setText.getContext(), R.attr.global_text_color_secondary);
                    holderViewHolder.setText.setText("当前主股东");
                    holderViewHolder.setText.setTextColor(secondaryTextColor);
                } else {
                    final int linkTextColor = ThemeUtils.getAttrColor(holderViewHolder.setText.getContext(), R.attr.global_text_color_link);
                    holderViewHolder.setText.setText("设置");
                    holderViewHolder.setText.setTextColor(linkTextColor);
                }
                break;
            case 4:
                break;
            default:
                break;
        }
    }
}
