/*
 * Binds price ladder rows from MorePriceModel items. Each row shows the price, the volume, and an
 * optional progress bar scaled against the first item's volume. MorePriceView sets items,
 * baseline, precision and row cap directly on the package fields. baseline colours each price by
 * its difference from it, and a nonzero precision reformats prices through Amount.
 */
package cn.com.ralvilix.level2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.chart.MorePriceModel;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ProgressView;

import java.util.List;

public final class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder> {
    List<MorePriceModel.MorePriceItem2> items;
    /**
     * 0 means no baseline yet, and prices are then drawn in the neutral colour 0.
     */
    float baseline = 0.0f;
    /**
     * 0 turns the cap off.
     */
    int maxRows = 8;
    /**
     * 0 means the item's preformatted price string is shown as is.
     */
    int mPrecision = 0;
    private int layoutRes;

    @Override
    public void onBindViewHolder(PriceViewHolder viewHolder, int position) {
        MorePriceModel.MorePriceItem2 item = items.get(position);
        // Progress is relative to the first item: a first volume of 500 and a row volume of 250
        // give 0.5. A first volume of 0 gives 0, which avoids a division by zero.
        MorePriceModel.MorePriceItem2 firstItem = items.get(0);
        // The progress view is optional, because a row layout without it makes findViewById return
        // null.
        if (viewHolder.progressView != null) {
            if (firstItem.numericVolume == 0) {
                viewHolder.progressView.setProgress(0f);
            } else {
                viewHolder.progressView.setProgress(item.numericVolume / (float) firstItem.numericVolume);
            }
        }

        if (mPrecision != 0) {
            viewHolder.priceView.setText(new Amount(item.numericPrice, mPrecision).toString());
        } else {
            viewHolder.priceView.setText(item.price);
        }
        if (baseline == 0.0f) {
            viewHolder.priceView.setTextColor(QuoteFormatter.getFixedZdColor(0));
        } else {
            // The sign of price minus baseline picks the colour; for example, a price of 10.2
            // against a baseline of 10.0 passes 0.2.
            viewHolder.priceView.setTextColor(QuoteFormatter.getFixedZdColor(item.numericPrice - baseline));
        }
        viewHolder.volumeView.setText(String.valueOf(item.volume));

    }

    PriceAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // For example, 12 items with maxRows 8 show 8 rows, and 5 items show all 5.
        if (maxRows != 0 && items.size() > maxRows)
            return maxRows;
        return items.size();
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new PriceViewHolder(view);
    }

    public final class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView volumeView;
        ProgressView progressView;

        public PriceViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.price);
            volumeView = itemView.findViewById(R.id.volume);
            progressView = itemView.findViewById(R.id.progress);
        }
    }
}
