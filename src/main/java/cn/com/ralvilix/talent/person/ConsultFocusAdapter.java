/*
 * Adapts a list of articles to a RecyclerView, with one focus row at position 0 above them. The
 * owning fragment assigns items, consultantId and focusInfoText directly and then calls
 * notifyDataSetChanged, and binding reads those fields. Position 0 binds a ConsultViewFocusView
 * with the id and text and gives it the focus callback. Every later position binds the article at
 * position minus one and sends row clicks to the article listener.
 */
package cn.com.ralvilix.talent.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.widget.ConsultViewFocusView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ConsultFocusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int CONSULT_VIEW_FOCUS = 0;
    static final int CONSULT_VIEW_ITEM = 2;

    ArticleHolder.ArticleActionListener itemClickListener;

    public ConsultFocusAdapter(ArticleHolder.ArticleActionListener itemClickListener,
                               NestedCallbackF focusClickListener) {
        super();
        this.itemClickListener = itemClickListener;
        this.focusClickListener = focusClickListener;
    }

    String consultantId;
    String focusInfoText;
    ArrayList<ArticleData> items;
    private NestedCallbackF focusClickListener;

    @Override
    public int getItemCount() {
        // With no list assigned there are no rows at all, not even the focus row. An empty list
        // yields one row, the focus row alone, and three articles give four rows.
        if (items == null) return 0;
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case CONSULT_VIEW_FOCUS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_view_focus,
                        parent, false);
                return new FocusViewHolder(v);
            case CONSULT_VIEW_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_view_listitem,
                        parent, false);
                return new ArticleHolder(v);
            default:
                break;
        }
        // getItemViewType only ever returns 0 or 2, so this null is reached only for a type the
        // adapter itself never produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FocusViewHolder) {
            String focusId = consultantId;
            ConsultViewFocusView focus = ((FocusViewHolder) holder).focusView;
            focus.bindConsultant(focusId, focusInfoText);
            focus.setFocusViewClickListener(focusClickListener);
        } else if (holder instanceof ArticleHolder) {
            // Position 1 maps to items[0]; this shift matches the extra row counted in
            // getItemCount.
            final ArticleData article = items.get(position - 1);
            ArticleHolder.bindArticle(holder, article);
            // A new listener replaces the old one on every bind and captures this article, so a
            // recycled row reports the article it currently shows.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    // The listener is checked at click time, so a null passed to the constructor
                    // only makes rows ignore clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onArticleAction(article, (ArticleHolder) holder);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return CONSULT_VIEW_FOCUS;
        else
            return CONSULT_VIEW_ITEM;
    }

    public static final class FocusViewHolder extends RecyclerView.ViewHolder {
        ConsultViewFocusView focusView;

        public FocusViewHolder(View itemView) {
            super(itemView);
            this.focusView = (ConsultViewFocusView) itemView.findViewById(R.id.focusView);
        }
    }
}
