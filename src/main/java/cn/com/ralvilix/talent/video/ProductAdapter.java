/*
 * Shows a list of VideoItem as product cards, with an optional "add more" row at the end, and
 * passes clicks to a ProductListener. getItemCount adds one slot after the videos when hasMore is
 * true and the list is not empty. getItemViewType maps that slot to typeAddMore, and
 * onCreateViewHolder and onBindViewHolder choose the layout and binding by type. Callers set
 * videos and hasMore directly, so they must notify the adapter after changing them.
 */
package cn.com.ralvilix.talent.video;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class ProductAdapter extends RecyclerView.Adapter {
    /**
     * When true and videos is not empty, one add-more row is counted after the last card.
     */
    boolean hasMore;
    private int typeVideo = 1;
    private int typeAddMore = 2;
    /**
     * Assigned directly by callers; when it is null or empty the adapter shows nothing, whatever
     * hasMore says.
     */
    List<VideoItem> videos;
    ProductListener listener;

    public ProductAdapter(ProductListener listener) {
        this.listener = listener;
    }

    /**
     * The slot one past the last video exists only when getItemCount added it for hasMore, so it
     * is the add-more row; with 5 videos, position 5 returns typeAddMore.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == videos.size()) {
            return typeAddMore;
        }
        return typeVideo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A view type other than the two known ones leaves this null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeVideo) {
            holder = new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_product_item, viewGroup, false));
        } else if (viewType == typeAddMore) {
            holder = new AddMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_add_more, viewGroup, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
            productViewHolder.coverImage.setImageUrl(videos.get(position).coverUrl);
            productViewHolder.nameText.setText(videos.get(position).title);
            // Only the first card shows the new icon. The else branch resets it because holders
            // are recycled, and a holder first bound at position 0 would otherwise keep the icon.
            if (position == 0) {
                productViewHolder.newIcon.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.newIcon.setVisibility(View.GONE);
            }
            // The count is hidden when it is empty, null or the literal text "null"; INVISIBLE
            // keeps its space in the layout, unlike GONE.
            if (!TextUtils.isEmpty(videos.get(position).viewCount) && !videos.get(position).viewCount.equals("null")) {
                productViewHolder.viewsText.setVisibility(View.VISIBLE);
                // Appends the plays suffix, so "120" is shown as "120次播放".
                productViewHolder.viewsText.setText(videos.get(position).viewCount + "次播放");
            } else {
                productViewHolder.viewsText.setVisibility(View.INVISIBLE);
            }
            productViewHolder.durationText.setText(videos.get(position).duration);
            ImageViewExtensionsKt.setImageUrl(productViewHolder.headImage, videos.get(position).headUrl, R.drawable.default_head);
            productViewHolder.ygNameText.setText(videos.get(position).ygName);
            productViewHolder.ygTitleText.setText(videos.get(position).ygTitle);
            productViewHolder.dataText.setText(StringUtil2.formatDate(videos.get(position).publishTime, true, true));
            // The click reports the item at the position captured when this holder was bound.
            productViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    ProductAdapter.this.listener.onProductClick(videos.get(position));
                }
            });
        }
        if (viewHolder instanceof AddMoreViewHolder) {
            ((AddMoreViewHolder) viewHolder).addMoreText.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    ProductAdapter.this.listener.onAddMore();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list returns 0 even when hasMore is set, so no lone add-more row appears. With
        // 3 videos the count is 4 when hasMore is true and 3 when it is false.
        int size = videos == null ? 0 : videos.size();
        if (size == 0) {
            return size;
        }
        // Count the add-more item
        if (hasMore) {
            size++;
        }
        return size;
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView newIcon;
        final TextView durationText;
        final TextView nameText;
        final TextView ygNameText;
        final TextView ygTitleText;
        final TextView viewsText;
        final TextView dataText;
        final VideoImageView coverImage;
        final CircleImageView headImage;

        public ProductViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.video_item_bg);
            nameText = view.findViewById(R.id.video_item_name);
            newIcon = view.findViewById(R.id.video_icon_new);
            viewsText = view.findViewById(R.id.video_views_number);
            durationText = view.findViewById(R.id.video_duration);
            headImage = view.findViewById(R.id.picture);
            ygNameText = view.findViewById(R.id.yg_name);
            ygTitleText = view.findViewById(R.id.yg_title);
            dataText = view.findViewById(R.id.video_data);
        }
    }

    public final class AddMoreViewHolder extends RecyclerView.ViewHolder {
        final TextView addMoreText;

        public AddMoreViewHolder(View view) {
            super(view);
            addMoreText = view.findViewById(R.id.add_more);
        }
    }

    /**
     * onProductClick receives the tapped card's item; onAddMore fires from the add-more row's
     * text.
     */
    interface ProductListener {
        void onProductClick(VideoItem item);

        void onAddMore();
    }
}
