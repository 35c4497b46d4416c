/*
 * Draws a row of stars for a percentage rate given at construction: full stars first, at most one
 * half star, then empty stars. Each position decides its own drawable from the same scaled value.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;

public final class RateStarAdapter extends RecyclerView.Adapter {

    /**
     * The number of stars, which getItemCount also returns.
     */
    private int max = 5;
    /**
     * Percentage, so 100 fills every star.
     */
    private double rate;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RateStarViewHolder holder = (RateStarViewHolder) viewHolder;
        // rate 为百分比，按 max 颗星折算
        double count = Math.floor(rate * max / 100);
        // For example, a rate of 70 gives 3.5 and a count of 3, so positions 0 to 2 are full, 3 is
        // half because 3.5 > 3, and 4 is empty. A rate of 60 gives exactly 3.0 and so no half
        // star. Rates above 100 fill all stars, and negative rates leave all empty.
        if (position < count) {
            holder.starView.setBackgroundResource(R.drawable.rate_star_full);
        } else if (position == count && rate * max / 100 > count) {
            holder.starView.setBackgroundResource(R.drawable.rate_star_half);
        } else {
            holder.starView.setBackgroundResource(R.drawable.rate_star_empty);
        }
    }

    public RateStarAdapter(double rate) {
        this.rate = rate;
    }

    @Override
    public final int getItemCount() {
        return max;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new RateStarViewHolder(LayoutInflater.from(context).inflate(R.layout.portrait_rate_star_item, parent, false));
    }

    public final class RateStarViewHolder extends RecyclerView.ViewHolder {
        ImageView starView;

        public RateStarViewHolder(View itemView) {
            super(itemView);
            starView = itemView.findViewById(R.id.imageIv);
        }
    }
}
