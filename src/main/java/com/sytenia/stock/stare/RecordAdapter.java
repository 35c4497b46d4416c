/*
 * Shows the watched-price records as list rows. Each row is a string map whose stockName,
 * stockCode, info and status values fill an inflated item layout. A row's delete button first
 * passes that map to the subclass's onDelete, then removes it from the list through remove. The
 * constructor keeps the caller's list itself, so removals change that list too.
 */
package com.sytenia.stock.stare;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.stock.R;

import java.util.HashMap;
import java.util.List;

/** The rows of 我的盯盘: stock, the watched price, its state; 删除 deletes the record (onDelete) and its row. */
public abstract class RecordAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HashMap<String, String>> rows;

    public RecordAdapter(Activity activity, List<HashMap<String, String>> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    /** Deletes the record on the server. */
    public abstract void onDelete(HashMap<String, String> row);

    /** Takes a row off the list only. */
    public final void remove(int position) {
        // An out-of-range position does nothing, so a tap on a row that has already gone throws no
        // exception.
        if (position >= 0 && position < rows.size()) {
            rows.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.yh_stare_record_item, parent, false);
        }
        HashMap<String, String> row = rows.get(position);
        ((TextView) view.findViewById(R.id.stockName)).setText(row.get("stockName"));
        ((TextView) view.findViewById(R.id.stockCode)).setText(row.get("stockCode"));
        ((TextView) view.findViewById(R.id.info)).setText(row.get("info"));
        ((TextView) view.findViewById(R.id.status)).setText(row.get("status"));
        // The listener keeps this call's position. After a removal, notifyDataSetChanged rebinds
        // the rows, so each listener gets its row's current position again.
        view.findViewById(R.id.delete).setOnClickListener(v -> {
            onDelete(row);
            remove(position);
        });
        return view;
    }
}
