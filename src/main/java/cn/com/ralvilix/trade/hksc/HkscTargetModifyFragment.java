/*
 * Swaps between the base's regular results and a stock search: activating search sets isModifying
 * and empties the list, a keyword of exactly five characters sends queryStockModify, and clearing
 * restores results. Search replies return through the same onData, onResponse and onFail
 * callbacks, so isModifying decides whether each goes to the adapter or the base.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.request.TargetModifyQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

/**
 * While isModifying is set, search results replace the list. Regular reloads are then ignored, and
 * responses and failures only hide the loading indicator.
 */
public class HkscTargetModifyFragment extends HkscBaseSearchQueryFragment {
    // true while search results replace the regular list
    private boolean isModifying;

    @Override
    protected final void onSearchActivated() {
        // Repeated activation is ignored, so the list is emptied only once per search.
        if (isModifying) return;
        isModifying = true;
        adapter.setItemMaps(null);
    }

    @Override
    protected final void onSearchKeywordChanged(String changedKeyword) {
        // query only once a complete code has been entered
        if (changedKeyword.length() != 5) return;
        // Only a length of exactly 5 reaches here: "0070" and "007000" return early, while "00700"
        // is queried.
        interactiveHelper.showLoading(getActivity(), backContainer);
        ((TargetModifyQuery) queryModel).queryStockModify(getCondition(), changedKeyword);
        interactiveHelper.showLoading(getActivity(), backContainer);
    }

    @Override
    protected final void onSearchCleared() {
        // Search replies never pass through the base's onData, so the base's results still hold
        // the regular list to put back.
        isModifying = false;
        adapter.setItemMaps(results);
    }

    @Override
    public final void loadData(boolean fromRetrying) {
        if (isModifying) return;
        super.loadData(fromRetrying);
    }

    @Override
    public final void onData(int etfAccountId, String market, List<EnumMap<TradeField, Object>> maps) {
        // While searching, every onData is shown as search results and skips the base's handling.
        if (isModifying) {
            adapter.setItemMaps(maps);
            interactiveHelper.hideLoading();
        } else {
            super.onData(etfAccountId, market, maps);
        }
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        if (isModifying) {
            interactiveHelper.hideLoading();
            return;
        }
        super.onResponse(errorKind);
    }

    @Override
    public final void onFail(String result) {
        if (isModifying) {
            interactiveHelper.hideLoading();
            return;
        }
        super.onFail(result);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hksc_target_modify_fragment;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new TargetModifyQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new TargetModifyAdapter();
    }
}
