package cn.com.ralvilix.hq.list;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ViewStyles;
import cn.com.ralvilix.widget.ScrollSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Landscape table of quotes (extended by {@link SortTableFragment}, {@link FullTableFragment} and
 * the watchlist table): a fixed name column and a row of value columns that scroll sideways
 * together, the header with every row, through one ScrollSync. Sorting, paging and item clicks
 * are those of {@link AbstractListFragment}.
 */
public abstract class AbstractTableFragment<P extends BaseListPresenter, M extends HqDataSource>
        extends AbstractListFragment<P, M> {
    /** Width of one value column, in dp. */
    private static final int COLUMN_WIDTH_DP = 88;

    protected int layoutResId = R.layout.zxg_table_fragment;
    /** Keeps the header's and the rows' horizontal scroll views at one offset. */
    protected ScrollSync scrollSync;
    /** Pixel width of each of {@link #columns}, same index. */
    protected int[] columnWidths;
    /** The fields the model asks the server for: the columns, then the sort field if missing. */
    protected List<QuoteField> requestFields;
    /** The header cell of each column, same index as {@link #columns}. */
    protected View[] headers;

    @Override
    protected void initColumns() {
        configure();
    }

    /**
     * Sets up the table for {@link #columns}; subclasses set the columns (and layout) first.
     */
    public void configure() {
        if (columns == null) columns = new QuoteField[0];
        scrollSync = new ScrollSync();
        columnWidths = new int[columns.length];
        Arrays.fill(columnWidths, (int) ThemeUtils.dpToPx(getContext(), COLUMN_WIDTH_DP));
        requestFields = new ArrayList<>(Arrays.asList(columns));
        if (sortField != null && !requestFields.contains(sortField)) requestFields.add(sortField);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected M createModel() {
        return (M) createDataSource();
    }

    /** The model of a table that builds none in {@link #createModel()}. */
    public HqDataSource createDataSource() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        TextView nameTitle = view.findViewById(R.id.nameTitle);
        nameTitle.setText(QuoteField.NAME.desc);
        FrameLayout headerScroll = view.findViewById(R.id.headerScroll);
        scrollSync.addScrollView(headerScroll);
        createHeader((LinearLayout) view.findViewById(R.id.headerName));
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * One header cell a column, as wide as the column below it; a click on a price column sorts
     * by it (see {@link AbstractListFragment#onClick}).
     */
    public void createHeader(LinearLayout headerName) {
        headers = new View[columns.length];
        // Sized like the row cells of TableListAdapter: the column's width and a 16dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, (int) ThemeUtils.dpToPx(getContext(), 16), 0);
        for (int k = 0; k < columns.length; k++) {
            QuoteField field = columns[k];
            TextView header = new TextView(getContext());
            header.setTag(field);
            header.setWidth(columnWidths[k]);
            header.setMinimumWidth(columnWidths[k]);
            header.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.global_textsize_secondary));
            header.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_secondary));
            header.setText(field.desc);
            ViewStyles.setSortState(header, field, field == sortField ? sortOrder : null);
            if (field == sortField) sortView = header;
            if (field.isPriceField()) header.setOnClickListener(this);
            headerName.addView(header, params);
            headers[k] = header;
        }
    }
}
