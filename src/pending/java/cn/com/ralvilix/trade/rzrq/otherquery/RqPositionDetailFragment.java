/*
 * Detail screen for one securities-lending position: it creates an RqPositionDetailProvider on
 * first request, returns the same one on later calls, and adds no extra request parameters.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import cn.com.ralvilix.model.trade.credit.RqPositionDetailProvider;
import cn.com.ralvilix.model.trade.query.DetailQueryProvider;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class RqPositionDetailFragment extends AbsFlexibleFieldDetailFragment {
	@Override
	protected final DetailQueryProvider createAdapter() {
		if (detailProvider==null) {
			detailProvider = new RqPositionDetailProvider(this);
		}
		return detailProvider;
	}

	@Override
	protected final String getExtraParams() {
		return "";
	}
}
