/*
 * Fills a title and a body text from a DataItem.TextItem, ignoring null and every other DataItem
 * type. Both views are found in initView, which therefore has to run before bindData. Both texts
 * go through TextViewKt.setSpannableText, so the title and the content are set the same way.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.util.TextViewKt;

/**
 * 免责声明
 */
public final class DisclaimerTemplet extends F10Templet {

    private TextView titleView;
    private TextView contentTextView;

    @Override
    protected int getLayout() {
        return R.layout.f10_mzsm_view;
    }

    @Override
    protected void initView(Context context, View root) {
        // contentTextView is bound to R.id.content.
        titleView = root.findViewById(R.id.title);
        contentTextView = root.findViewById(R.id.content);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.TextItem) {
            DataItem.TextItem textItem = (DataItem.TextItem)item;
            TextViewKt.setSpannableText(titleView, textItem.title);
            TextViewKt.setSpannableText(contentTextView, textItem.content);
        }
    }
}
