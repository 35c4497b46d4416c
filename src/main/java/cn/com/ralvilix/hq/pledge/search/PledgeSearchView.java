/*
 * A search bar widget that inflates its own layout and, on a tap of its search text, opens
 * PledgeSearchActivity with the widget's context. The click listener is a ThrottledClickListener.
 */
package cn.com.ralvilix.hq.pledge.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.PledgeSearchActivity;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 质押搜索入口
 */

public class PledgeSearchView extends RelativeLayout {

    public PledgeSearchView(Context context) {
        // Delegates to the two-argument constructor, so inflation and click wiring happen in one
        // place.
        this(context, null);
    }

    public PledgeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the root, so the layout's views are added as children of this
        // RelativeLayout.
        View searchView = ((LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hq_hs_pledge_searchview, this);
        TextView searchTv = (TextView) searchView.findViewById(R.id.search);
        searchTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, PledgeSearchActivity.class);
                // Starts the activity from the view's own context.
                context.startActivity(intent);
            }
        });
    }
}
