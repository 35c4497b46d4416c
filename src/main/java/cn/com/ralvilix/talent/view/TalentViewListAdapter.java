/*
 * Binds ArticleData items from BaseListAdapter into RecyclerView rows, and when tipsKey is set and
 * the list is non-empty, appends one tips row after the last article. getItemCount and
 * getItemViewType must agree: the extra slot sits at the base item count and gets view type 1,
 * which onCreateViewHolder inflates as an InfoMsgViewStatic, while every other position is type 0
 * and gets an ItemViewHolder. Row clicks go to the ArticleActionListener given at construction,
 * and onItemUpdate patches view and like counts in place without a rebind.
 */
package cn.com.ralvilix.talent.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

public final class TalentViewListAdapter extends BaseListAdapter {
    /**
     * Read in each ItemViewHolder constructor, so it must be set before rows are created; changing
     * it later leaves existing holders as they were.
     */
    public boolean showTag = true;
    ArticleHolder.ArticleActionListener itemClickListener;
    /**
     * When non-null, turns on the trailing tips row and becomes that row's info key.
     */
    String tipsKey = null;

    public TalentViewListAdapter(ArticleHolder.ArticleActionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 5 articles and tipsKey set this returns 6; with no articles it returns 0, so the
        // tips row never shows on its own.
        int itemCount = super.getItemCount();
        if (tipsKey == null) {
            return itemCount;
        }
        if (itemCount == 0) {
            return 0;
        }
        return ++itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last article is the tips row, e.g. position 5 when there are
        // 5 articles.
        return position == super.getItemCount() && tipsKey != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_view_list_item, parent, false);
                return new ItemViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_msg_static_view, parent, false);
                return new TipsViewHolder(view);
            }
            default:
                // getItemViewType only produces 0 and 1, so this branch is not reached by the
                // adapter's own types.
                return null;
        }
    }

    /**
     * Holder for the trailing tips row; clicks on it are ignored.
     */
    public final class TipsViewHolder extends BaseViewHolder {
        InfoMsgViewStatic tipsView;

        public TipsViewHolder(View itemView) {
            super(itemView);
            tipsView = (InfoMsgViewStatic) itemView;
            // The key is copied when the holder is built, so the adapter's tipsKey must already be
            // set at that point.
            tipsView.setInfoKey(tipsKey);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for one article row: update binds avatar, name, time, content, counts and tag, and
     * onItemUpdate refreshes only the two counts.
     */
    public final class ItemViewHolder extends BaseViewHolder implements ItemUpdateListener {
        ImageView headView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView watchView;
        TextView assistView;
        TextView tagView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
            watchView = itemView.findViewById(R.id.watch);
            assistView = itemView.findViewById(R.id.assist);
            tagView = itemView.findViewById(R.id.tag);
            // Tag visibility is fixed once per holder from the adapter's showTag.
            if (!showTag) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void update(int position) {
            super.update(position);
            // A null item leaves the views showing whatever they were last bound to.
            ArticleData item = (ArticleData) TalentViewListAdapter.this.getItem(position);
            if (item != null) {
                ImageViewExtensionsKt.setImageUrl(headView, item.headUrl, R.drawable.default_head);
                nameView.setText(item.name);
                timeView.setText(StringUtil2.formatTime(item.time, true, true));
                contentView.setText(StringUtil2.formatContent(item.content));
                // contentType must be non-null here; type "1" limits content to one line, any
                // other value allows three.
                if (item.contentType.equals("1")) {
                    contentView.setMaxLines(1);
                } else {
                    contentView.setMaxLines(3);
                }
                // Counts go through CountFormatter and are prefixed with their Chinese labels for
                // views and likes.
                watchView.setText("浏览 " + CountFormatter.format(item.viewCount));
                assistView.setText("赞 " + CountFormatter.format(item.likeCount));
                tagView.setText(item.tag);
            }
        }

        @Override
        public void onItemUpdate(ArticleData item) {
            if (item == null) {
                return;
            }
            // position comes from the base holder; the gid check makes an update for any other
            // article a no-op, and source.gid must be non-null for a match.
            ArticleData source = (ArticleData) TalentViewListAdapter.this.getItem(position);
            if (source.gid != null && item != null && source.gid.equals(item.gid)) {
                // Writing into the stored item keeps the new counts when this row is bound again;
                // only the two count views are redrawn now.
                source.likeCount = item.likeCount;
                source.viewCount = item.viewCount;
                watchView.setText("浏览 " + CountFormatter.format(source.viewCount));
                assistView.setText("赞 " + CountFormatter.format(source.likeCount));
            }
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the row root are forwarded, passing the item at this holder's
            // position together with the holder itself.
            super.onClick(v);
            if (v.equals(this.itemView) && TalentViewListAdapter.this.itemClickListener != null) {
                TalentViewListAdapter.this.itemClickListener.onArticleAction((ArticleData) TalentViewListAdapter.this.getItem(position), this);
            }
        }
    }
}
