/*
 * Supplies a fixed list of three string-resource rows. getView reuses convertView when one is
 * given and checks only the row whose index equals selectedPosition. The listener is stored for
 * callers to use, but this adapter never calls it.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.ralvilix.hq.R;

/**
 * The three ways of syncing the watchlist, in the order ZxgSyncView maps them (0 merge, 1 use the
 * local list, 2 use the server list); the row at selectedPosition is shown checked.
 */
public final class OptionalSyncAdapter extends BaseAdapter {

    public interface OnSyncModeSelectedListener {
        void onSyncModeSelected(int position);
    }

    private static final int[] TITLES = {R.string.sync_local_and_net_title, R.string.sync_local_title,
            R.string.sync_net_title};

    private final LayoutInflater inflater;
    final OnSyncModeSelectedListener listener;
    /**
     * Read on every getView call and 0 by default, which checks the merge row; after changing it,
     * call notifyDataSetChanged so the rows redraw.
     */
    public int selectedPosition;

    public OptionalSyncAdapter(Context context, OnSyncModeSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id as an Integer, not the resolved text.
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root view of optional_sync_item to be a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.optional_sync_item, parent, false));
        row.setText(TITLES[position]);
        row.setChecked(position == selectedPosition);
        return row;
    }
}
