/*
 * Shows the detail of one pledge-loan order through the flexible-field detail base, using a query
 * built with the "IsToday" fragment argument.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.os.Bundle;

import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanOrderDetailQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class PledgeLoanOrderDetailFragment extends AbsFlexibleFieldDetailFragment {
    private boolean isToday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments isToday stays false.
            this.isToday = bundle.getBoolean("IsToday");
        }
    }

    @Override
    public final TradeRequestBase createModel() {
        // The model is built once and reused, so the isToday value present at the first
        // createModel call is the one the query keeps.
        if (this.model == null) {
            this.model = new PledgeLoanOrderDetailQuery(this, this.isToday);
        }
        return this.model;
    }

    @Override
    public final String getTitleText() {
        return "";
    }
}
