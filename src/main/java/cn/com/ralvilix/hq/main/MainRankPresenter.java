/*
 * Loads the ranking blocks of one market through QuoteLoader2 and builds the fragment's rankLayout
 * from them. refreshData sends a request with a new token, and QuoteLoader2 calls onRows back with
 * one QueryRow per block. On the first response, each block index i gets an optional title and
 * column header plus a RecyclerView tagged with i, and the category of the block picks that list's
 * layout, adapter and layout manager. On later responses, the list found by that tag gets its
 * adapter's data replaced. The array position is the only key, so blocks must come back in the
 * same order on every refresh.
 */
package cn.com.ralvilix.hq.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.Market;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteLoader2;
import cn.com.ralvilix.model.hq.StockCategory;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;
import java.util.EnumMap;

public final class MainRankPresenter implements QuoteLoader2.RowsCallback {
    private MainRankFragment fragment;
    /**
     * Package-private, and created once in the constructor with this presenter as its rows
     * callback.
     */
    QuoteLoader2 loader = null;

    public MainRankPresenter(MainRankFragment fragment, Market market) {
        this.fragment = fragment;
        this.loader = new QuoteLoader2(market, this);
    }

    private void refreshData() {
        QuoteLoader2 loader = this.loader;
        // The serial becomes part of the token, so a serial of 3 gives "QueryMain3". Each refresh
        // therefore sends a distinct token.
        int serial = loader.refreshComponent.nextToken();
        // Pending work is cancelled and mCancelFlag is cleared before the token and host are
        // assigned. Only after all of them are set does sendRequest run.
        loader.refreshComponent.cancelPending();
        loader.mCancelFlag = false;
        loader.token = "QueryMain".concat(String.valueOf(serial));
        // The request parameters are fixed apart from yh_kind, which takes the market's code.
        loader.host = "tc_mfuncno=1100&tc_sfuncno=7&yh_kind=" + loader.market.mCode;
        loader.sendRequest();
    }

    /**
     * Refreshes only while the fragment's user-visible hint is true, so a hidden page sends no
     * request on resume.
     */
    public final void onResume() {
        if (this.fragment.getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public final void onRows(QuoteLoader2.QueryRow[] queryRows) {
        MainRankFragment fragment = this.fragment;
        if (fragment != null) {
            // An empty response leaves the layout and every adapter as they were.
            if(queryRows.length == 0) {
                return;
            }

            for (int i = 0, limit = queryRows.length; i < limit; i++) {
                QuoteLoader2.QueryRow row = queryRows[i];
                StockInfo item = row.item;
                // findViewWithTag matches tags with equals, so the boxed index i matches the
                // Integer tag set on the list at build time.
                RecyclerView rclView = fragment.rankLayout.findViewWithTag(i);

                // A missing tag means this block has no list yet, so the views are built.
                // Otherwise the existing adapter is refreshed.
                if (rclView == null) {
                    // A title goes above every block except INDEX and HGTAMOUNT, and this includes
                    // a block with a null category.
                    if (item.category != StockCategory.INDEX
                            && item.category != StockCategory.HGTAMOUNT
                            && fragment.getActivity() != null) {
                        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                        View view = inflater.inflate(R.layout.main_rank_title,
                                fragment.rankLayout,
                                false);

                        TextView title = view.findViewById(R.id.title);
                        title.setText(item.name == null ? "" : item.name);
                        title = view.findViewById(R.id.desc);
                        title.setText(item.desc);
                        view.setOnClickListener(new MoreRankClickListener(fragment, item));
                        fragment.rankLayout.addView(view);
                    }

                    // Only RANK and AH blocks get a four-column header. RANK labels its last
                    // column with the sort field's desc, while AH uses the fixed AH_H, AH_A and
                    // AH_DIFF labels.
                    if (fragment.getActivity() != null && (item.category == StockCategory.RANK || item.category == StockCategory.AH)) {
                        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                        View view = inflater.inflate(R.layout.main_rank_header, fragment.rankLayout, false);
                        fragment.rankLayout.addView(view);

                        TextView t0 = view.findViewById(R.id.t0);
                        TextView t1 = view.findViewById(R.id.t1);
                        TextView t2 = view.findViewById(R.id.t2);
                        TextView t3 = view.findViewById(R.id.t3);

                        if (item.category == StockCategory.RANK) {
                            t0.setText(QuoteField.NAME.desc);
                            t1.setText(QuoteField.ZJCJ.desc);
                            t2.setText(QuoteField.ZHD.desc);
                            String desc = item.sortType.desc;
                            t3.setText(desc);
                        } else if (item.category == StockCategory.AH) {
                            t0.setText(QuoteField.NAME.desc);
                            t1.setText(QuoteField.AH_H.desc);
                            t2.setText(QuoteField.AH_A.desc);
                            t3.setText(QuoteField.AH_DIFF.desc);
                        }
                    }

                    ArrayList<EnumMap<QuoteField, Object>> rows = row.rows;
                    // While the fragment has no activity nothing is inflated, so no tagged list
                    // exists, and the next response for this index tries to build the block again.
                    if(fragment.getActivity() != null) {
                        // SECTION, INDEX and a null category keep the default layout. RANK and AH
                        // share the second list layout, and HGTAMOUNT has its own.
                        int layoutId = R.layout.main_rank_recyclerview;
                        if (item.category != null) {
                            switch (item.category) {
                                case RANK:
                                case AH:
                                    layoutId = R.layout.main_rank_recyclerview2;
                                    break;
                                case HGTAMOUNT:
                                    layoutId = R.layout.main_rank_hksc_limit;
                                    break;
                            }
                        }
                        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());

                        View view = inflater.inflate(layoutId, fragment.rankLayout, false);
                        rclView = view.findViewById(R.id.rclView);
                        rclView.setNestedScrollingEnabled(false);
                        // This tag is the key that later responses match to find this list again.
                        rclView.setTag(i);
                        fragment.rankLayout.addView(view);

                        // A null category gets a list with no adapter and no layout manager, and
                        // the refresh path skips it because its adapter is null.
                        if (item.category != null) {
                            switch (item.category) {
                                case RANK:
                                    QuoteField sortType = item.sortType;
                                    StockListAdapter adapter = new StockChangeAdapter(rows, sortType);
                                    adapter.setStockItemListener(fragment.stockItemListener);
                                    LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
                                    rclView.setLayoutManager(manager);
                                    rclView.setAdapter(adapter);
                                    // One HorizontalDividerDecoration is created lazily and kept
                                    // on the fragment, and every RANK and AH list then adds that
                                    // same instance.
                                    if (fragment.itemDecoration == null) {
                                        FragmentActivity activity = fragment.getActivity();
                                        fragment.itemDecoration = new HorizontalDividerDecoration(activity);
                                    }
                                    rclView.addItemDecoration(fragment.itemDecoration);
                                    // Only RANK, SECTION and AH lists are recorded in
                                    // fragment.recyclerViews. INDEX and HGTAMOUNT lists are not.
                                    fragment.recyclerViews.add(rclView);
                                    break;
                                case SECTION:
                                    adapter = new SectionListAdapter(rows);
                                    adapter.setStockItemListener(fragment.stockItemListener);
                                    rclView.setAdapter(adapter);
                                    GridLayoutManager clickLayoutManager2 = new GridLayoutManager(fragment.getActivity(), 3);
                                    rclView.setLayoutManager(clickLayoutManager2);
                                    // The fragment's itemListener field holds a
                                    // GridDividerDecoration, created once and shared by every
                                    // SECTION grid.
                                    if (fragment.itemListener == null) {
                                        FragmentActivity activity = fragment.getActivity();
                                        fragment.itemListener = new GridDividerDecoration(activity);
                                    }

                                    rclView.addItemDecoration(fragment.itemListener);
                                    fragment.recyclerViews.add(rclView);
                                    break;
                                // INDEX blocks use a three-column grid with no decoration, and
                                // they are not recorded in recyclerViews.
                                case INDEX:
                                    adapter = new IndexListAdapter(rows);
                                    rclView.setAdapter(adapter);
                                    adapter.setStockItemListener(fragment.stockItemListener);
                                    clickLayoutManager2 = new GridLayoutManager(fragment.getActivity(), 3);
                                    rclView.setLayoutManager(clickLayoutManager2);
                                    break;
                                case AH:
                                    adapter = new StockRankAdapter(rows);
                                    adapter.setStockItemListener(fragment.stockItemListener);
                                    manager = new LinearLayoutManager(fragment.getActivity());
                                    rclView.setLayoutManager(manager);
                                    rclView.setAdapter(adapter);
                                    if (fragment.itemDecoration == null) {
                                        FragmentActivity activity = fragment.getActivity();
                                        fragment.itemDecoration = new HorizontalDividerDecoration(activity);
                                    }
                                    rclView.addItemDecoration(fragment.itemDecoration);
                                    fragment.recyclerViews.add(rclView);
                                    break;
                                // HGTAMOUNT is the only category that does not use a
                                // StockListAdapter. Its click listener is set on the whole
                                // inflated block, not on the title.
                                case HGTAMOUNT:
                                    HgtAmountAdapter hgtAmountAdapter = new HgtAmountAdapter(rows);
                                    rclView.setAdapter(hgtAmountAdapter);
                                    GridLayoutManager layoutManager = new GridLayoutManager(fragment.getActivity(), 2);
                                    rclView.setLayoutManager(layoutManager);
                                    view.setOnClickListener(new MoreRankClickListenerB(fragment, item));
                                    break;
                            }
                        }
                    }
                } else {
                    // Refresh path. The list is reused and only its data is swapped.
                    ArrayList<EnumMap<QuoteField, Object>> rows = row.rows;
                    RecyclerView.Adapter adapter = rclView.getAdapter();
                    if (adapter != null) {
                        // StockListAdapter subclasses take the rows through setItems, and
                        // HgtAmountAdapter takes them through updateData. Any other adapter is
                        // only notified.
                        if (adapter instanceof StockListAdapter) {
                            ((StockListAdapter) adapter).setItems(rows);
                        } else if (adapter instanceof HgtAmountAdapter) {
                            ((HgtAmountAdapter) adapter).updateData(rows);
                        }

                        // The whole data set may change in size and content, so the full list is
                        // notified rather than single items.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
