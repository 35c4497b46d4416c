/*
 * Shows VideoItem rows, then either an add-more row or nothing, then a tips footer, and reports
 * clicks to a VideoListener. There are three view types: 1 for a video, 2 for add-more and 3 for
 * the footer. getItemCount and getItemViewType must agree on where each row sits. setVideos
 * replaces the list and the hasMore flag together, and setSelectedVid changes which row's title is
 * highlighted; both refresh the whole list.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Used in onBindViewHolder to look up the highlight colour and the theme text colour.
     */
    private Context context;
    private boolean hasMore;
    /**
     * Id of the selected video; while it is null, no row matches, because equals(null) is false.
     */
    private String vid;
    List<VideoItem> videos;
    VideoListener listener;

    public VideoAdapter(Context context, VideoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false));
        } else if (viewType == 2) {
            holder = new AddMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_add_more, viewGroup, false));
        } else if (viewType == 3) {
            holder = new ReliefViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_foot_view, viewGroup, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            videoViewHolder.coverImage.setImageUrl(videos.get(position).thumbnailUrl);
            videoViewHolder.nameText.setText(videos.get(position).title);
            // The row whose vid equals the selected id gets the video_press colour. Other rows are
            // reset to the theme's primary text colour, since recycled holders may still carry the
            // highlight. Each item's vid must be non-null here.
            if (videos.get(position).vid.equals(vid)) {
                videoViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.video_press));
            } else {
                videoViewHolder.nameText.setTextColor(ThemeUtils.getThemeAttrColor(context, R.attr.global_text_color_primary));
            }
            videoViewHolder.dataText.setText(StringUtil2.formatDate(videos.get(position).publishTime, true, true));
            videoViewHolder.durationText.setText(videos.get(position).duration);
            // Empty, null or the literal "null" hides the count; unlike ProductAdapter, the raw
            // value is shown with no suffix.
            if (!TextUtils.isEmpty(videos.get(position).viewCount) && !videos.get(position).viewCount.equals("null")) {
                videoViewHolder.viewsText.setVisibility(View.VISIBLE);
                videoViewHolder.viewsText.setText(videos.get(position).viewCount);
            } else {
                videoViewHolder.viewsText.setVisibility(View.INVISIBLE);
            }
            videoViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    listener.onVideoClick(videos.get(position));
                }
            });
        } else if (viewHolder instanceof AddMoreViewHolder) {
            ((AddMoreViewHolder) viewHolder).addMoreText.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    listener.onAddMore();
                }
            });
        } else if (viewHolder instanceof ReliefViewHolder) {
            ReliefViewHolder holder = (ReliefViewHolder) viewHolder;
            // The footer view is bound with the "yg_video_tips" info key.
            holder.reliefInfo.setInfoKey("yg_video_tips");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The slot right after the last video is add-more when hasMore is true, otherwise it is
        // the footer.
        if (position == videos.size()) {
            if (hasMore) {
                return 2;
            }
            return 3;
        }
        // With hasMore, the footer is pushed one further, to videos.size() + 1.
        if (position > videos.size()) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Count is videos + 1 for add-more when hasMore + 1 for the footer. With 4 videos and
        // hasMore, positions 0–3 are videos, 4 is add-more and 5 is the footer, 6 in all. An empty
        // or null list shows nothing.
        int size = videos == null ? 0 : videos.size();
        if (size == 0) {
            return size;
        }
        // Count the add-more item
        if (hasMore) {
            size++;
        }
        // Count the tips layout
        size++;
        return size;
    }
    /**
     * The list and the flag are set together before the single refresh, so the count and the view
     * types stay consistent.
     */
    public void setVideos(List<VideoItem> videos, boolean hasMore) {
        this.videos = videos;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        final VideoImageView coverImage;
        final TextView nameText;
        final TextView durationText;
        final TextView viewsText;
        final TextView dataText;

        public VideoViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.video_img);
            nameText = view.findViewById(R.id.video_name);
            dataText = view.findViewById(R.id.video_data);
            durationText = view.findViewById(R.id.video_duration);
            viewsText = view.findViewById(R.id.video_views_number);
        }
    }

    public final class AddMoreViewHolder extends RecyclerView.ViewHolder {
        final TextView addMoreText;

        public AddMoreViewHolder(View view) {
            super(view);
            addMoreText = view.findViewById(R.id.add_more);
        }
    }

    public final class ReliefViewHolder extends RecyclerView.ViewHolder {
        final InfoMsgViewStatic reliefInfo;

        public ReliefViewHolder(View view) {
            super(view);
            reliefInfo = view.findViewById(R.id.video_relief);
        }
    }

    interface VideoListener {
        void onVideoClick(VideoItem item);

        void onAddMore();
    }

    /**
     * A full refresh rebinds both the old and the new selected rows, so the highlight moves.
     */
    public void setSelectedVid(String id) {
        vid = id;
        notifyDataSetChanged();
    }
}
