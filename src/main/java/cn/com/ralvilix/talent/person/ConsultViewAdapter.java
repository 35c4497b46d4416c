/*
 * Adapts articles to a RecyclerView with an optional title row that shows a formatted focus count.
 * The owning fragment sets items, focusCount and hasTitle directly and then notifies.
 * getItemViewType and getItem both apply the same one-row offset when hasTitle is set. Title
 * clicks go through ConsultViewAdapterTitleClick to the ViewAdapterListener, and article clicks go
 * to the ArticleActionListener.
 */
package cn.com.ralvilix.talent.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ConsultViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int CONSULT_VIEW_TITLE = 0;
    static final int CONSULT_VIEW_ITEM = 2;

    ViewAdapterListener listener;
    String focusCount;
    boolean hasTitle;
    ArrayList<ArticleData> items;
    ArticleHolder.ArticleActionListener itemClickListener;

    public interface ViewAdapterListener {
        void onTitleClick(String consultId);
    }

    public ConsultViewAdapter(ViewAdapterListener listener,
                              ArticleHolder.ArticleActionListener itemClickListener) {
        super();
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty or absent list hides everything, including the title, so the title appears only
        // alongside at least one article. For example, 3 articles give 4 rows with hasTitle and 3
        // rows without it.
        if (items == null || items.size() == 0)
            return 0;
        return items.size() + (hasTitle ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasTitle && position == 0)
            return CONSULT_VIEW_TITLE;
        else return CONSULT_VIEW_ITEM;
    }

    /**
     * Converts an adapter position to a list index. With the title, position 2 reads items[1];
     * without it, position 2 reads items[2]. With a title, position 0 would give index -1, and the
     * callers shown here pass only positions of 1 or more.
     */
    ArticleData getItem(final int position) {
        return items.get(position - (hasTitle ? 1 : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case CONSULT_VIEW_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_view_listtitle,
                        parent, false);
                return new TitleViewHolder(v);
            case CONSULT_VIEW_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_view_listitem,
                        parent, false);
                return new ArticleHolder(v);
            default:
                break;
        }
        // getItemViewType only produces 0 or 2, so the adapter never reaches this null itself.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder orderHolder = (TitleViewHolder) holder;
            // CountFormatter formats the raw focus-count string before a fixed suffix is appended.
            orderHolder.focusCountText.setText(CountFormatter.format(focusCount) + "人");
            // The click object keeps this adapter and reads its listener and items only when
            // clicked, so it sees the values current at that moment.
            orderHolder.itemView.setOnClickListener(new ConsultViewAdapterTitleClick(ConsultViewAdapter.this));
        } else if (holder instanceof ArticleHolder) {
            final ArticleData article = getItem(position);
            ArticleHolder.bindArticle(holder, article);
            // Rebuilt on every bind so that a recycled row reports the article it now displays.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onArticleAction(article, (ArticleHolder) holder);
                    }
                }
            });
        }
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView focusCountText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.focusCountText = (TextView) itemView.findViewById(R.id.focusCountTv);
        }
    }
}
