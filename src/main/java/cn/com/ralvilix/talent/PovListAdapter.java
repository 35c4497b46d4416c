/*
 * Binds ArticleData items to list rows inflated from the pov list item layout. Each row gets a
 * PovItemHolder that caches its views once. Its update(position) fetches the item through the
 * adapter's getItem and fills the head image, name, time, content, counts and tag.
 */
package cn.com.ralvilix.talent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

public final class PovListAdapter extends BaseListAdapter {

    public PovListAdapter(DataCallback<ArticleData> dataCallback) {
        // Stores the callback in the field inherited from BaseListAdapter.
        listener = dataCallback;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.elicons_main_pov_list_item, parent, false);
        return new PovItemHolder(itemView);
    }

    public final class PovItemHolder
            extends BaseListAdapter<ArticleData, BaseListAdapter.BaseViewHolder>.BaseViewHolder {

        ImageView headImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView watchText;
        TextView praiseText;
        TextView tagText;
        int contentMaxLines;

        public PovItemHolder(final View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.head);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            contentText = (TextView) itemView.findViewById(R.id.content);
            // Saves the layout's line limit so a recycled holder can restore it after showing a
            // single-line item.
            contentMaxLines = contentText.getMaxLines();
            watchText = (TextView) itemView.findViewById(R.id.watch);
            praiseText = (TextView) itemView.findViewById(R.id.assist);
            tagText = (TextView) itemView.findViewById(R.id.tag);
        }

        @Override
        public final void update(int position) {
            super.update(position);

            // A null item leaves the row showing whatever it was last bound to.
            ArticleData item = (ArticleData) PovListAdapter.this.getItem(position);
            if (item != null) {
                ImageViewExtensionsKt.setImageUrl(headImage, item.headUrl, R.drawable.default_head);
                nameText.setText(item.name);
                timeText.setText(StringUtil2.formatTime(item.time, true, true));
                contentText.setText(StringUtil2.formatContent(item.content));
                // Content type "1" collapses to one line; every other type gets the saved limit
                // back.
                if (item.contentType.equals("1")) {
                    contentText.setMaxLines(1);
                } else {
                    contentText.setMaxLines(contentMaxLines);
                }
                // Counts above 100000 show as "100000+", so 250000 displays as "浏览 100000+".
                watchText.setText("浏览 " + CountFormatter.format(item.viewCount));
                praiseText.setText("赞 " + CountFormatter.format(item.likeCount));
                tagText.setText(item.tag);
            }
        }
    }
}
