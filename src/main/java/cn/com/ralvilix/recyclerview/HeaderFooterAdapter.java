/*
 * Wraps another adapter so that header views come before its items and footer views after them,
 * all in one list. Positions map by subtracting the header count, which getWrappedPosition does,
 * and dataObserver forwards the inner adapter's change notifications shifted by the same count.
 * Header and footer slots use the reserved view types 7898 and 7899, with a FrameLayout holder
 * into which the stored view is moved at bind time; every other type and binding goes to the inner
 * adapter. onAttachedToRecyclerView records whether the list uses a staggered grid so that extra
 * rows get a full span.
 */
package cn.com.ralvilix.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 为适配器封装header和footer，封装之后列表的adapter就变成这个类，逻辑与原来的adapter分离
 */
public final class HeaderFooterAdapter extends RecyclerView.Adapter {
    public RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * The header count is the offset of every inner item; footers follow after the inner item
     * count.
     */
    List<View> headerViews;
    List<View> footerViews;

    /**
     * 3 when the attached list uses a StaggeredGridLayoutManager, otherwise 0.
     */
    private int layoutType;

    /**
     * Field initializers run before the constructor body, so dataObserver already exists when it
     * is registered here.
     */
    public HeaderFooterAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(dataObserver);
    }

    // 内部adapter的数据变化转发出去时，位置需加上header的数量
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With 2 headers, an inner change at position 0 is reported at outer position 2.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public final int getHeaderCount() {
        return headerViews.size();
    }

    public final int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public final long getItemId(int position) {
        int pos = getWrappedPosition(position);
        return mAdapter.getItemId(pos);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and footer holders start as an empty full-width FrameLayout; the real view is put
        // inside when the holder is bound.
        switch (viewType) {
            case 7898:
            case 7899:
                FrameLayout extraView = new FrameLayout(viewGroup.getContext());
                extraView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderFooterViewHolder(extraView);
            default:
                return mAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder x, int position) {
        // Footer index is position minus inner count minus header count: with 2 headers and 5
        // items, position 7 is footer 0.
        if (isHeaderPosition(position)) {
            View view = headerViews.get(position);
            attachExtraView((HeaderFooterViewHolder) x, view);
        } else if (isFooterPosition(position)) {
            View view = footerViews.get(position - mAdapter.getItemCount() - headerViews.size());
            attachExtraView((HeaderFooterViewHolder) x, view);
        } else {
            // Each bind sets fresh listeners, replacing the ones a recycled holder carried.
            x.itemView.setOnClickListener(new ItemClickListener(x));
            x.itemView.setOnLongClickListener(new ItemLongClickListener(x));
            int pos = getWrappedPosition(position);
            mAdapter.onBindViewHolder(x, pos);
        }
    }

    /**
     * With 2 headers, outer position 2 maps to inner 0; header positions map to negative values.
     */
    public final int getWrappedPosition(int position) {
        return position - headerViews.size();
    }


    final class ItemClickListener implements View.OnClickListener {
        private RecyclerView.ViewHolder holder;

        public ItemClickListener(RecyclerView.ViewHolder x) {
            holder = x;
        }

        @Override
        public final void onClick(View v) {
            getWrappedPosition(holder.getLayoutPosition());
        }
    }

    final class ItemLongClickListener implements View.OnLongClickListener {
        private RecyclerView.ViewHolder holder;

        public ItemLongClickListener(RecyclerView.ViewHolder x) {
            holder = x;
        }

        @Override
        public final boolean onLongClick(View v) {
            getWrappedPosition(holder.getLayoutPosition());
            return true;
        }
    }

    private void attachExtraView(HeaderFooterViewHolder x, View clearHeader) {
        // For a staggered grid the holder gets full-span params so the extra view stretches across
        // all columns.
        if (layoutType == 3) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            params.setFullSpan(true);
            x.itemView.setLayoutParams(params);
        }

        if (clearHeader.getParent() != null) {
            // view已有父布局时不能再添加，所以要先移除
            ((ViewGroup) clearHeader.getParent()).removeView(clearHeader);
        }
        // A recycled holder may still contain another header or footer, so its content is cleared
        // before the new view goes in.
        x.container.removeAllViews();
        x.container.addView(clearHeader);
    }

    @Override
    public final int getItemCount() {
        return headerViews.size() + +mAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must already be set when the adapter is attached, or the
        // staggered-grid layout is not detected.
        layoutType = recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager ? 3 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 7898;
        }
        if (isFooterPosition(position)) {
            return 7899;
        }
        position = getWrappedPosition(position);
        int adaptertype = mAdapter.getItemViewType(position);
        // Inner view types must avoid the reserved values, or an IllegalArgumentException is
        // thrown.
        if (adaptertype == 7898 || adaptertype == 7899) {
            throw new IllegalArgumentException("Item type cannot equal 7898 or 7899");
        }
        return adaptertype;
    }

    // 判断当前position是否是头布局
    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    // 判断当前position是否是脚布局
    private boolean isFooterPosition(int position) {
        // Footer positions start right after the last inner item.
        return position >= headerViews.size() + mAdapter.getItemCount();
    }

    public static final class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // The item view must be a FrameLayout, as onCreateViewHolder builds it.
            container = (FrameLayout) itemView;
        }
    }


    public final void addFooterView(View view) {
        // A view already in the list is ignored; otherwise it is announced at the new last
        // position: with 1 header, 4 items and no footers, the first footer inserts at 5.
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            notifyItemInserted(headerViews.size() + mAdapter.getItemCount() + footerViews.size() - 1);
        }
    }
}
