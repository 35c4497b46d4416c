/*
 * Shows one tappable row: its title comes from a DataItem.ValueItem, and the item's value picks
 * which page a tap opens. The host is taken from the context only when the context implements
 * F10Listener; without one, taps do nothing. The whole root view is the click target.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.F10Listener;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;

public final class MoreTemplet extends F10Templet implements View.OnClickListener {

    private TextView titleView;

    private DataItem.ValueItem data;
    private F10Listener host;

    @Override
    protected int getLayout() {
        return R.layout.f10_more_view;
    }

    @Override
    protected void initView(Context context, View root) {
        // Taps anywhere on the row reach onClick, which reads the data stored by bindData.
        root.setOnClickListener(this);
        titleView = root.findViewById(R.id.title);
        if (context instanceof F10Listener) {
            host = (F10Listener)context;
        }
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.ValueItem) {
            this.data = (DataItem.ValueItem)item;
            titleView.setText(this.data.title);
        }
    }

    @Override
    public void onClick(View v) {
        if (host == null) {
            return;
        }
        // "newsholelist" opens the news page and "noticeholelist" opens the notice page; any other
        // value does nothing.
        switch (this.data.value) {
            case "newsholelist":
                host.openPageForType(DetailPageType.F10_NEWS);
                break;
            case "noticeholelist":
                host.openPageForType(DetailPageType.F10_NOTICE);
                break;
        }
    }
}
