/*
 * Shows a watchlist screen with a three-column grid of index quotes, a sortable stock list and a
 * collapsible banner above them. ZxgListPresenter drives the data and calls back through the
 * ZxgListView methods (showWatchlist, showQuotes, showSortState, update). The list adapter reads
 * the SortedWatchlist that is configured here and handed to the presenter. The presenter is
 * started on resume or when the page becomes visible, and stopped on pause or when hidden. The
 * banner's query is loaded and stopped at the same resume and pause points. Header taps send sort
 * requests to the presenter, and the name header opens the multi-stock screen with the current
 * sort state.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.MenuCallback;
import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.SearchNavigator;
import cn.com.ralvilix.hq.ZxgMultipleSharesActivity;
import cn.com.ralvilix.hq.main.IndexListAdapter;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.SortedWatchlist;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ViewStyles;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public class ZxgHqFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        ZxgLargeUnitView.UnitClickListener,
        ZxgListPresenter.ZxgListView {
    /**
     * Quote columns shown after the name column, in order. The same array sets the model's fields,
     * the header cells and the list adapter's columns, so a change here reaches all three.
     */
    private static final QuoteField[] columnFields = new QuoteField[]{
            QuoteField.ZJCJ,
            QuoteField.ZHD,
            QuoteField.ZDF
    };
    private ListView listView;
    private View initBackView;
    private MenuCallback mainFunctionListener;
    private ListCallback stockItemListener;
    private View addBtnView;
    private View synView;
    private RecyclerView indexRecycler;
    private ZxgListPresenter presenter;
    /**
     * Given to the presenter at creation and read by OptionalListAdapter, so both work on the same
     * model instance.
     */
    private SortedWatchlist hqModel;
    private OptionalListAdapter listAdapter;
    private IndexListAdapter indexAdapter;
    private ZxgLargeUnitView largeUnitView;

    /**
     * Fails fast with a ClassCastException unless the host implements both MenuCallback and
     * ListCallback. Later calls on either listener rely on this and do no null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainFunctionListener = (MenuCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MainFunctionListener");
        }
        try {
            stockItemListener = (ListCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Fields and the code filter are set before the presenter is constructed around the model.
        // The filter string is passed through unchanged.
        hqModel = new SortedWatchlist();
        hqModel.setFields(columnFields);
        hqModel.setCodeFilter("000001.2|399001.1|000300.2");

        presenter = new ZxgListPresenter(this, hqModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only looks up the views here; onViewCreated wires headers and adapters once the
        // hierarchy exists.
        View view = inflater.inflate(R.layout.optional_hq_fragment, container, false);
        indexRecycler = (RecyclerView) view.findViewById(R.id.indexRec);
        listView = (ListView) view.findViewById(R.id.list);
        initBackView = view.findViewById(R.id.initBack);
        addBtnView = view.findViewById(R.id.addBtn);
        synView = view.findViewById(R.id.syn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout headerContainer = (LinearLayout) view.findViewById(R.id.fieldTitle);
        // Zero width plus weights share the row: the name gets weight 2 and each of the three
        // quote columns weight 1. So the name takes 2/5 of the header and each quote column 1/5.
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        addHeaderColumn(headerContainer, R.drawable.icon_zxg_multi, QuoteField.NAME, params1, Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // Quote columns pass 0 as the icon, so only the name column gets the multi-stock click
        // handler in addHeaderColumn.
        for (QuoteField pf : columnFields) {
            addHeaderColumn(headerContainer, 0, pf, params2, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        indexAdapter = new IndexListAdapter(null);
        indexRecycler.setAdapter(indexAdapter);
        indexAdapter.setStockItemListener(stockItemListener);
        indexAdapter.setStatsConfig("zx_FirstPage_ElementClick", ZxgAnalytics.buildElementParams("指数区域", "页中上部"));

        // Three spans per row, so the index quotes lay out three across.
        indexRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        indexRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        largeUnitView = (ZxgLargeUnitView) view.findViewById(R.id.zxgLargeUnit);
        largeUnitView.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
        // The banner query resumes only when the banner is enabled and has a query; otherwise the
        // whole banner is hidden. The cancel flag is cleared before FavoriteStore is asked to load
        // with this query.
        if (ZxgLargeUnitView.isAvailable() && largeUnitView.stockQuery != null) {
            ZxgRefreshPresenter stockQuery = largeUnitView.stockQuery;
            stockQuery.mCancel = false;
            // Register the query only if it is not already scheduled
            if (!stockQuery.loading) {
                FavoriteStore.getInstance().load("default", stockQuery);
            }
        } else {
            largeUnitView.setVisibility(View.GONE);
        }
        // Set true here and false in onPause, so the host's selected state follows whether this
        // page is in the foreground.
        mainFunctionListener.setSelectedState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ZxgLargeUnitView.isAvailable() &&
                largeUnitView.stockQuery != null) {
            largeUnitView.stockQuery.stopQuery();
        }
        mainFunctionListener.setSelectedState(false);
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Ties presenter refresh to page visibility when a paging host reports it. The null check
     * covers calls made before onCreate has built the presenter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter == null)
            return;

        if (isVisibleToUser) {
            presenter.start();
        } else {
            presenter.stop();
        }
    }

    /**
     * Null or empty input replaces the list with the empty-state view. Its add and sync buttons
     * are routed through ThrottledClickListener to onClick. The view null checks cover calls that
     * arrive before onCreateView.
     */
    @Override
    public final void showWatchlist(ArrayList<StockItem> items) {
        if (items == null || items.size() == 0) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (initBackView != null) {
                initBackView.setVisibility(View.VISIBLE);
                addBtnView.setOnClickListener(new ThrottledClickListener(this));
                synView.setOnClickListener(new ThrottledClickListener(this));
            }
            return;
        }

        if (initBackView != null) {
            initBackView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);

            // The adapter reads hqModel directly, so once the list view holds it a notify is enough.
            if (listAdapter == null) {
                listAdapter = new OptionalListAdapter(getContext(), hqModel, columnFields);
                listView.setAdapter(listAdapter);
            } else if (listView.getAdapter() != listAdapter) {
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final ListCallback getSelectionListener() {
        return stockItemListener;
    }

    /**
     * Replaces the index items wholesale and redraws the grid.
     */
    @Override
    public final void showQuotes(ArrayList<EnumMap<QuoteField, Object>> datas) {
        if (presenter != null) {
            indexAdapter.setItems(datas);
            indexAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh adapter over hqModel on every sort change instead of notifying the old one. A
     * different previous header goes back to the neutral indicator. The new header shows sortOrder
     * only when authorized is true.
     */
    @Override
    public final void showSortState(boolean authorized, TextView textView, SortDirection sortOrder, TextView prevTextView) {
        listAdapter = new OptionalListAdapter(getContext(), hqModel, columnFields);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        if (prevTextView != null && !prevTextView.equals(textView))
            ViewStyles.setSortState(prevTextView, (QuoteField) prevTextView.getTag(), null);
        if (authorized && textView != null)
            ViewStyles.setSortState(textView, (QuoteField) textView.getTag(), sortOrder);
    }

    /**
     * Redraws only once showWatchlist or showSortState has created the adapter.
     */
    @Override
    public final void update() {
        if (listAdapter != null) {
            if (presenter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the tapped row position to the presenter together with the host's selection listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.reportElementClick(stockItemListener, position);
    }

    /**
     * Tells the presenter when scrolling comes to rest. onScroll below forwards the first visible
     * row and the visible row count on each callback.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE)
            presenter.onShow();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        presenter.onVisibleRangeChanged(firstVisibleItem, visibleItemCount);
    }

    /**
     * Builds one header cell tagged with its QuoteField, so click handlers and
     * ViewStyles.setSortState can read the field back from the view. The name column is never
     * sortable and gets no sort indicator. Other columns start with the neutral indicator, and
     * only price fields get a click that asks the presenter to toggle the sort.
     */
    private void addHeaderColumn(LinearLayout container, int icLeft, final QuoteField pf,
                                 LinearLayout.LayoutParams params, int gravity) {
        final TextView headerColumn = new TextView(container.getContext());
        headerColumn.setTag(pf);
        ViewStyles.styleTitle(headerColumn);
        container.addView(headerColumn, params);
        headerColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                container.getContext().getResources().getDimension(R.dimen.global_textsize_secondary));
        headerColumn.setTextColor(ThemeUtils.getColor(container.getContext(),
                R.attr.global_text_color_secondary));
        headerColumn.setGravity(gravity);
        headerColumn.setText(pf.desc);

        if (pf != QuoteField.NAME) {
            if (pf.isPriceField()) {
                headerColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (headerColumn.getTag() instanceof QuoteField) {
                            presenter.toggleSort(headerColumn, (QuoteField) headerColumn.getTag());
                        }
                    }
                });
            }
            ViewStyles.setSortState(headerColumn, pf, null);
        }

        // A nonzero icLeft places the drawable in the right-hand slot and sets a listener that
        // replaces any sort click set above. The extras go in a bundle under funcArgs: the
        // presenter's batch-pending flag, sort key, sort order and current start position.
        if (icLeft != 0) {
            headerColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(icLeft), null);
            headerColumn.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    Intent intent = new Intent(getContext(), ZxgMultipleSharesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOrder", presenter.isBatchPending());
                    bundle.putSerializable("orderField", presenter.sortKey);
                    bundle.putSerializable("orderType", presenter.sortOrder);
                    bundle.putInt("visibleStart", presenter.getCurrentStart());
                    intent.putExtra("funcArgs", bundle);
                    getActivity().startActivity(intent);
                    ZxgAnalytics.reportElementClick("多股同列", "页中中部");
                }
            });
        }
    }

    /**
     * Shows the message as a toast through a new DefaultInteractiveView on each call.
     */
    @Override
    public final void showMessage(String msg) {
        DefaultInteractiveView view = new DefaultInteractiveView();
        view.toastMsg(getActivity(), msg);
    }

    /**
     * Handles only the empty-state add and sync buttons. The holder's context is checked for null
     * before navigating.
     */
    @Override
    public void onClick(View view) {
        if (view == addBtnView) {
            final FragmentContextHolder fragmentContextHolder = new FragmentContextHolder(this);
            if (fragmentContextHolder.context != null) {
                SearchNavigator.openProductSearch(fragmentContextHolder.context);
            }
        } else if (view == synView) {
            final FragmentContextHolder fragmentContextHolder = new FragmentContextHolder(this);
            if (fragmentContextHolder.context != null) {
                SearchNavigator.openZxgSync(fragmentContextHolder.context);
            }
        }
    }

    /**
     * Forwards banner taps to the host menu callback as position 12.
     */
    @Override
    public final void onUnitClick() {
        mainFunctionListener.onPositionClick(12);
    }
}
