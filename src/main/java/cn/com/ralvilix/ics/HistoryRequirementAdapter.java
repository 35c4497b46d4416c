/*
 * Binds RequirementData.HistoryItem entries to history rows that show content, type, urgency level
 * and creation time. An empty urgency or content string is replaced by placeholder text in the
 * theme's secondary text color. The holder keeps each view's original color list, so non-empty
 * values get their layout color back.
 */
package cn.com.ralvilix.ics;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.com.ralvilix.ics.notice.RequirementData;
import cn.com.ralvilix.util.ThemeUtils;

public final class HistoryRequirementAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    /**
     * Assigned directly by the owner. A null list gives a count of zero, so RecyclerView never
     * calls onBindViewHolder while this is null.
     */
    List<RequirementData.HistoryItem> items;

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        HistoryRequirementViewHolder requirementViewHolder=(HistoryRequirementViewHolder)holder;
        String urgency=items.get(position).urgency;
        // Only the exact empty string takes the placeholder branch. A null urgency goes to the
        // else branch, which clears the text.
        if("".equals(urgency)){
            requirementViewHolder.levelView.setTextColor(ThemeUtils.getThemeColor(requirementViewHolder.itemView.getContext(),R.attr.global_text_color_secondary));
            requirementViewHolder.levelView.setText("无");
        }else{
            // Holders are recycled, so a row greyed out for an earlier item must be recolored
            // explicitly. levelColors holds the color list read at construction for this purpose,
            // and contentColors does the same for the content view.
            requirementViewHolder.levelView.setTextColor(requirementViewHolder.levelColors);
            requirementViewHolder.levelView.setText(urgency);
        }
        String content=items.get(position).requirementContent;
        if("".equals(content)){
            requirementViewHolder.contentView.setTextColor(ThemeUtils.getThemeColor(requirementViewHolder.itemView.getContext(),R.attr.global_text_color_secondary));
            requirementViewHolder.contentView.setText("未填写需求详情");
        }else{
            requirementViewHolder.contentView.setTextColor(requirementViewHolder.contentColors);
            requirementViewHolder.contentView.setText(content);
        }
        requirementViewHolder.timeView.setText(items.get(position).createTime);
        requirementViewHolder.typeView.setText(items.get(position).requirementType);
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new HistoryRequirementViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ics_history_requirement_item_view, parent, false));
    }

    final class HistoryRequirementViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder{
        TextView contentView;
        TextView typeView;
        TextView levelView;
        TextView timeView;
        ColorStateList levelColors;
        ColorStateList contentColors;

        public HistoryRequirementViewHolder(View leaderView) {
            super(leaderView);
            contentView = leaderView.findViewById(R.id.ics_requirement_content_tv);
            typeView = leaderView.findViewById(R.id.ics_requirement_type_tv);
            levelView = leaderView.findViewById(R.id.ics_exigence_level_content);
            timeView = leaderView.findViewById(R.id.ics_requirement_create_time_tv);
            // Read before any bind changes the colors, so these are the layout's own color lists.
            levelColors = levelView.getTextColors();
            contentColors = contentView.getTextColors();
        }
    }
}
