/*
 * Shows a DataItem.TableSection as pages of description/value rows, one page per entry in its
 * datas, with left and right buttons to step between pages. The section title is set once per
 * bind, while the time line and the rows follow the current page index mIndex. bindData and both
 * button clicks all go through setIndex. setIndex clamps the index, sets which buttons are
 * visible, and loads the chosen page into the one ListContentAdapter made in initView.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.BaseListAdapter;

/**
 * 滚动值列表
 */
public final class ListContentTemplet extends F10Templet implements View.OnClickListener {
    private TextView titleView;
    private TextView timeView;
    private View leftButton;
    private View rightButton;
    private RecyclerView recyclerView;
    /**
     * The last section bound; setIndex reads its pages from here.
     */
    private DataItem.TableSection data;

    /**
     * The current page. It is kept across rebinds, so binding a new section reopens the same page
     * number, clamped to the new section's page count.
     */
    private int mIndex = 0;

    @Override
    protected int getLayout() {
        return R.layout.f10_listcontent_view;
    }

    @Override
    protected void initView(Context context, View root) {
        recyclerView = root.findViewById(R.id.rclView);
        ListContentAdapter adapter = new ListContentAdapter();
        recyclerView.setAdapter(adapter);
        titleView = root.findViewById(R.id.title);
        timeView = root.findViewById(R.id.time);
        leftButton = root.findViewById(R.id.left);
        rightButton = root.findViewById(R.id.right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.TableSection) {
            this.data = (DataItem.TableSection)item;
            TextViewKt.setSpannableText(titleView, this.data.title);
            // Re-applies the stored index so that the clamp and the button state fit the new
            // section.
            setIndex(mIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Steps one page back or forward; a click past either end is clamped in setIndex and
        // simply shows the end page again.
        if (v.equals(leftButton)) {
            setIndex(mIndex - 1);
        } else if (v.equals(rightButton)) {
            setIndex(mIndex + 1);
        }
    }

    private void setIndex(int index) {
        // With no section or no pages, both buttons are hidden and the rows and time keep their
        // previous contents.
        if (data == null || data.datas == null || data.datas.isEmpty()) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            return;
        }
        // Clamps into the range 0 to size - 1: with 3 pages, -1 becomes 0 and 5 becomes 2.
        if (index < 0) {
            index = 0;
        }
        if (index >= data.datas.size()) {
            index = data.datas.size() - 1;
        }

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        // A single page hides both buttons, the first page hides only left, and the last page
        // hides only right; with 3 pages, index 1 shows both.
        if (index == 0 && index == data.datas.size() - 1) {
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        } else if (index == 0) {
            leftButton.setVisibility(View.GONE);
        } else if (index == data.datas.size() - 1) {
            rightButton.setVisibility(View.GONE);
        }

        // Stored only after clamping, so mIndex holds a valid page of the section it was clamped
        // against.
        mIndex = index;
        ListContentAdapter adapter = (ListContentAdapter)recyclerView.getAdapter();
        // The chosen page's datas feeds the rows and its time feeds the time view.
        adapter.setItems(data.datas.get(mIndex).datas);
        TextViewKt.setSpannableText(timeView, data.datas.get(mIndex).time);
    }


    /**
     * Row adapter for one page; its entries must be DataItem.KeyValue, as the cast in update
     * requires.
     */
    final class ListContentAdapter extends BaseListAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_listcontent_item, parent, false);
            return new BaseViewHolder(root) {
                @Override
                public void update(int position) {
                    super.update(position);
                    TextView descView = itemView.findViewById(R.id.desc);
                    TextView valueView = itemView.findViewById(R.id.value);

                    DataItem.KeyValue item = (DataItem.KeyValue)getItem(position);
                    if (item != null) {
                        TextViewKt.setSpannableText(descView, item.desc);
                        TextViewKt.setSpannableText(valueView, item.value);
                    }
                }
            };
        }
    }
}
