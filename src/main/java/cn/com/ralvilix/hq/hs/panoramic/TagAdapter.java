/*
 * Shows sub-category tags as single-select chips. selectedPosition starts at 0, and the tag at
 * that position gets blue text and a blue border, while the others use the theme's secondary text
 * colour. A click reports the tag to the listener, then moves the selection and rebinds every row
 * so the old highlight clears.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategory;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class TagAdapter extends RecyclerView.Adapter {

    interface OnTagClickListener {
        void onTagClick(NoticeCategory item);
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView tagText;
        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.secondTag);
        }
    }

    private final Context context;
    private final List<NoticeCategory> list;
    final OnTagClickListener listener;
    /**
     * Only the most recently bound row's background is held here, and each bind overwrites it.
     */
    private GradientDrawable strokeDrawable;
    int selectedPosition;

    public TagAdapter(Context context, List<NoticeCategory> list, OnTagClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_second_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TagViewHolder tagHolder = (TagViewHolder) holder;
        final NoticeCategory tag = list.get(position);
        tagHolder.tagText.setText(tag.title);
        // mutate gives this view its own drawable state, so changing its stroke does not recolour
        // other tags that share the same background resource.
        strokeDrawable = (GradientDrawable) tagHolder.tagText.getBackground().mutate();
        if (position == selectedPosition) {
            tagHolder.tagText.setTextColor(Color.parseColor("#4D6BE3"));
            // The stroke width of 2 is in pixels.
            strokeDrawable.setStroke(2, Color.parseColor("#4D6BE3"));
        } else {
            tagHolder.tagText.setTextColor(ThemeUtils.getAttrColor(context, R.attr.global_text_color_secondary));
            strokeDrawable.setStroke(2, ThemeUtils.getAttrColor(context, R.attr.global_text_color_secondary));
        }
        tagHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(@NonNull View v) {
                // The listener runs before selectedPosition changes, so during the callback it
                // still holds the previous selection.
                listener.onTagClick(tag);
                selectedPosition = position;
                // Rebinding every row also refreshes each row's captured position and clears the
                // previous highlight.
                notifyDataSetChanged();
            }
        });
    }

}
