/*
 * Base row holder that shows or hides an optional moreInfo section. Tapping the row toggles it and
 * swaps the arrow icon. The expanded state is read from the section's visibility. After each
 * toggle, the listener stored by setExpanded is told the row position and the new state.
 */
package cn.com.ralvilix.trade.query;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder{
    public interface OnExpandChangeListener {
        void onExpandChanged(int position, boolean isExpanded);
    }

    protected ImageView moreButton;
    protected View moreInfoView;
    /**
     * Set only through setExpanded, so toggles before the first bind notify nobody.
     */
    protected OnExpandChangeListener expandListener;

    public ExpandableViewHolder(View itemView) {
        super(itemView);

        moreButton = (ImageView) itemView.findViewById(R.id.moreBtn);
        moreInfoView = itemView.findViewById(R.id.moreInfo);

        // A tap anywhere on the row toggles it, not only a tap on the arrow button.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });
    }

    /**
     * Sets the state for binding without calling the listener, so restoring a state at bind time
     * does not fire onExpandChanged.
     */
    public final void setExpanded(OnExpandChangeListener listener, boolean isExpanded) {
        this.expandListener = listener;
        // Rows whose layout lacks moreBtn or moreInfo are left unchanged.
        if (moreInfoView != null && moreButton != null) {
            if (isExpanded) {
                moreInfoView.setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.arrow_up);
            } else {
                moreInfoView.setVisibility(View.GONE);
                moreButton.setImageResource(R.drawable.arrow_down);
            }
        }
    }

    protected final void toggleExpanded() {
        // Stays false when either view is missing, so such rows report a collapsed state.
        boolean isExpanded = false;
        if (moreInfoView != null && moreButton != null) {
            if (moreInfoView.getVisibility() == View.VISIBLE) {
                moreInfoView.setVisibility(View.GONE);
                moreButton.setImageResource(R.drawable.arrow_down);
            } else {
                moreInfoView.setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.arrow_up);
                isExpanded = true;
            }
        }
        // getLayoutPosition gives the position as currently laid out, which is the one used when
        // scrolling to the row.
        if (expandListener != null)
            this.expandListener.onExpandChanged(getLayoutPosition(), isExpanded);
    }
}
