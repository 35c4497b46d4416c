/*
 * Extends ChartAdapter with a view holder pair: createViewHolder builds the popup item view and
 * bindViewHolder fills it for a data index.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerChartAdapter<Property extends ChartConfigurable, T extends RecyclerChartAdapter.ViewHolder> extends ChartAdapter<Property> {
    public abstract T createViewHolder(Context context, ViewGroup container);

    public abstract void bindViewHolder(T holder, int index);

    /**
     * Wraps the inflated item view so subclasses can keep references to its child views.
     */
    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
