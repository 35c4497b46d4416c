/*
 * Shows vote results by giving AbsFlexibleFieldQueryFragment a new VoteResultQueryAdapter and a
 * VoteResultQuery bound to this fragment; everything else comes from the base class.
 */
package cn.com.ralvilix.trade.networkvoting;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.vote.VoteResultQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class NetworkVotingResultFragment extends AbsFlexibleFieldQueryFragment {
    @Override
    public final GroupedItemsAdapter createAdapter() { return new VoteResultQueryAdapter(); }

    @Override
    public final NestedListRequest createQueryModel() {
        return new VoteResultQuery(this);
    }

}
