/*
 * A single-choice list adapter whose rows are SelectItemHolders; it keeps the chosen index, which
 * the holders change and SelectDialog reads.
 */
package cn.com.ralvilix.quantitative.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class SingleChoiceAdapter extends BaseListAdapter {
    /**
     * Package-private so the holder and the dialog can use it; 0 preselects the first row.
     */
    int selectedPosition = 0;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_item, parent, false);
        return new SelectItemHolder(this, itemView);
    }
}
