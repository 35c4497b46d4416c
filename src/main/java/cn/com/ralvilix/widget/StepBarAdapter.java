/*
 * Draws a numbered step indicator with itemCount cells. Steps before currentStep show as finished,
 * the step equal to it shows as in progress, and later steps show as not started. Both fields are
 * package-private and are set directly before notifying. Colors come from theme attributes,
 * resolved on every bind.
 */
package cn.com.ralvilix.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class StepBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int itemCount = 0;
    int currentStep = 0;


    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stepbar_item, parent, false);
        return new StepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StepViewHolder stepViewHolder = (StepViewHolder) viewHolder;
        int finishedColor = ThemeUtils.getThemeColor(stepViewHolder.numberView.getContext(), R.attr.step_color_finished);
        int unFinishedColor = ThemeUtils.getThemeColor(stepViewHolder.numberView.getContext(), R.attr.step_color_notstart);
        int leftLineColor = unFinishedColor;
        int rightLineColor = unFinishedColor;
        int textColor = unFinishedColor;
        String title = "";
        // With currentStep 2 and 4 items, positions 0 and 1 are finished, 2 is in progress, and 3
        // keeps the empty title and not-started colors.
        if (position < currentStep) {
            title = "已完成";
            textColor = finishedColor;
            leftLineColor = finishedColor;
            rightLineColor = finishedColor;
        } else if (position == currentStep) {
            title = "正在办理";
            textColor = ThemeUtils.getThemeColor(stepViewHolder.numberView.getContext(), R.attr.step_color_doing);
            // The connector into the current step is colored as finished, and the one leaving it
            // as not started.
            leftLineColor = finishedColor;
            rightLineColor = unFinishedColor;
        }

        stepViewHolder.titleView.setText(title);
        stepViewHolder.titleView.setTextColor(textColor);
        // Step numbers are 1-based.
        stepViewHolder.numberView.setText(String.valueOf(position + 1));
        int circleTextColor = ThemeUtils.getThemeColor(stepViewHolder.numberView.getContext(), R.attr.step_color_circleText);
        stepViewHolder.numberView.setTextColor(circleTextColor);
        // The number view's background must be a GradientDrawable, or this cast throws; its fill
        // takes the step's state color.
        GradientDrawable circleDrawable = (GradientDrawable) stepViewHolder.numberView.getBackground();
        circleDrawable.setColor(textColor);
        stepViewHolder.rightLine.setBackgroundColor(rightLineColor);
        stepViewHolder.leftLine.setBackgroundColor(leftLineColor);

        // Both lines are reset to visible on each bind because holders are recycled and may have
        // had one hidden.
        stepViewHolder.rightLine.setVisibility(View.VISIBLE);
        stepViewHolder.leftLine.setVisibility(View.VISIBLE);
        // Hides the outer connector at each end. With a single item, position 0 is also the last,
        // so only its right line is hidden.
        if (position == getItemCount() - 1) {
            stepViewHolder.rightLine.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            stepViewHolder.leftLine.setVisibility(View.INVISIBLE);
        }

    }

    public static final class StepViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView numberView;
        View leftLine;
        View rightLine;

        public StepViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTv);
            numberView = itemView.findViewById(R.id.stepNumTv);
            leftLine = itemView.findViewById(R.id.lLineView);
            rightLine = itemView.findViewById(R.id.rLineView);
        }
    }
}
