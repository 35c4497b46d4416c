/*
 * Feeds a ListView from the article summaries in an ArticlePageRequest's list. It reads that list
 * on every call, so rows show whatever pages have been added so far. While the list is empty it
 * reports 30 blank rows. getView reuses row views through a holder stored in the view's tag, and
 * fills in the title and publish time, or clears both when the position is past the end of the
 * list.
 */
package cn.com.ralvilix.bbi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.article.ArticlePageRequest;

public final class BBInfoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArticlePageRequest model;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public BBInfoAdapter(Context context, ArticlePageRequest model) {
        this.inflater = LayoutInflater.from(context);
        this.model = model;
    }

    @Override
    public final int getCount() {
        // Show empty placeholder rows until the first page arrives
        return this.model.list.size() == 0 ? 30 : this.model.list.size();
    }

    /**
     * Returns null for any position at or beyond the list size, which is how placeholder rows are
     * recognised; for example, position 5 with an empty list gives null.
     */
    private ArticlePageRequest.ArticleSummary getItemAt(int position) {
        return position < this.model.list.size() ? this.model.list.get(position) : null;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView == null) {
            // The holder is built once per inflated row and kept in the view's tag, so recycled
            // rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.bbi_list_item, null);
            holder = new ItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Recycled rows can still hold old text, so the else branch has to clear both fields for
        // placeholder positions.
        if (getItemAt(position) != null) {
            holder.titleView.setText(getItemAt(position).title);
            holder.dateView.setText(getItemAt(position).publishTime);
        } else {
            holder.titleView.setText("");
            holder.dateView.setText("");
        }

        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    static final class ItemViewHolder {
        TextView titleView, dateView;
    }
}
