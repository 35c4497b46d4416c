package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * Label and value rows (a product's overview) in a list that ignores the size hint, so it can sit
 * inside a scrolling page.
 */
public class DualListViewIgnoreSizeHint extends RecyclerViewIgnoreSizeHint {

    private final DualListAdapter adapter = new DualListAdapter();

    public DualListViewIgnoreSizeHint(Context context) {
        this(context, null);
    }

    public DualListViewIgnoreSizeHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    /** One row per item: its desc as the label, its value beside it. */
    public void setData(List<KeyValue> items) {
        String[] labels = new String[items.size()];
        String[] values = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).desc;
            values[i] = items.get(i).value;
        }
        adapter.setData(labels, values);
    }
}
