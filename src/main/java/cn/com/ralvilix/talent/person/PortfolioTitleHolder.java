/*
 * A title-row holder: bindTitle sets its name text, and the divider view is exposed for callers to
 * change.
 */
package cn.com.ralvilix.talent.person;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;

public final class PortfolioTitleHolder extends RecyclerView.ViewHolder {
    private TextView nameTv; public View dividerBar;

    public PortfolioTitleHolder(View view) {
        super(view);
        nameTv = view.findViewById(R.id.nameTv);
        dividerBar = view.findViewById(R.id.dividerBar);
    }

    public static void bindTitle(PortfolioTitleHolder holder, String title) {
        holder.nameTv.setText(title);
    }
}
