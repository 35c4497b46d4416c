/*
 * Base fragment for quote lists, parameterised by presenter and data source types. In onCreate the
 * subclass reads its columns, then builds the model, and a presenter is made only when a model
 * exists. Every presenter call below checks for null, so a fragment without a model simply shows
 * nothing. onCreateView builds a header with a name cell plus one cell per column. Header clicks
 * on price fields cycle the sort and notify the presenter. Resume, stop and the visibility hint
 * start and stop the presenter, and update() creates the adapter lazily on the first call. The
 * host context must implement ListCallback.
 */
package cn.com.ralvilix.hq.list;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ViewStyles;

/**
 * 通用基类，meant to extend by {@link FullListFragment} or {@link SortListFragment}
 */
public abstract class AbstractListFragment<P extends BaseListPresenter, M extends HqDataSource> extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListContract.ListDisplay {
    protected M model;
    protected ListCallback listener;
    public P presenter;
    protected ListView listView;
    protected QuoteField sortField;
    protected SortDirection sortOrder;
    protected TextView sortView;
    /**
     * Filled by initColumns, through readRankType in the shown subclasses. It must be non-null
     * before onCreateView iterates it for the header.
     */
    protected QuoteField[] columns;
    /**
     * Read from the "rankType" argument. addTitleCell dereferences it for every non-name header
     * cell.
     */
    protected StockInfo rankType;
    protected BaseAdapter adapter;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            listener = (ListCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that getSelectionListener returns null after detach.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Runs first because subclasses' createModel reads rankType, sortField, sortOrder and
        // columns set here.
        initColumns();
        model = createModel();
        if (model != null) {
            presenter = createPresenter(model);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sort_list_fragment, container, false);
        // Arguments must be present. A missing flag shows the header.
        boolean showTitle = getArguments().getBoolean("isShowTitle", true);
        LinearLayout title = (LinearLayout) view.findViewById(R.id.fieldTitle);
        if (showTitle) {
            // The name cell gets weight 2 and each column weight 1. With four columns, for
            // example, the name takes 2/6 of the width.
            addTitleCell(title, QuoteField.NAME, 2, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            for (QuoteField q : columns) {
                addTitleCell(title, q, 1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else {
            title.setVisibility(View.GONE);
        }
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public final ListCallback getSelectionListener() {
        return listener;
    }

    /**
     * reqAll selects the full default field list instead of the display fields. If the argument is
     * missing or unreadable, the exception is printed and sort and columns keep their current
     * values.
     */
    protected final void readRankType(boolean reqAll) {
        try {
            rankType = getArguments().getParcelable("rankType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rankType != null) {
            sortField = rankType.sortType;
            sortOrder = rankType.sortDirection;
            columns = reqAll ? rankType.getDefaultFields() : rankType.getDisplayFields();
        }
    }

    protected abstract void initColumns();

    private void addTitleCell(LinearLayout parent, QuoteField field, float weight, int gravity) {
        if (parent == null || parent.getContext() == null) return;
        TextView title = new TextView(parent.getContext());
        title.setTag(field);
        ViewStyles.styleTitle(title);
        parent.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.global_textsize_secondary));
        title.setTextColor(ThemeUtils.getAttrColor(parent.getContext(), R.attr.global_text_color_secondary));
        title.setGravity(gravity);
        title.setText(field.desc);
        // The name cell never gets a sort state or a click listener.
        if (field == QuoteField.NAME) return;
        // For a disabled rank type, header cells get no sort indicator and no click listener.
        if (!rankType.isEnabled()) return;
        // Remembers the header of the current sort so onClick can clear its indicator when another
        // field is chosen.
        if (field == sortField) {
            sortView = title;
            ViewStyles.setSortState(title, field, sortOrder);
        } else {
            ViewStyles.setSortState(title, field, null);
        }
        if (field.isPriceField()) {
            title.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter == null) return;
        if (isVisibleToUser) {
            presenter.start();
        } else {
            presenter.stop();
        }
    }

    @Override
    public void onClick(View v) {
        QuoteField tag = (QuoteField) v.getTag();
        TextView tv = (TextView) v;
        if (tag.isPriceField()) {
            // Clicking the current field cycles DESCEND to ASCEND. From ASCEND it goes to unsorted
            // if the rank type is hidden, otherwise back to DESCEND. After unsorted, sortField is
            // null, so the next click takes the else branch and starts again at DESCEND.
            if (sortField != null && sortField.equals(tag)) {
                if (sortOrder == SortDirection.DESCEND) {
                    sortOrder = SortDirection.ASCEND;
                } else if (sortOrder == SortDirection.ASCEND && rankType.isHidden()) {
                    sortField = null;
                    sortOrder = null;
                } else {
                    sortOrder = SortDirection.DESCEND;
                }
            } else {
                // Clears the old header's indicator before the new field takes over.
                if (sortField != null && sortView != null) {
                    ViewStyles.setSortState(sortView, sortField, null);
                }
                sortField = tag;
                sortOrder = SortDirection.DESCEND;
                sortView = tv;
            }
            ViewStyles.setSortState(tv, tag, sortOrder);
            if (presenter != null) {
                presenter.onSortChanged(sortField, sortOrder);
            }
            // Jumps back to the first row, because the row order has changed.
            listView.setSelection(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE, so the presenter is told when scrolling stops.
        if (scrollState == 0 && presenter != null) {
            presenter.onShow();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The visible window is reported on every scroll callback.
        if (presenter != null) {
            presenter.onVisibleRangeChanged(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (presenter != null) {
            presenter.publishSelection(position);
        }
    }

    @Override
    public final void update() {
        // Requires listView from onCreateView. If createAdapter returns null, adapter stays null
        // and the next update tries again.
        if (presenter == null) return;
        if (adapter == null) {
            adapter = createAdapter();
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract P createPresenter(M model);

    /**
     * May return null, in which case no presenter is created.
     */
    protected abstract M createModel();

    protected abstract BaseAdapter createAdapter();
}
