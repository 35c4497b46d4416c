/*
 * Detail panel that inflates a status layout and shows one net-value date line. bind does nothing.
 * getViewType reports StatusViewFactory.ViewType.TYPE_STATUS so a factory can tell the panel kinds
 * apart.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;

public final class StatusView implements DetailPanel {
    private TextView statusText;
    private View rootView;

    public StatusView(Context context) {
        // Inflated with no parent, so the root is detached until a caller adds it somewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.stock_hq_status_view, null);
        statusText = rootView.findViewById(R.id.tvStatus);
    }

    @Override
    public int getViewType() {
        return StatusViewFactory.ViewType.TYPE_STATUS;
    }

    @Override
    public void setDateText(String date) {
        // A null date clears the text instead of showing the label alone.
        if(date == null || rootView == null || rootView.getContext() == null) {
            statusText.setText(null);
        } else {
            // Joins the net_worth_date string, a space and the date, e.g. label "Date" and date
            // "2024-01-05" give "Date 2024-01-05".
            String dateText = rootView.getContext().getResources().getString(R.string.net_worth_date) + " " + date;
            statusText.setText(dateText);
        }
    }

    @Override
    public void bind(StockItem item) {

    }

    @Override
    public View getView() {
        return rootView;
    }
}
