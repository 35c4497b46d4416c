/*
 * List of followed portfolios, built on the raw FocusBaseFragment. It supplies FocusPortfolioPage
 * as data source, FocusPortfolioCheck as filter, GroupListAdapter as adapter, PortfolioNoDataPage
 * as the empty tip and DiscoverPortfolioBar as the footer. The host activity must implement
 * ItemSelectListener and TalentActionListener. A row tap with normal status opens the portfolio
 * through onCodeSelected, the footer keyword goes to onTalentRemoved, and a tap on the empty tip
 * calls onTalentsCleared.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPortfolioCheck;
import cn.com.ralvilix.talent.consult.FocusPortfolioPage;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.portfolio.ItemSelectListener;
import cn.com.ralvilix.widget.BaseListAdapter;

/**
 * The base is used without a type argument, so callbacks such as accept receive Object and cast
 * it.
 */
public class FocusPortfolioListFragment extends FocusBaseFragment implements TalentFocusTip.OnTipClickListener {
    private TalentActionListener findPortfolioListener;
    /**
     * 试图进入观点详情页
     * 只有保持显示状态的才触发
     */
    private ItemSelectListener portfolioClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each cast fails separately with its own message, so a wrong host fails at attach
            // time.
            portfolioClickListener = (ItemSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PortfolioClickListener");
        }
        try {
            findPortfolioListener = (TalentActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FindPortfolioListener");
        }
    }

    @Override
    public final PagedListLoader<TalentItem> createDataSource() {
        return new FocusPortfolioPage(this);
    }

    @Override
    public final FocusListManager createFilter() {
        return new FocusPortfolioCheck(this);
    }

    @Override
    public final BaseListAdapter createAdapter() {
        return new GroupListAdapter(this);
    }

    @Override
    public final boolean fetchByUidList(String zidList) {
        // The id list is appended as a zidlist query parameter; the boolean tells the caller
        // whether loadNext accepted the request.
        return ((FocusPortfolioPage) dataSource).loadNext("&zidlist=" + zidList);
    }

    @Override
    public final void accept(Object value) {
        final TalentItem item = (TalentItem) value;
        // Portfolios whose status is not normal ignore taps.
        if (item.isStatusNormal()) {
            portfolioClickListener.onCodeSelected(item.portfolioId);
        }
    }

    /**
     * 底部查找发现观点回调
     */
    @Override
    public final void onBarAction(final String keyword) {
        //进入观点发现页面
        findPortfolioListener.onTalentRemoved(keyword);
    }

    @Override
    protected final TalentFocusTip createTopView(Context context) {
        final TalentFocusTip tipView = new PortfolioNoDataPage(context);
        // Routes the tip's clicks to onHelpClick on this fragment.
        tipView.setClickListener(this);
        return tipView;
    }

    @Override
    protected final TalentFindBar createFooterPresenter(Context context) {
        return new DiscoverPortfolioBar(context, this);
    }

    /**
     * 提示页点击回调
     */
    @Override
    public final void onHelpClick() {
        // A tap on the empty-state tip goes straight to the host through onTalentsCleared.
        findPortfolioListener.onTalentsCleared();
    }
}
