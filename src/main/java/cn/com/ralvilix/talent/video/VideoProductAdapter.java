/*
 * Shows VideoItem products in a RecyclerView, using one row layout. onBindViewHolder fills cover,
 * title, play count, duration, avatar, the yg name and yg title, and date. It then attaches a
 * ProductClickListener that hands the item to OnProductClickListener. products is read on every
 * bind and count, and a null list means zero rows.
 */
package cn.com.ralvilix.talent.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.CircleImageView;

import java.util.List;

public final class VideoProductAdapter extends RecyclerView.Adapter {

    List<VideoItem> products;
    OnProductClickListener listener;

    public VideoProductAdapter(OnProductClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.video_product_item, parent,
                        false);
        return new ProductViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder makes only ProductViewHolder, so this cast holds for every holder.
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        // A position past the list end leaves the holder unbound instead of throwing. For example,
        // with 3 products, position 3 yields null and the row keeps whatever it showed before.
        final VideoItem videoItem =
                products != null && products.size() > position ? products.get(position) : null;
        if (videoItem != null) {
            viewHolder.coverImage.setImageUrl(videoItem.coverUrl);
            viewHolder.nameView.setText(videoItem.title);
            // The raw count string is inserted through %s into a fixed play-count label.
            viewHolder.viewCountView.setText(String.format("%s次播放", videoItem.viewCount));
            viewHolder.durationView.setText(videoItem.duration);
            // Loads the avatar from headUrl, passing default_head as the default image.
            ImageViewExtensionsKt.setImageUrl(viewHolder.avatarView, videoItem.headUrl, R.drawable.default_head);
            viewHolder.ygNameView.setText(videoItem.ygName);
            viewHolder.ygTitleView.setText(videoItem.ygTitle);
            viewHolder.dateView.setText(StringUtil2.formatDate(videoItem.publishTime, true, true));
            // Creates a new listener on each bind, carrying this adapter so the click reads the
            // adapter's current listener.
            viewHolder.itemView.setOnClickListener(new ProductClickListener(this, videoItem));
        }
    }

    @Override
    public final int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public interface OnProductClickListener {
        void onProductClick(VideoItem videoItem);
    }

    /**
     * Looks up each view once at creation, so binds reuse the references.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder {

        VideoImageView coverImage;
        TextView nameView;
        TextView viewCountView;
        TextView durationView;
        CircleImageView avatarView;
        TextView ygNameView;
        TextView ygTitleView;
        TextView dateView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_item_bg);
            nameView = itemView.findViewById(R.id.video_item_name);
            viewCountView = itemView.findViewById(R.id.video_views_number);
            durationView = itemView.findViewById(R.id.video_duration);
            avatarView = itemView.findViewById(R.id.picture);
            ygNameView = itemView.findViewById(R.id.yg_name);
            ygTitleView = itemView.findViewById(R.id.yg_title);
            dateView = itemView.findViewById(R.id.video_data);
        }
    }

}
