/*
 * Feeds a list view with a fund's NAV history held in a FundColumns object, reading its dates,
 * unit NAV, accumulated NAV and daily change lists at one shared index. The dates list alone sets
 * the row count.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundColumns;

/**
 * A fund's NAV history, newest first: date, unit NAV, accumulated NAV and the day's change, read
 * from the chart request's columns.
 */
public final class NavHistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Set by the caller, which then refreshes the list; while it is null, getCount reports no
     * rows.
     */
    public FundColumns fundColumns;

    public NavHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fundColumns == null ? 0 : fundColumns.dates.size();
    }

    @Override
    public Object getItem(int position) {
        return fundColumns.dates.get(getCount() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives an empty text when a value list is shorter than dates, leaving a blank cell; the
     * change cell then shows only "%".
     */
    private static String at(java.util.List<String> list, int i) {
        return i < list.size() ? list.get(i) : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(R.layout.fund_nav_history_item, parent, false);
        // Rows run in reverse of storage order: with 5 dates, position 0 reads index 4 and
        // position 4 reads index 0, the same mapping getItem uses.
        int i = getCount() - 1 - position;
        ((TextView) v.findViewById(R.id.date)).setText(at(fundColumns.dates, i));
        ((TextView) v.findViewById(R.id.nav)).setText(at(fundColumns.unitNavs, i));
        ((TextView) v.findViewById(R.id.accNav)).setText(at(fundColumns.totalNavs, i));
        ((TextView) v.findViewById(R.id.zdf)).setText(at(fundColumns.dailyChanges, i) + "%");
        return v;
    }
}
