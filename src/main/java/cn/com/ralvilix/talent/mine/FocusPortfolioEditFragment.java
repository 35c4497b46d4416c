/*
 * Edit screen for followed portfolios, with batch unfollow and per-item push toggles. Delete joins
 * the selected portfolio ids with "|" and sends one FocusPortfolioToggle request under currentId.
 * The selection is kept until the answer arrives and then removed from the adapter. When the
 * consultant id changes, PortfolioPushListRequest fetches the pushed list into
 * adapter.portfolioNames. Push toggles go through PortfolioPushRequest, and onPushResult patches
 * that list. Network failures show an error only when stateHelper.tryAcquire() allows it.
 */
package cn.com.ralvilix.talent.mine;

import android.os.Bundle;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPortfolioToggle;
import cn.com.ralvilix.talent.consult.PortfolioPushListRequest;
import cn.com.ralvilix.talent.consult.PortfolioPushRequest;
import cn.com.ralvilix.talent.consult.TalentItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 我的关注-观点编辑
 */
public class FocusPortfolioEditFragment extends FocusBaseEditFragment<TalentItem> implements FocusListManager.FocusListListener, PortfolioPushRequest.PortfolioPushCallback, FocusPortfolioToggle.FocusPortfolioCallback, PortfolioEditAdapter.PortfolioEditListener {
    /**
     * 点击删除的观点
     */
    private ArrayList<TalentItem> selectedPortfolios;
    /**
     * 多个观点删除协议
     */
    private FocusPortfolioToggle portfolioService;
    /**
     * 获取已关注Id列表（推送专用）
     */
    private PortfolioPushListRequest focusChecker;
    /**
     * 观点推送管理
     */
    private PortfolioPushRequest followService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portfolioService = new FocusPortfolioToggle(this);
        focusChecker = new PortfolioPushListRequest(this);
        followService = new PortfolioPushRequest(this);
    }

    @Override
    protected final SelectAdapter<TalentItem> createAdapter() {
        return new PortfolioEditAdapter(this);
    }

    @Override
    protected final void onItemsDeleted(ArrayList<TalentItem> portfolios) {
        // Null or empty selections return early, before any request or prompt.
        if (portfolios == null || portfolios.size() == 0) {
            return;
        }
        // Kept so onFocusViewToggled can remove exactly these rows once the server answers.
        selectedPortfolios = portfolios;
        String portfolioId = "";
        // Example: ids p1, p2 and p3 join to "p1|p2|p3", with a separator before every id except
        // the first.
        for (TalentItem item : portfolios) {
            if (portfolioId.length() != 0) {
                portfolioId += "|";
            }
            portfolioId += item.portfolioId;
        }
        //调用批量取消请求
        portfolioService.toggleFocusView(currentId, portfolioId, false);
        //调用关注接口并提示处理中
        interactiveHelper.showToastCode(null, 0);

    }

    /**
     * 切换顾问展示对应观点关注状态
     */
    @Override
    protected final void onFocusIdChanged(String focusId) {
        // The in-progress prompt is shown only when the request was actually submitted, so a
        // rejected call leaves no prompt that needs dismissing.
        final boolean submited = focusChecker.requestFocusList(focusId);
        if (submited) { //等待推送列表
            interactiveHelper.showToastCode(null, 0);
        }
    }

    /**
     * 展示推送语所需要的类型
     */
    @Override
    protected final TipType getPushTipType() {
        return TipType.ZX_YG_PUSHTIPS;
    }

    /**
     * 观点推送回调
     */
    @Override
    public final void onPushToggled(TalentItem zx, boolean push) {
        // Uses the consultant id most recently stored by onLoaded.
        followService.pushPortfolio(currentId, zx.portfolioId, push);
        interactiveHelper.showToastCode(null, 0);
    }


    @Override
    public final void onNetFailure(ErrorKind err) {
        interactiveHelper.dismissDialogs();
        // Repeated network failures show the error view only when the gate allows it.
        if (stateHelper.tryAcquire()) {
            interactiveHelper.showNetError(err);
        }
    }

    @Override
    public final void onErrorMessage(final String errMsg) {
        interactiveHelper.dismissDialogs();
        interactiveHelper.showToastWithTitle(null, errMsg, 0);
    }

    @Override
    public final void onFocusViewToggled(boolean focus, String consultId, String errMsg) {
        interactiveHelper.dismissDialogs();
        //删除当前选中观点
        final PortfolioEditAdapter adapter = (PortfolioEditAdapter) recyclerView.getAdapter();
        // Removes the rows remembered by onItemsDeleted, whatever the callback's arguments say,
        // then forgets them.
        adapter.removeItems(selectedPortfolios);
        selectedPortfolios = null;
    }

    @Override
    public final void onParseError(String valueOf) {
        interactiveHelper.dismissDialogs();
        interactiveHelper.showToastWithTitle(null, valueOf, 0);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        interactiveHelper.dismissDialogs();
        if (stateHelper.tryAcquire()) {
            interactiveHelper.showNetError(errorKind);
        }
    }

    @Override
    public final void onChecked(boolean status) {

    }

    @Override
    public final void onListLoaded(ArrayList<String> portfolioNames) {
        //将推送结果在adapter中展示
        interactiveHelper.dismissDialogs();
        final PortfolioEditAdapter adapter = (PortfolioEditAdapter) recyclerView.getAdapter();
        // Replaces the pushed list wholesale and redraws every row.
        adapter.portfolioNames = portfolioNames;
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据服务器返回的推送结果，重新设置对应观点的推送情况
     */
    @Override
    public final void onPushResult(String code, boolean push) {
        interactiveHelper.dismissDialogs();
        final PortfolioEditAdapter adapter = (PortfolioEditAdapter) recyclerView.getAdapter();
        // Created on demand in case a push result arrives before the initial list has loaded.
        if (adapter.portfolioNames == null) {
            adapter.portfolioNames = new ArrayList<String>();
        }
        if (push) {
            // Kept free of duplicates. Example: a push-on for "p1" when the list is ["p2"] gives
            // ["p2","p1"], and a second push-on leaves it unchanged. The adapter is not redrawn
            // here.
            if (!adapter.portfolioNames.contains(code)) {
                adapter.portfolioNames.add(code);
            }
        } else {
            adapter.portfolioNames.remove(code);
        }
    }

}
