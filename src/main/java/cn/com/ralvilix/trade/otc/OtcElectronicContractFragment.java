/*
 * Plugs the electronic contract list into the fixed-field query base by supplying its row adapter,
 * OtcElectContractAdapter, and its query model, an ElectContractTask built with this fragment.
 */
package cn.com.ralvilix.trade.otc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.otc.ElectContractTask;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class OtcElectronicContractFragment extends AbsFixedFieldQueryFragment {

    @Override
    public SelectableEnumMapAdapter createAdapter() {
        return new OtcElectContractAdapter();
    }

    @Override
    public EnumListRequest createQueryModel() {
        return new ElectContractTask(this);
    }
}
