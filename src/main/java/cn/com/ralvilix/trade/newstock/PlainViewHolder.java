/*
 * A view holder that keeps only the item view and looks up no child views.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
