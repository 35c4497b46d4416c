/*
 * Gives the fixed-field query base a VoteQuery model bound to this fragment and a
 * VoteDeclarationAdapter for its rows, keeping the base's own layout.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.VoteQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscVoteDeclarationQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final EnumListRequest createQueryModel() {
        return new VoteQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new VoteDeclarationAdapter();
    }
}
