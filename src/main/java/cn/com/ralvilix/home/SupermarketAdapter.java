/*
 * Shows SupermarketAd banner images in a RecyclerView, one home_supermarket_item row each, with a
 * divider above every row but the first. Taps go to the SupermarketClickListener from the
 * constructor along with the ad. items is set from outside, and null means no rows.
 */
package cn.com.ralvilix.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.SupermarketAd;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class SupermarketAdapter extends RecyclerView.Adapter {
    List<SupermarketAd> items;

    final SupermarketClickListener listener;

    final class SupermarketViewHolder extends RecyclerView.ViewHolder {
        final View dividerView;
        final ImageView imageView;

        public SupermarketViewHolder(View itemView) {
            super(itemView);
            this.dividerView = itemView.findViewById(R.id.dividerView);
            this.imageView = itemView.findViewById(R.id.image);
        }
    }

    public SupermarketAdapter(SupermarketClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SupermarketViewHolder vh = (SupermarketViewHolder) holder;
        final SupermarketAd item;
        // An index past the list end yields a null item, and then the bind does nothing. The
        // holder keeps its previous image and click listener.
        if (items == null || items.size() <= position) {
            item = null;
        } else {
            item = items.get(position);
        }
        if (item != null) {
            // Hides the divider only for position 0 so it separates rows. Both states are set
            // because holders are recycled.
            vh.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ImageViewExtensionsKt.setImageUrl(vh.imageView, item.picPath);
            vh.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    super.dispatchClick(view);
                    // listener is final, but the constructor accepts null, hence this check.
                    if (listener != null) {
                        // item and position were captured at bind time, so the tap reports that ad
                        // even if items has changed since.
                        listener.onItemClick(position, item);
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.home_supermarket_item, parent, false);
        return new SupermarketViewHolder(itemView);
    }

    interface SupermarketClickListener {
        void onItemClick(int position, SupermarketAd item);
    }
}
