/*
 * Shows a list of index quotes that, in list mode, auto-scrolls by one row every five seconds.
 * setupList sets the codes, builds an IndexListAdapter that reads rows straight from the
 * StockPageList and picks a linear or grid layout. startQuery then loads all rows. Each onComplete
 * refreshes the adapter and, in mode 1, starts a single repeating scroll task on the handler.
 * release cancels the load and the scrolling. setupList must run before any load completes,
 * because onComplete uses the adapter.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public class ZxgIndexView extends LinearLayout implements HqDataSource.Listener {
    RecyclerView recyclerView;
    IndexListAdapter adapter;

    private StockPageList quoteList;

    /**
     * Shared by all instances and passed to the page list once, in the constructor.
     */
    private static QuoteField[] displayColumns = new QuoteField[]{
            QuoteField.ZJCJ, QuoteField.ZDF};

    private Handler mHandler = new Handler();
    private int scrollPosition;
    private int layoutMode;
    /**
     * Prevents a second scroll loop from being posted when onComplete fires repeatedly; startQuery
     * resets it.
     */
    private boolean scrollScheduled = false;

    public ZxgIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_optionalindex, this);
        recyclerView = findViewById(R.id.rclView);
        scrollPosition = 0;
        // Defaults to list mode, so auto-scroll applies until setupList chooses otherwise.
        layoutMode = 1;
        quoteList = new StockPageList();
        quoteList.setFields(displayColumns);
        // Registers this view for the list's load callbacks.
        quoteList.listener = this;

    }

    public final void setupList(String codes, int mode, int lanesForList) {
        quoteList.setCodes(codes);
        layoutMode = mode;
        // The item count is captured now, so the adapter's length follows the codes set just
        // above.
        adapter = new IndexListAdapter(quoteList.getCount()) {
            @Override
            public final EnumMap<QuoteField, Object> getRowData(int rowIndex) {
                return quoteList.getRow(rowIndex);
            }
        };
        recyclerView.setAdapter(adapter);
        // Mode 1 gives a single vertical list; any other value gives a grid with lanesForList
        // spans.
        if (mode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lanesForList));
        }
    }

    public final void startQuery() {
        // Requests rows from 0 up to the list's count.
        quoteList.load(0, quoteList.getCount());
        scrollPosition = 0;
        // Clearing the handler stops any running scroll loop, and resetting the flag lets the next
        // onComplete start a new one.
        mHandler.removeCallbacksAndMessages(null);
        scrollScheduled = false;
    }

    public final void release() {
        quoteList.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onError8(String tip) {

    }

    @Override
    public final void onNetError6(ErrorKind error) {

    }

    @Override
    public final void onComplete() {
        adapter.notifyDataSetChanged();
        if (layoutMode == 1 && !scrollScheduled) {
            scrollScheduled = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // With 4 codes the position goes 1, 2, 3, then 4 wraps to 0, each step 5
                    // seconds apart.
                    scrollPosition++;
                    if (scrollPosition >= quoteList.getCount()) // 是否滚动到尾部
                        scrollPosition = 0; // 回到首部再滚动
                    recyclerView.scrollToPosition(scrollPosition);
                    // Reposts itself, so the loop runs until startQuery or release clears the
                    // handler.
                    mHandler.postDelayed(this, 5000L);
                }
            }, 5000L);
        }
    }
}
