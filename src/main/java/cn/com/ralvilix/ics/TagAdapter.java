/*
 * Shows a row of text tags from parallel arrays passed to setTags. Each tag gets a rounded outline
 * and text in its own color.
 */
package cn.com.ralvilix.ics;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class TagAdapter extends RecyclerView.Adapter {
    private String[] tagTexts;
    private int[] tagColors;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_item_tag_view, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TagViewHolder vh = (TagViewHolder)holder;
        // mutate() gives this view its own drawable state, so the stroke change does not recolor
        // other views that share the background. The cast requires the background to be a
        // GradientDrawable.
        GradientDrawable bgDrawable = (GradientDrawable) vh.tagView.getBackground().mutate();
        bgDrawable.setCornerRadius(10.f);
        bgDrawable.setStroke(2, tagColors[position]);
        vh.tagView.setText(tagTexts[position]);
        vh.tagView.setTextColor(tagColors[position]);
    }

    public final void setTags(String[] texts, int[] colors) {
        // Compares array references, not contents, so passing the same arrays again after editing
        // them skips the refresh. colors must be at least as long as texts, because the count
        // comes from texts alone.
        if (this.tagTexts != texts || this.tagColors != colors) {
            this.tagTexts = texts;
            this.tagColors = colors;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return tagTexts == null ? 0 : tagTexts.length;
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_content);
        }
    }

}
