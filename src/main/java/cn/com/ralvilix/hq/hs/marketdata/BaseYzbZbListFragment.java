/*
 * Ranked list with three sortable header columns, bound to ZJCJ, ZHD and ZDF, built on the shared
 * paged list base. The model sorts within the subclass's list key and starts ordered by ZDF
 * descending, which matches the starting state bound to that header. A header tap queries again
 * from the first row in the chosen order. This layout shows no count, so item counts are ignored.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.util.SortHeaderController;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public abstract class BaseYzbZbListFragment<T> extends BaseMarketDataListFragment implements SortHeaderController.SortListener<T> {
    protected TextView priceColumn;
    protected TextView changeColumn;
    protected TextView changePercentColumn;
    protected SortHeaderController sortHelper;
    /**
     * Read from the "includeWkb" argument with a default of true; it also stays true when the
     * fragment has no arguments.
     */
    protected boolean includeWkb = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            includeWkb = args.getBoolean("includeWkb", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_hs_marketdata_yzbzb_fragment, container, false);
        // Set here so that the base onViewCreated finds it and attaches the layout manager,
        // adapter and scroll loading.
        recyclerView = view.findViewById(R.id.recyclerView);

        priceColumn = view.findViewById(R.id.columnZjcj);
        changeColumn = view.findViewById(R.id.columnZd);
        changePercentColumn = view.findViewById(R.id.columnZdf);
        return view;
    }

    @Override
    protected final void initViewModel() {
        // Creates a new model on each call. It is final, so every subclass gets the same
        // ZDF-descending start that the header shows.
        listModel = new BaseRankViewModel();
        listModel.setSortField(getListKey());
        listModel.queryMarketOrder(QuoteField.ZDF, SortDirection.DESCEND);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortHelper = new SortHeaderController<>(this);
        sortHelper.bindSortView(priceColumn, QuoteField.ZJCJ, null);
        sortHelper.bindSortView(changeColumn, QuoteField.ZHD, null);
        // ZDF is bound with a starting direction to match the order set in initViewModel; the
        // other two headers start with no direction.
        sortHelper.bindSortView(changePercentColumn, QuoteField.ZDF, SortDirection.DESCEND);
    }

    @Override
    public final void onSortChanged(T t, SortDirection sortDirection) {
        // The controller reports the QuoteField given to bindSortView, so this cast holds for
        // these headers. The offset is reset before the query so the new order loads from the
        // first row.
        recyclerView.scrollToPosition(0);
        listModel.resetOffset();
        listModel.queryMarketOrder((QuoteField) t, sortDirection);
        listModel.startQuery();
    }

    protected abstract String getListKey();

    @Override
    protected final void updateCount(int itemCount) {
    }
}
