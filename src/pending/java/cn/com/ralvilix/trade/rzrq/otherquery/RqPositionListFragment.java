/*
 * List screen for securities-lending positions with a search button. onAttach takes two callbacks
 * from the host context. onViewCreated then connects the item-click callback to the adapter,
 * routes the search button to onSearchClick and reports onListReady. The adapter and provider are
 * created only once and kept in the inherited fields, so repeated factory calls return the same
 * instances.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.credit.RqPositionQueryProvider;
import cn.com.ralvilix.model.trade.query.QueryProvider;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryAdapter;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;

public class RqPositionListFragment extends AbsFlexibleFieldQueryFragment {
	private QueryListListener searchStockListener;
	private AbsFlexibleFieldQueryAdapter.OnClickItemListener itemClickListener;

	@Override
	protected final int getLayoutId() {
		return R.layout.rq_positionsearch_fragment;
	}

	/**
	 * Depends on onAttach having set searchStockListener; the button is only connected in
	 * onViewCreated, which runs after attach.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			searchStockListener.onSearchClick();
		}
	};

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Each cast fails with a ClassCastException that names the interface the host is missing.
		// The first failing cast ends attach, so the second is not checked.
		try {
			itemClickListener = (AbsFlexibleFieldQueryAdapter.OnClickItemListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
		}

		try {
			searchStockListener = (QueryListListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement SearchStockListener");
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Uses the queryAdapter kept by createQueryAdapter; clicks on items go straight to the
		// host context.
		queryAdapter.setOnClickItemListener(itemClickListener);
		view.findViewById(R.id.search).setOnClickListener(searchClickListener);
		if (searchStockListener!=null) {
			searchStockListener.onListReady();
		}
	}

	@Override
	protected final AbsFlexibleFieldQueryAdapter createQueryAdapter() {
		if (queryAdapter == null) {
			queryAdapter = new RqPositionQueryCallbacks();
		}
		return queryAdapter;
	}

	@Override
	protected final QueryProvider createProvider() {
		if (queryProvider==null) {
			queryProvider = new RqPositionQueryProvider(this);
		}
		return queryProvider;
	}
}
