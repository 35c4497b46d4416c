/*
 * Flattens two lists, deal records and portfolio items, into one RecyclerView list with a title
 * row before each list that is not empty. Which row sits at which index is worked out from the
 * list sizes alone, in getItemCount, getItemViewType and getItem, so the three must agree. When
 * deal records exist, row 0 is their title, rows 1..n are the records, row n+1 is the portfolio
 * title and the rest are portfolio items; with no records, row 0 is the portfolio title. The
 * owning code sets the two list fields directly and must then call notifyDataSetChanged. Taps on
 * data rows pass the row's id to the OnPortfolioClickListener.
 */
package cn.com.ralvilix.talent.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.consult.PortfolioItem;
import cn.com.ralvilix.talent.portfolio.BsFlagUtil;
import cn.com.ralvilix.talent.portfolio.StatusUtil;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class StockPortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the title row at index 0 when deal records exist; it uses the title layout, not
     * a data row.
     */
    private static final int TYPE_TRANSFER = 0;//当日委托
    /**
     * View type of a DealRecord row, bound through TransferViewHolder.
     */
    private static final int TYPE_POSITION = 2;
    private static final int TYPE_TITLE = 3;//标题
    /**
     * View type of a PortfolioItem row, bound through PositionViewHolder.
     */
    private static final int TYPE_COMBINE = 4;
    /**
     * A null or empty list leaves out both the records section and its title row.
     */
    ArrayList<DealRecord> positions;
    /**
     * A null or empty list leaves out both the portfolio section and its title row.
     */
    ArrayList<PortfolioItem> combinations;
    /**
     * May be null; taps on rows then do nothing.
     */
    OnPortfolioClickListener listener;

    public StockPortfolioAdapter(OnPortfolioClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public final int getItemCount() {
        // Each list that is not empty adds its size plus one title row; e.g. 2 records and 3
        // portfolio items give 3 + 4 = 7 rows, and two empty lists give 0.
        int count = 0;
        if (positions != null && positions.size() > 0) {
            count += positions.size() + 1;//positions的title
        }
        if (combinations != null && combinations.size() > 0) {
            count += combinations.size() + 1;//combinations的title
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 records and 3 items: index 0 gives TYPE_TRANSFER, 1 and 2 give TYPE_POSITION, 3
        // gives TYPE_TITLE and 4 to 6 give TYPE_COMBINE; with no records, index 0 is the portfolio
        // title and every later index falls through to TYPE_COMBINE.
        if (position == 0) {//当日委托、持股组合title
            return (positions != null && positions.size() > 0) ? TYPE_TRANSFER : TYPE_TITLE;
        } else {
            int positionSize = (positions == null) ? 0 : positions.size();
            if (positionSize > 0) {
                if (position <= positionSize) {//position title下面的item
                    return TYPE_POSITION;
                } else if (position == 1 + positionSize) {//combinations title
                    return TYPE_TITLE;
                }
            }
            return TYPE_COMBINE;
        }
    }

    /**
     * Maps an adapter index to its list element and returns null for the title rows when records
     * exist; with 2 records, index 4 gives combinations.get(4 - 2 - 2), the first item, and with
     * no records, index 1 gives combinations.get(0). Only data rows are looked up here, so index 0
     * is never passed in.
     */
    private Object getItem(int position) {
        int positionSize = (positions == null) ? 0 : positions.size();
        if (positionSize > 0) {
            if (position > 0 && position <= positionSize) {//positions item
                return positions.get(position - 1);
            } else if (position > positionSize + 1) {//combinations Item
                return combinations.get(position - positionSize - 2);
            }
            return null;//title rows
        } else {//combinations Item
            return combinations.get(position - 1);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_TRANSFER and TYPE_TITLE inflate the same title layout and differ only in the text
        // and divider set in onBindViewHolder.
        switch (viewType) {
            case TYPE_TRANSFER:
                View transLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockpfo_listtitle, parent, false);
                return new TitleViewHolder(transLayout);
            case TYPE_POSITION:
                View transferLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockpfo_transfer_listitem, parent, false);
                return new TransferViewHolder(transferLayout);
            case TYPE_TITLE:
                View titleLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockpfo_listtitle, parent, false);
                return new TitleViewHolder(titleLayout);
            case TYPE_COMBINE:
                View positionLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockpfo_position_listitem, parent, false);
                return new PositionViewHolder(positionLayout);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch; for title rows the view type is recomputed from the
        // index to tell the two titles apart.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder localHolder = (TitleViewHolder) holder;
            if (getItemViewType(position) == TYPE_TRANSFER) {
                TitleViewHolder.bindTitles(localHolder, "当日委托", "");
                // The records title is always at index 0, so its divider bar stays hidden.
                localHolder.dividerBar.setVisibility(View.GONE);
            } else if (getItemViewType(position) == TYPE_TITLE) {
                // The right-hand text counts portfolio items, e.g. 3 items give "3个组合持有".
                TitleViewHolder.bindTitles(localHolder, "持股组合",
                        (combinations == null ? 0 : combinations.size()) + "个组合持有");
                // The portfolio title is at index 0 only when there are no records; otherwise the
                // divider is shown to separate it from the records above.
                if (position == 0) {
                    localHolder.dividerBar.setVisibility(View.GONE);
                } else {
                    localHolder.dividerBar.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof TransferViewHolder) {
            // The record is captured as final, so the click handler reports the id of the row
            // bound here; rebinding a recycled view replaces the listener.
            final DealRecord record = (DealRecord) getItem(position);
            TransferViewHolder transHolder = (TransferViewHolder) holder;
            transHolder.nameTv.setText(record.name);
            BsFlagUtil.bindBsFlag(transHolder.bsFlagTv, record.action);
            transHolder.timeTv.setText(record.date);
            transHolder.priceTv.setText(record.price);
            transHolder.numTv.setText(record.quantity);
            transHolder.statusTv.setText(StatusUtil.statusText(record.status));
            transHolder.reasonTv.setText("理由：" + record.reason);
            transHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The listener field is read at click time, not at bind time.
                    if (listener != null) {
                        listener.onStockClick(record.id);
                    }
                }
            });
        } else if (holder instanceof PositionViewHolder) {
            final PortfolioItem item = (PortfolioItem) getItem(position);
            PositionViewHolder posHolder = (PositionViewHolder) holder;
            posHolder.nameTv.setText(item.name);
            ImageViewExtensionsKt.setImageUrl(posHolder.headImage, item.photo, R.drawable.default_head);
            posHolder.consultantTv.setText(item.userName);
            // Null profit shows empty text; otherwise a percent sign is appended, e.g. 5.2 becomes
            // "5.2%", and the text colour is then set from the value's sign.
            posHolder.yieldTv.setText((item.profit == null) ? "" : item.profit + "%");
            QuoteFormatter.setColorBySign(posHolder.yieldTv, item.profit);
            posHolder.costTv.setText(item.soldCount);
            // Same rule as profit: null gives empty text, otherwise the value with "%" appended.
            posHolder.percentTv.setText((item.position == null) ? "" : (item.position + "%"));
            posHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onStockClick(item.id);
                    }
                }
            });
        }
    }

    /**
     * Holds the views of a PortfolioItem row, looked up once when the row is created so that
     * binding does not search the view tree again.
     */
    static final class PositionViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        CircleImageView headImage;
        TextView consultantTv, yieldTv, costTv, percentTv;

        PositionViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.portfolioNameTv);
            headImage = itemView.findViewById(R.id.head);
            consultantTv = itemView.findViewById(R.id.consultantNameTv);
            yieldTv = itemView.findViewById(R.id.totalYieldTv);
            percentTv = itemView.findViewById(R.id.positionPercentTv);
            costTv = itemView.findViewById(R.id.costPriceTv);
        }
    }

    /**
     * Holds the views of a DealRecord row, looked up once when the row is created.
     */
    static final class TransferViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, bsFlagTv, timeTv, priceTv, numTv, reasonTv, statusTv;

        TransferViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.portfolioNameTv);
            bsFlagTv = itemView.findViewById(R.id.bsFlagTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            priceTv = itemView.findViewById(R.id.priceTv);
            numTv = itemView.findViewById(R.id.numTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            reasonTv = itemView.findViewById(R.id.reasonTv);
        }
    }

    /**
     * Serves both title rows; bindTitles sets the left and right texts, and the adapter toggles
     * dividerBar.
     */
    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        View dividerBar;
        private TextView titleTv, rightTv;

        public TitleViewHolder(View layout) {
            super(layout);
            dividerBar = layout.findViewById(R.id.dividerBar);
            titleTv = layout.findViewById(R.id.titleTv);
            rightTv = layout.findViewById(R.id.rightTv);
        }

        static void bindTitles(TitleViewHolder holder, String title, String rightText) {
            holder.titleTv.setText(title);
            holder.rightTv.setText(rightText);
        }
    }

    /**
     * Receives the id of the tapped deal record or portfolio item; one method handles both kinds
     * of row.
     */
    public interface OnPortfolioClickListener {
        void onStockClick(String id);
    }
}
