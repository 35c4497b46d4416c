/*
 * Lists vote orders by giving AbsFlexibleFieldQueryFragment a new VoteQueryAdapter and a
 * VoteOrderQuery bound to this fragment; the base class does everything else.
 */
package cn.com.ralvilix.trade.networkvoting;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.vote.VoteOrderQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class NetworkVotingQueryFragment extends AbsFlexibleFieldQueryFragment {
    @Override
    public final GroupedItemsAdapter createAdapter() { return new VoteQueryAdapter(); }

    @Override
    public final NestedListRequest createQueryModel() {
        return new VoteOrderQuery(this);
    }
}
