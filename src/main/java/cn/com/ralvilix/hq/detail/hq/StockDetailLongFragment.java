/*
 * Builds a scrolling stock detail page out of child fragments: a quote section whose class depends
 * on the kind of security, a news list, an info or F10 section and an optional beacon. Each child
 * is first looked up in the child FragmentManager, so children restored after recreation are
 * reused rather than added twice. Scrolling and layout changes recompute the visible part of the
 * scroll view. The news and info children get a visible hint only while their container overlaps
 * that part. Refresh, quick order and bs5 listening calls are passed on to the quote child.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockBeaconFragment;
import cn.com.ralvilix.hq.detail.f10.F10MainFragment;
import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.detail.info.StockInfoFragment;
import cn.com.ralvilix.hq.detail.news.StockNewsBaseFragment;
import cn.com.ralvilix.hq.detail.news.StockNewsFragment;
import cn.com.ralvilix.hq.detail.news.StockSingleNewsFragment;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ScrollViewExt;

@Secured(enabled = false)
public class StockDetailLongFragment extends Fragment implements View.OnLayoutChangeListener, RefreshListener, HqRefreshable, QuickOrderProvider, ScrollViewExt.ScrollListener {
    private StockItem item;
    private StockNewsBaseFragment newsFragment;
    private StockInfoFragment infoFragment;
    public Fragment hqFragment;

    private ScrollViewExt scrollView;
    private final Rect visibleRect = new Rect();
    private FrameLayout hqContainer, newsContainer, infoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item parcelable under "item" must be in the arguments, because each branch below
        // reads it.
        item = getArguments().getParcelable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stockdetail_long_fragment, container, false);

        scrollView = (ScrollViewExt) view.findViewById(R.id.scrollView);
        scrollView.addOnLayoutChangeListener(this);
        scrollView.setOnScrollListener(this);

        hqContainer = (FrameLayout) view.findViewById(R.id.hq);
        newsContainer = (FrameLayout) view.findViewById(R.id.news);
        infoContainer = (FrameLayout) view.findViewById(R.id.info);

        hqFragment = getChildFragmentManager().findFragmentById(R.id.hq);
        // Checks run in order and the first match wins. An item that is both a LOF and an index
        // gets FundLofFragment, and a stock on the TSZL board gets StockTsFragment rather than
        // StockABHFragment.
        if (hqFragment == null){
            if (item.isBoard(MarketBoard.FUND_SS_MONETARY)) {
                hqFragment = new FundMoneyMarketFragment();
            } else if (item.isOpenEndedFund()) {
                hqFragment = new FundOpenEndedFragment();
            } else if (item.isLof()) {
                hqFragment = new FundLofFragment();
            } else if (item.isBoard(MarketBoard.FUND_CN_MONETARY)) {
                hqFragment = new FundLofmmFragment();
            } else if (item.isIndex()) {
                hqFragment = new IndexHqFragment();
            } else if (item.isStock() || item.isRelatedShare() || item.hasF10() || item.isPairedShare()) {
                if (item.isBoard(MarketBoard.TSZL)) {
                    hqFragment = new StockTsFragment();
                } else {
                    hqFragment = new StockABHFragment();
                }
            } else if (MarketBoard.isBuybackBoard(item.classId)) {
                hqFragment = new BondBuyBackFragment();
            } else if (item.isConvertibleBond()) {
                hqFragment = new BondConvertibleFragment();
            } else if (item.isLevelStock()) {
                hqFragment = new StockHqLevelFragment();
            } else {
                hqFragment = new StockHqLevelFragment();
            }
            // The child gets the same arguments, so it reads the same "item".
            hqFragment.setArguments(getArguments());
            hqFragment.setUserVisibleHint(getUserVisibleHint());
            getChildFragmentManager().beginTransaction().add(R.id.hq, hqFragment).commit();
        }

        newsFragment = (StockNewsBaseFragment) getChildFragmentManager().findFragmentById(R.id.news);
        if (newsFragment == null){
            // When the item has F10 but is neither a stock nor has news, no branch assigns a
            // fragment and no news section is added.
            if (item.isStock() || item.hasNews()) {
                newsFragment = StockNewsFragment.newInstance(item);
            } else if (item.hasF10()){
            } else {
                newsFragment = StockSingleNewsFragment.newInstance(item);
            }
            if (newsFragment != null) {
                // Before the first layout visibleRect is still all zero, so a container whose top
                // is 0 or more counts as off screen and starts with a false hint.
                newsFragment.setUserVisibleHint(getUserVisibleHint() && isNewsVisible());
                getChildFragmentManager().beginTransaction().add(R.id.news, newsFragment).commit();
            }
        }

        // Without stock, info or F10 data, infoFragment stays null, and each later use checks for
        // null.
        if (item.isStock() || item.hasInfo() || item.hasF10()){
            infoFragment = (StockInfoFragment) getChildFragmentManager().findFragmentById(R.id.info);
            if (infoFragment == null){
                if (item.hasF10()){
                    infoFragment = F10MainFragment.newInstance(item);
                } else {
                    infoFragment = StockInfoFragment.newInstance(item);
                }
                infoFragment.setUserVisibleHint(getUserVisibleHint() && isInfoVisible());
                getChildFragmentManager().beginTransaction().add(R.id.info, infoFragment).commit();
            }
        }

        if (item.hasBeacon()) {
            if (getChildFragmentManager().findFragmentById(R.id.beacon) == null) {
                Fragment f = new StockBeaconFragment();
                f.setArguments(getArguments());
                f.setUserVisibleHint(getUserVisibleHint());
                getChildFragmentManager().beginTransaction().add(R.id.beacon, f).commit();
            }
        } else {
            // Each view is hidden only if the layout contains it, so neither the empty beacon area
            // nor its divider shows.
            View dividerView = view.findViewById(R.id.beaconDivider), beaconView = view.findViewById(R.id.beacon);
            if (null != dividerView) dividerView.setVisibility(View.GONE);
            if (null != beaconView) beaconView.setVisibility(View.GONE);
        }

        // Re-applies the current hint now that the children exist, so each child gets it through
        // the same rules as later changes.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The quote child follows the page hint directly; news and info also need their container
        // on screen.
        if (hqFragment != null) {
            hqFragment.setUserVisibleHint(isVisibleToUser);
        }

        if (newsFragment != null) {
            newsFragment.setUserVisibleHint(isVisibleToUser && isNewsVisible());
        }

        if (infoFragment != null) {
            infoFragment.setUserVisibleHint(isVisibleToUser && isInfoVisible());
        }
    }

    @Override
    public final void onRefresh() {
        // News and info reload only while on screen; the quote child refreshes whenever it
        // implements RefreshListener.
        if (newsFragment != null && isNewsVisible()){
            newsFragment.loadCurrentPage(true);
        }
        if (infoFragment != null && isInfoVisible()){
            infoFragment.refreshCurrent(true);
        }
        if (hqFragment != null){
            if (hqFragment instanceof RefreshListener){
                ((RefreshListener) hqFragment).onRefresh();
            }
        }
    }

    public final void dispatchVisibility(boolean visible) {
        // Only BaseDetailHqFragment children take bs5 listening; for other quote children the call
        // does nothing.
        if (hqFragment instanceof BaseDetailHqFragment) {
            ((BaseDetailHqFragment)hqFragment).setBs5Listening(visible);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Re-measures only when the scroll view's bounds actually changed, not on every layout
        // pass.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom){
            scrollView.getDrawingRect(visibleRect);
            refreshVisibility();
        }
    }

    @Override
    public final void onScrolled() {
        scrollView.getDrawingRect(visibleRect);
        refreshVisibility();
    }

    private void refreshVisibility(){
        // While the page itself is hidden, scrolling must not wake its children, so their hints
        // stay as setUserVisibleHint left them.
        if (!getUserVisibleHint()) return;
        if (newsFragment != null) newsFragment.setUserVisibleHint(isNewsVisible());
        if (infoFragment != null) infoFragment.setUserVisibleHint(isInfoVisible());
    }

    private boolean isNewsVisible(){
        // Vertical overlap test. With the container at 800..1400 and the visible rect at 0..1000,
        // 800 < 1000 and 1400 > 0, so it is visible. Scrolled to 1500..2500, 1400 > 1500 fails and
        // it is not.
        return newsContainer.getTop() < visibleRect.bottom && newsContainer.getBottom() > visibleRect.top;
    }

    private boolean isInfoVisible(){
        // Same overlap test as isNewsVisible, applied to the info container.
        return infoContainer.getTop() < visibleRect.bottom && infoContainer.getBottom() > visibleRect.top;
    }

    @Override
    public final QuickOrderInfo getQuickOrder() {
        // Returns null when the quote child is not a BaseDetailHqFragment.
        if (hqFragment instanceof BaseDetailHqFragment) {
            return ((BaseDetailHqFragment)hqFragment).getQuickOrderInfo();
        }
        return null;
    }

    @Override
    public final void refresh() {
        // Restores the quote child's tab state; other child types are left alone.
        if (hqFragment != null && hqFragment instanceof BaseDetailHqFragment) {
            BaseDetailHqFragment p = (BaseDetailHqFragment) hqFragment;
            p.restoreTabState();
        }
    }
}
