/*
 * Adapts a list of VideoItem to a RecyclerView, optionally followed by one load-more row.
 * getItemCount adds that row only when the list is non-empty and hasMore is set. getItemViewType
 * maps the position just past the list to that row, and onCreateViewHolder inflates the matching
 * holder. onBindViewHolder fills video rows and wires clicks on both row kinds to
 * VideoItemListener. videos and hasMore are read on every call, so changes show only after the
 * adapter is notified.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class VideoListAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_VIDEO = 1;
    private static final int ITEM_TYPE_ADD_MORE = 2;
    private static final int ITEM_TYPE_NO_DATA = 3;

    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<VideoItem> videos;
    boolean hasMore;
    VideoItemListener listener;
    private Context context;
    private String currentVid;

    public VideoListAdapter(Context context, VideoItemListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_VIDEO) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent,
                            false);
            viewHolder = new VideoViewHolder(view);
        } else if (viewType == ITEM_TYPE_ADD_MORE) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.video_add_more,
                            parent, false);
            viewHolder = new AddMoreViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.cover.setImageUrl(videos.get(position).thumbnailUrl);
            videoViewHolder.titleView.setText(videos.get(position).title);
            // The row whose vid equals currentVid gets the pressed color, and every other row gets
            // the theme's primary text color. Both branches set a color because holders are
            // reused; otherwise a recycled row could keep an earlier highlight.
            if (videos.get(position).vid.equals(currentVid)) {
                videoViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.video_press));
            } else {
                videoViewHolder.titleView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary));
            }
            videoViewHolder.dateView.setText(StringUtil2.formatDate(videos.get(position).publishTime, true, true));
            videoViewHolder.durationView.setText(videos.get(position).duration);
            // A null or empty count, or the literal text "null", hides the count view. INVISIBLE
            // keeps its space, so the row layout does not shift. Setting visibility in both
            // branches also resets reused holders.
            if (!TextUtils.isEmpty(videos.get(position).viewCount) && !videos.get(position).viewCount.equals("null")) {
                videoViewHolder.viewCountView.setVisibility(View.VISIBLE);
                videoViewHolder.viewCountView.setText(videos.get(position).viewCount);
            } else {
                videoViewHolder.viewCountView.setVisibility(View.INVISIBLE);
            }
            videoViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // Looks up the item in videos at click time, using the position captured at
                    // bind.
                    listener.onVideoClick(videos.get(position));
                }
            });
        } else if (holder instanceof AddMoreViewHolder) {
            AddMoreViewHolder addMoreViewHolder = (AddMoreViewHolder) holder;
            addMoreViewHolder.addMoreView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    listener.onAddMoreClick();
                }
            });
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the extra row can sit at videos.size(). For example, 5 videos with hasMore give 6
        // items, and position 5 is the load-more row.
        if (position == videos.size()) {
            if (hasMore) {
                return ITEM_TYPE_ADD_MORE;
            } else {
                return ITEM_TYPE_NO_DATA;
            }
        }
        return ITEM_TYPE_VIDEO;
    }

    @Override
    public final int getItemCount() {
        final int count = videos == null ? 0 : videos.size();
        // A null or empty list shows no rows at all, not even the load-more row, whatever hasMore
        // says.
        if (count == 0) {
            return count;
        }
        return hasMore ? count + 1 : count;
    }

    /**
     * Holds the load-more TextView; its click is wired in onBindViewHolder.
     */
    public final class AddMoreViewHolder extends RecyclerView.ViewHolder {

        final TextView addMoreView;

        public AddMoreViewHolder(View itemView) {
            super(itemView);
            addMoreView = itemView.findViewById(R.id.add_more);
        }
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        final VideoImageView cover;
        final TextView titleView;
        final TextView dateView;
        final TextView viewCountView;
        final TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.video_img);
            titleView = itemView.findViewById(R.id.video_name);
            dateView = itemView.findViewById(R.id.video_data);
            durationView = itemView.findViewById(R.id.video_duration);
            viewCountView = itemView.findViewById(R.id.video_views_number);
        }
    }

    /**
     * Receives clicks on video rows and on the load-more row.
     */
    interface VideoItemListener {
        void onVideoClick(VideoItem videoItem);

        void onAddMoreClick();
    }

}
