/*
 * Shows Article items as list rows inflated from home_info_item. The constructor stores the
 * DataCallback in the inherited listener field, and onCreateViewHolder wraps each new row in an
 * InfoViewHolder. Each holder looks up its title, time and image views once and refills them from
 * getItem(position) whenever update is called.
 */
package cn.com.ralvilix.webinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.webinfo.article.Article;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

public final class InfoListAdapter extends BaseListAdapter {
    public InfoListAdapter(DataCallback<Article> callback) {
        // The callback goes into the base adapter's listener field, so the adapter holds no click
        // handling of its own.
        listener = callback;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.home_info_item, viewGroup, false);
        return new InfoViewHolder(view);
    }

    public final class InfoViewHolder extends BaseListAdapter<Article, BaseListAdapter.BaseViewHolder>.BaseViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView imageView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            // getItem is reached through the raw base type, so the item comes back untyped and
            // must be cast to Article.
            Article info = (Article) InfoListAdapter.this.getItem(position);
            titleView.setText(info.title);
            timeView.setText(StringUtil2.formatTime(info.time, true, true));
            // findViewById returns null when the inflated layout has no view with the image id,
            // and then only the title and time are filled.
            if (imageView != null) {
                // The default-info drawable is passed along with the picture URL, so the call has
                // its own image for a row whose URL gives none.
                ImageViewExtensionsKt.setImageUrl(imageView, info.picUrl, R.drawable.icon_default_info);
            }
        }
    }
}
