/*
 * Row adapter for section stock lists that binds each row as SimpleListAdapter does, then sets the
 * second value column to the primary text size.
 */
package cn.com.ralvilix.hq.section;

import android.content.Context;
import android.util.TypedValue;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.list.SimpleListAdapter;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.RankedStockList;

import java.util.EnumMap;

public final class SectionStockListAdapter extends SimpleListAdapter {
    public SectionStockListAdapter(Context context, RankedStockList model,
                                   final QuoteField[] colHeadNames) {
        super(context, model, colHeadNames);
    }

    @Override
    public final void bindRow(SimpleViewHolder mHolder, EnumMap<QuoteField, Object> row) {
        super.bindRow(mHolder, row);
        // getDimension returns pixels, hence COMPLEX_UNIT_PX; each row needs at least two value
        // views.
        mHolder.values[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, mHolder.values[1].getContext()
                .getResources().getDimension(R.dimen.global_textsize_primary));
    }

}
