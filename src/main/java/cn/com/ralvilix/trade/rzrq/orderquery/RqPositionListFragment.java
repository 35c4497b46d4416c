/*
 * Lists margin positions through the flexible-field query base, creating one RqPositionAdapter and
 * one MarginPositionList request and returning those same instances on later calls. The host
 * activity supplies both listeners. The group selection listener is handed to the adapter once the
 * view exists, and the SearchListener is called by the layout's search button.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.credit.MarginPositionList;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class RqPositionListFragment
        extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;
    private SearchListener searchListener;

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchListener.onSearch();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed; a host lacking either interface fails on attach with a
            // ClassCastException naming the context.
            itemClickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
            searchListener = (SearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException
                    (context.toString() +
                            " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener,SearchStockListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast after this call assumes adapter is a GroupedItemsAdapter, which createAdapter
        // provides; the layout must contain R.id.search.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemClickListener;

        view.findViewById(R.id.search).setOnClickListener(searchClickListener);
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (null == adapter) adapter = new RqPositionAdapter();
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (null == queryModel) queryModel = new MarginPositionList(this);
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rq_position_fragment;
    }

    public interface SearchListener {
        void onSearch();
    }
}
