/*
 * Binds the items of one ShortcutModel.ShortcutPage to a RecyclerView, one inflated function_item
 * row per entry in homeData.items. The page must be assigned to homeData before the list is laid
 * out, because getItemCount and onBindViewHolder both read it. Each bound row loads its icon
 * through ImageViewExtensionsKt.setImageUrl with a per-item key and shows the item name. Row
 * clicks go to the OnFunctionClickListener together with the page title.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {
    private final Context context;
    /**
     * Receives every row click; it is set in the constructor and called without a null check.
     */
    OnFunctionClickListener listener;

    /**
     * Page being shown. A null items list counts as zero rows, but homeData itself is dereferenced
     * directly.
     */
    ShortcutModel.ShortcutPage homeData;
    private String key;

    public FunctionAdapter(Context context, OnFunctionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return homeData.items == null ? 0 : homeData.items.size();
    }

    @Override
    public final FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.function_item, parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(FunctionViewHolder holder, final int position) {
        // The key joins a fixed prefix, the runtime class's simple name and the item id, so id 7
        // gives "home_FunctionAdapter_7". It is passed to setImageUrl along with the URL and the
        // default icon.
        key = "home_" + this.getClass().getSimpleName() + "_" + homeData.items.get(position).id;

        ImageViewExtensionsKt.setImageUrl(holder.iconView, homeData.items.get(position).iconUrl, key, homeData.items.get(position).defaultIcon);
        holder.nameView.setText(homeData.items.get(position).name);

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // The position captured at bind time picks the item, and the page title is sent as
                // the group title.
                listener.onItemClick(homeData.items.get(position), homeData.title);
            }
        });
    }

    final class FunctionViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_img);
            nameView = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Callback for row taps: it gets the tapped item and the title of the page that item belongs
     * to.
     */
    interface OnFunctionClickListener {
        void onItemClick(ShortcutModel.ShortcutItem item, String groupTitle);
    }
}
