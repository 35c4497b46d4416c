/*
 * Backs the watchlist edit list: one row per stock item with a checkbox, followed by one extra row
 * holding an OCR button. Selection is kept as a set of items, updated from checkbox callbacks and
 * reported to the EditListener as a count; setItems clears it whenever the list content changes.
 * getView tells the two row kinds apart by whether getItem returns null and by the view tag. It
 * stores each row's position in the tags of its checkbox and clickable area so that
 * onCheckedChanged and onClick can map back to items.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.watchlist.StockItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ZxgEditAdapter extends BaseAdapter implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditListener listener;

    public interface EditListener {
        void onSelectionChanged(int selection);
        void onOcrClick();
        void onItemClick(int position);
    }

    /**
     * 持有此条目布局控件的 view holder。
     */
    protected static final class ViewHolder {
        public final TextView stockCodeView; // 代码
        public final TextView stockNameView; // 名称
        public final StockBadgesView badgesView; // 板块等标记
        public final View topView; // 用于点击
        public final CheckBox selectBox; // 选择标记
        public ViewHolder(View container) { // 不检查输入
            stockCodeView = container.findViewById(R.id.stockCode);
            stockNameView = container.findViewById(R.id.stockName);
            badgesView = container.findViewById(R.id.stockBadges);
            topView = container.findViewById(R.id.top);
            selectBox = container.findViewById(R.id.select);
        }
    }

    protected final LayoutInflater inflater;

    /**
     * 所持有的自选列表数据。
     * 最后一项不在列表中: 由单独的布局处理。
     */
    ArrayList<StockItem> items = new ArrayList<>();

    /** 当前选中项。 */
    Set<StockItem> selected = new HashSet<>();

    public ZxgEditAdapter(Context context, EditListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * 更新展示列表；列表有变化时清空选中项。
     */
    public final void setItems(ArrayList<StockItem> newItems) {
        // Every path that reaches the copy below clears the selection and reports 0; only an equal
        // list of the same size returns early and keeps it. For example, [A,B] → [A,C] clears the
        // selection, while [A,B] → [A,B] keeps it.
        if (newItems == null || newItems.size() == 0) {
            clearSelection(false);
            listener.onSelectionChanged(0);
        } else if (items == null || newItems.size() == items.size()) {
            if (newItems.equals(items)) {
                return;
            }
            clearSelection(false);
            listener.onSelectionChanged(0);
        } else {
            clearSelection(false);
            listener.onSelectionChanged(0);
        }

        items.clear();
        // A null list leaves items empty, so only the OCR row remains.
        if (newItems != null) {
            items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    public final void clearSelection(boolean notifyChanged) {
        selected.clear();
        if (notifyChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        // One more than the item count, for the OCR row; an empty list still yields 1.
        return items == null ? 1 : (items.size() + 1);
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the item count, which is the OCR row, return null.
        return null == items || position >= items.size() ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // 确定此项是仅包含 CTA 的项还是一个自选列表条目。
        final boolean isCta = getItem(position) == null;

        // view holder 依赖于项的类型:
        // 非 CTA 项按自选列表解析; CTA 项只有静态数据
        if (null != v && ((!isCta && v.getTag()==null) || (isCta && v.getTag()!=null))) {
            v = null; // v 将为 null，从而创建一个新的布局
        }

        ViewHolder vh = null;
        if (v == null) {
            if (!isCta) {
                v = inflater.inflate(R.layout.zxg_edit_item, parent, false);
                vh = new ViewHolder(v);
                v.setTag(vh);
                // These position tags let the shared listeners, which are this adapter, find the
                // row's item.
                vh.selectBox.setTag(position);
                vh.selectBox.setOnCheckedChangeListener(this);
                vh.topView.setTag(position);
                vh.topView.setOnClickListener(this);
            } else {
                v = inflater.inflate(R.layout.zxg_edit_ocr_item, parent, false);
                v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onOcrClick();
                    }
                });
            }
        } else if (!isCta) {
            vh = (ViewHolder) v.getTag();
            // Recycled item views get their position tags refreshed; otherwise checkbox and click
            // callbacks would act on the previous row's item.
            vh.selectBox.setTag(position);
            vh.topView.setTag(position);
        }

        if (!isCta) {
            final StockItem item = (StockItem) getItem(position);
            if (item == null) { // All data fields are cleared
                vh.stockCodeView.setText(null);
                vh.stockNameView.setText(null);
                vh.badgesView.setVisibility(View.GONE);
            } else {
                vh.stockNameView.setText(item.stockName);
                vh.stockCodeView.setText(item.stockCode);

                final boolean isSelected = selected.contains(item);
                // setChecked on a changed state fires onCheckedChanged, so it is called only when
                // the states differ; because the tag was updated above, any callback applies to
                // this row's item.
                if (isSelected != vh.selectBox.isChecked()) { // Do not notify one more time
                    vh.selectBox.setChecked(isSelected);
                }

                vh.badgesView.updateBadges(item.stockCode, item.exchangeId);
                vh.badgesView.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // The tag is the row position set in getView, so it indexes items directly.
        final StockItem item = items.get((Integer)buttonView.getTag());
        if (checked) {
            selected.add(item);
        } else {
            selected.remove(item);
        }

        // The listener gets the total selected count, not the item that changed.
        listener.onSelectionChanged(selected.size());
    }

    @Override
    public final void onClick(View view) {
        // A tap on the row area reports its position; the checkbox is handled separately through
        // onCheckedChanged.
        listener.onItemClick((Integer)view.getTag());
    }

}
