/*
 * Shows an asset summary card, a header row and one row per stock position in a RecyclerView, and
 * turns taps into PositionListener calls. Adapter positions 0 and 1 are the fixed card and header,
 * so a position n of 2 or more shows positions.get(n - 2). The owner fills positions and summary.
 * Tapping a row's bar selects that row and shows its button bar, and the buy, sell, cost and quote
 * buttons then act on the item held in selectedItem. The selection is kept across rebinding by
 * matching each bound item against selectedItem, and selectedHolder follows whichever holder
 * currently shows it.
 */
package cn.com.ralvilix.trade.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.PositionAdapter;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;
import java.util.EnumMap;

public final class AssetsPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_CASH_ASSETS = 1;
    private static final int VIEW_TYPE_HEADER = 2;

    public interface PositionListener {
        void onFundDetailClick();

        void onBuy(StockPosition position);

        void onSell(StockPosition position);

        void onQuote(StockPosition position);

        void onPositionSelected(int position);

        void onModifyCost(StockPosition position);
    }

    final PositionListener listener;
    float rowHeight;

    /**
     * Both fields are read on every bind and are never assigned in this adapter. Nothing here
     * notifies RecyclerView, so a change shows only after the owner calls one of the notify
     * methods. A null positions list leaves just the two fixed rows.
     */
    ArrayList<StockPosition> positions;
    EnumMap<TradeField, Object> summary;

    public AssetsPositionAdapter(PositionListener listener) {
        this.listener = listener;
    }

    private final View.OnClickListener fundDetailClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            listener.onFundDetailClick();
        }
    };

    private final View.OnClickListener positionClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Any previously selected row loses its buttons first. Tapping the same row again then
            // clears the selection, while tapping another row selects it. The tag is the holder
            // itself, set in the PositionViewHolder constructor.
            if (selectedHolder != null) {
                selectedHolder.setButtonsVisible(false);
            }

            if (selectedHolder == v.getTag()) {
                selectedHolder = null;
                selectedItem = null;
            } else {
                selectedHolder = (PositionViewHolder) v.getTag();
                selectedHolder.setButtonsVisible(true);
                selectedItem = selectedHolder.item;

                // The layout position counts the card and the header, so the first stock row
                // reports 2, not 0.
                int pos = selectedHolder.getLayoutPosition();
                listener.onPositionSelected(pos);
            }
        }
    };

    /**
     * selectedItem survives rebinding. selectedHolder is only the holder that currently shows that
     * item, and it is released when that holder is recycled for another item.
     */
    StockPosition selectedItem;
    PositionViewHolder selectedHolder;

    private final View.OnClickListener buyClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The action handlers do nothing while no row is selected.
            if (selectedItem != null) {
                listener.onBuy(selectedItem);
            }
        }
    };

    private final View.OnClickListener sellClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (selectedItem != null) {
                listener.onSell(selectedItem);
            }
        }
    };

    private final View.OnClickListener modifyCostClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (selectedItem != null) {
                listener.onModifyCost(selectedItem);
            }
        }
    };

    private final View.OnClickListener quoteClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (selectedItem != null) {
                listener.onQuote(selectedItem);
            }
        }
    };

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CASH_ASSETS: {
                final MyAssetsBriefView view = new MyAssetsBriefView(parent.getContext());
                view.setOnClickFundDetailListener(fundDetailClick);
                return new BriefViewHolder(view);
            }
            case VIEW_TYPE_HEADER: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assets_position_header, parent, false);
                return new HeaderViewHolder(itemView);
            }
            default: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assets_position_item, parent, false);
                PositionViewHolder holder = new PositionViewHolder(itemView);
                holder.positionBar.setOnClickListener(positionClick);

                // Without a listener the action buttons get no click handlers.
                if (listener != null) {
                    holder.buyView.setOnClickListener(buyClick);
                    holder.sellView.setOnClickListener(sellClick);
                    holder.modifyCostView.setOnClickListener(modifyCostClick);
                    holder.quoteView.setOnClickListener(quoteClick);
                }

                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BriefViewHolder) {
            // With no summary yet, the card keeps whatever it showed before.
            if (summary != null) {
                MyAssetsBriefView view = (MyAssetsBriefView) ((BriefViewHolder) holder).itemView;
                view.bindAssetValue(summary, TradeField.MARKETVALUE, view.totalAssetsView); //总资产
                view.bindAssetValue(summary, TradeField.STKVALUE, view.marketValueView); //证券市值
                view.bindAssetValue(summary, TradeField.PROINCOME, view.profitView); //浮动盈亏
                view.bindAssetValue(summary, TradeField.FUND_AVL, view.availableCashView); //可用资金
                view.bindAssetValue(summary, TradeField.MAXDRAW, view.availableFundsView); //可取资金

                Object moneyTypeObj = (summary == null) ? null : summary.get(TradeField.YZTRANS_MONEYTYPE);
                // The currency name is added only when the id maps to a known Currency. An unknown
                // id leaves the label text unchanged, and a missing id resets it to the plain
                // label.
                if (moneyTypeObj != null) {
                    Currency moneyType = Currency.fromId(moneyTypeObj.toString());
                    if (moneyType != null) {
                        view.totalAssetsLabel.setText("场内资产（" + moneyType.name + "）");
                    }
                } else {
                    view.totalAssetsLabel.setText("场内资产");
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            // NOP
        } else {
            StockPosition item = null;

            Object posObj = null;
            // For example, position 2 gives index 0, the first position. An index past the end of
            // the list, or a null list, binds a null item.
            int index = position - 2; //account brief and header view
            if ((positions != null) && (2 <= position) && (index < positions.size())) {
                item = positions.get(index);
                posObj = item;
            }

            PositionViewHolder viewHolder = (PositionViewHolder) holder;
            viewHolder.bindItem(item);
            // Matching is by reference, so the buttons come back only when the list still holds
            // the same StockPosition object. A reloaded list with new objects shows every row
            // without buttons.
            if (posObj == selectedItem) {
                selectedHolder = viewHolder;
                selectedHolder.setButtonsVisible(true);
            } else {
                // A recycled holder that was selected and now shows another item is released, so
                // later taps don't hide buttons on an unrelated row.
                if (selectedHolder == viewHolder) {
                    selectedHolder = null;
                }
                viewHolder.setButtonsVisible(false);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Two fixed rows come before the positions; for example, three positions give five items.
        return (positions == null) ? 2 : (2 + positions.size());
    }

    @Override
    public final int getItemViewType(int position) {
        switch (position) {
            case 0:
                return VIEW_TYPE_CASH_ASSETS;

            case 1:
                return VIEW_TYPE_HEADER;

            // Type 0 falls to the default branch of onCreateViewHolder, which builds a
            // PositionViewHolder.
            default:
                return 0;
        }
    }

    public static final class PositionViewHolder extends PositionAdapter.PositionViewHolder {
        final ViewGroup positionBar, buttonBar;
        final TextView buyView, sellView;
        final TextView modifyCostView, quoteView;

        StockPosition item;

        public PositionViewHolder(View itemView) {
            super(itemView);

            positionBar = itemView.findViewById(R.id.positionBar);
            buttonBar = itemView.findViewById(R.id.buttonBar);

            buyView = itemView.findViewById(R.id.buy);
            sellView = itemView.findViewById(R.id.sell);
            modifyCostView = itemView.findViewById(R.id.modifyCost);
            quoteView = itemView.findViewById(R.id.hq);

            // The tag lets positionClick find this holder from the clicked view.
            positionBar.setTag(this);
        }

        public final void bindItem(StockPosition item) {
            super.bind(item);

            this.item = item;
            // Buy and sell appear only for main, connect and third board items. INVISIBLE keeps
            // their space, so the other buttons don't shift. A null item leaves the visibility
            // from the previous binding.
            if (item != null) {
                if (item.isMainBoard() || item.isConnectBoard() || item.isThirdBoard()) {
                    buyView.setVisibility(View.VISIBLE);
                    sellView.setVisibility(View.VISIBLE);
                } else {
                    buyView.setVisibility(View.INVISIBLE);
                    sellView.setVisibility(View.INVISIBLE);
                }
            }
        }

        public final void setButtonsVisible(boolean value) {
            if (value) {
                // GONE takes the bar out of the layout, so an unselected row shrinks to its
                // position bar.
                buttonBar.setVisibility(View.VISIBLE);
            } else {
                buttonBar.setVisibility(View.GONE);
            }
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        //no custom items

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class BriefViewHolder extends RecyclerView.ViewHolder {
        //no custom items
        public BriefViewHolder(View itemView) {
            super(itemView);
        }
    }
}
