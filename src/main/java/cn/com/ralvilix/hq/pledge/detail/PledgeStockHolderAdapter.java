/*
 * Feeds an ExpandableListView in which each NewsItem becomes one group row with exactly one child
 * row. The group row shows the holder name, share count and total ratio, plus an up or down arrow
 * taken from the item's own expanded flag. The child row shows the pledgor, the ratio and the
 * begin and end dates and prices of the pledge. Both rows read the same news record, and setData
 * swaps the whole list and triggers a redraw. Row views are inflated once, and their text views
 * are cached in a holder stored as the view's tag.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;

import java.util.List;

final class PledgeStockHolderAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Null until setData runs; getGroupCount treats that as zero groups, so the list view asks for
     * no rows.
     */
    private List<PledgeStockHolderNewsFloorFragment.NewsItem> list;

    public PledgeStockHolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getGroupCount() {
        if (this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its detail row, whatever the item holds.
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.list.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // The child is the same NewsItem as its group, because the detail row only shows other
        // fields of that record.
        return this.list.get(groupPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are plain positions: group n gets id n, and the single child always gets id 0.
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        PledgeGroupViewHolder pledgeGroupViewHolder;
        PledgeStockHolderNewsFloorFragment.NewsItem newsItem = this.list.get(groupPosition);
        if (newsItem != null) {
            // A null convertView means a fresh row, which is inflated here with its views cached
            // in the tag. A recycled row already carries a PledgeGroupViewHolder in its tag, since
            // group views are only created here.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pledge_stock_holder_group, parent, false);
                pledgeGroupViewHolder = new PledgeGroupViewHolder();
                pledgeGroupViewHolder.companyNameView = (TextView) view.findViewById(R.id.company_name);
                pledgeGroupViewHolder.pledgeNumView = (TextView) view.findViewById(R.id.pledge_num);
                pledgeGroupViewHolder.pledgeRatioView = (TextView) view.findViewById(R.id.pledge_ratio);
                pledgeGroupViewHolder.arrowView = (ImageView) view.findViewById(R.id.arrow);
                view.setTag(pledgeGroupViewHolder);
            } else {
                pledgeGroupViewHolder = (PledgeGroupViewHolder) view.getTag();
            }
            pledgeGroupViewHolder.companyNameView.setText(newsItem.news.holderName);
            pledgeGroupViewHolder.pledgeNumView.setText(newsItem.news.shares);
            pledgeGroupViewHolder.pledgeRatioView.setText(newsItem.news.totalShrRatio);
            // The arrow follows newsItem.expanded, not the isExpanded argument, so code that
            // expands or collapses a group must also update that flag and redraw before the arrow
            // changes.
            if (newsItem.expanded) {
                pledgeGroupViewHolder.arrowView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.arrow_up));
            } else {
                pledgeGroupViewHolder.arrowView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.arrow_down));
            }
        }
        return view;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        PledgeChildViewHolder pledgeChildViewHolder;
        PledgeStockHolderNewsFloorFragment.NewsItem newsItem = this.list.get(groupPosition);
        if (newsItem != null) {
            // This is the same inflate-or-reuse step as the group row, with a
            // PledgeChildViewHolder in the tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pledge_stock_holder_child, parent, false);
                pledgeChildViewHolder = new PledgeChildViewHolder();
                pledgeChildViewHolder.pledgorView = (TextView) view.findViewById(R.id.pledgor);
                pledgeChildViewHolder.shrRatioView = (TextView) view.findViewById(R.id.shr_ratio);
                pledgeChildViewHolder.bgDateView = (TextView) view.findViewById(R.id.pledge_bgdate);
                pledgeChildViewHolder.bgPriceView = (TextView) view.findViewById(R.id.pledge_bgprice);
                pledgeChildViewHolder.endDateView = (TextView) view.findViewById(R.id.pledge_enddate);
                pledgeChildViewHolder.endPriceView = (TextView) view.findViewById(R.id.pledge_endprice);
                view.setTag(pledgeChildViewHolder);
            } else {
                pledgeChildViewHolder = (PledgeChildViewHolder) view.getTag();
            }
            // The six detail fields are copied straight from the news record without any
            // formatting.
            pledgeChildViewHolder.pledgorView.setText(newsItem.news.pledgor);
            pledgeChildViewHolder.shrRatioView.setText(newsItem.news.shrRatio);
            pledgeChildViewHolder.bgDateView.setText(newsItem.news.pledgeBgDate);
            pledgeChildViewHolder.bgPriceView.setText(newsItem.news.pledgeBgPrice);
            pledgeChildViewHolder.endDateView.setText(newsItem.news.pledgeEndDate);
            pledgeChildViewHolder.endPriceView.setText(newsItem.news.pledgeEndPrice);
        }
        return view;
    }

    /**
     * The given list is kept by reference, not copied; later changes to it appear only after
     * another notifyDataSetChanged.
     */
    public final void setData(List<PledgeStockHolderNewsFloorFragment.NewsItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only and report themselves as not selectable.
        return false;
    }

    /**
     * Holds the cached group row views for tag reuse; getGroupView fills its fields once per
     * inflated row.
     */
    static final class PledgeGroupViewHolder {
        ImageView arrowView;
        TextView companyNameView;
        TextView pledgeNumView;
        TextView pledgeRatioView;

        private PledgeGroupViewHolder() {
        }
    }

    final class PledgeChildViewHolder {
        TextView bgDateView;
        TextView bgPriceView;
        TextView endDateView;
        TextView endPriceView;
        TextView pledgorView;
        TextView shrRatioView;

        private PledgeChildViewHolder() {
        }
    }
}
