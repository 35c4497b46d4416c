/*
 * Shows a single title line, set from a DataItem.TitleItem; any other item, or null, leaves the
 * text unchanged.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.util.TextViewKt;

public final class F10TitleTemplet extends F10Templet {
    private TextView titleView;

    @Override
    protected final int getLayout() {
        return R.layout.f10_title_view;
    }

    @Override
    protected final void initView(Context context, View contentView) {
        titleView = contentView.findViewById(R.id.title);
    }

    @Override
    public final void bindData(DataItem data) {
        if (data instanceof DataItem.TitleItem) {
            DataItem.TitleItem item = (DataItem.TitleItem) data;
            // The title may carry spans, so it goes through setSpannableText rather than a plain
            // setText.
            TextViewKt.setSpannableText(titleView, item.title);
        }
    }
}
