/*
 * Shows one announcement section. createView inflates the layout and keeps the title, time and
 * content views, and bind later fills them from a DetailInfo, so createView must run before bind.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

/**
 * F10信息中的【公司公告】
 */
public final class AnnounceViewHolder extends InfoSection {

    private TextView timeView, titleView, contentView;

    public AnnounceViewHolder(String title) {
        super(title);
    }

    @Override
    public void bind(DetailInfo data) {
        titleView.setText(data.getSource());
        timeView.setText(data.getTime());
        DetailInfo.DetailRow row = data.getRow(0);
        if(row != null && row.size() > 0) {
            // Only the first cell of the first row becomes the body text; with no row or an empty
            // row, the content view keeps its previous text.
            contentView.setText(row.getCell(0).value.toString());
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.stock_f10_announce_view, parent, false);

        titleView = v.findViewById(R.id.title);
        timeView = v.findViewById(R.id.time);
        contentView = v.findViewById(R.id.content);

        return v;
    }
}
