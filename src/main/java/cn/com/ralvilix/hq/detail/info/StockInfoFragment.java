/*
 * Hosts a stock's information pages in a tab bar over a WrapContentHeightViewPager, with pages
 * from F10PagerAdapter via createAdapter. Listeners are registered by page index through
 * onPageSelected(listener, index) and removed through onPageChanged. Visibility events go to the
 * registered listener on swipes, on resume and when the fragment becomes visible to the user.
 * refreshCurrent does nothing for a page with no registered listener.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.TabFragmentAdapter2;
import cn.com.ralvilix.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 个股数据页面的个股资料Fragment
 */
@Secured(enabled = false)
public class StockInfoFragment extends Fragment implements ViewPager.OnPageChangeListener,
                DetailPageListener {

    private StockItem stockInfo;
    private TabLayout tabLayout;
    private WrapContentHeightViewPager viewPager;

    /**
     * Maps a page index to that page's listener. onPageSelected adds entries and onPageChanged
     * removes them.
     */
    private final SparseArray<DetailVisibleListener> listeners = new SparseArray<>();

    /**
     * 工厂函数, 获取个股资料Fragment实例
     * @param stockItem    个股信息
     */
    public static StockInfoFragment newInstance(StockItem stockItem) {
        StockInfoFragment fragment = new StockInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock", stockItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockInfo = getArguments().getParcelable("stock");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_info_fragment, container, false);
        tabLayout = root.findViewById(R.id.tablayout);
        viewPager = root.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabFragmentAdapter2 adapter = createAdapter(stockInfo);
        viewPager.setAdapter(adapter);

        int count = adapter.getCount();
        // The offscreen limit equals the page count, e.g. 4 for 4 pages, so the pager keeps every
        // page once created instead of destroying distant ones.
        viewPager.setOffscreenPageLimit(count);
        // setupWithViewPager creates the tabs from the adapter, so custom tab views can only be
        // set after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume refreshes only when this fragment is the visible page of its parent, passing
        // false as fromTimer.
        if (getUserVisibleHint()) {
            refreshCurrent(false);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // The old hint is read before the super call changes it, so only a change from hidden to
        // visible refreshes; repeated true calls do nothing.
        boolean wasVisible = getUserVisibleHint();

        super.setUserVisibleHint(isVisibleToUser);
        if (!wasVisible && isVisibleToUser) {
            refreshCurrent(false);
        }
    }

    /**
     * ViewPager切换Page时通知当前页面
     */
    @Override
    public void onPageSelected(int position) {
        // A swipe passes false to the new page's listener; in StockF10Fragment a false argument
        // loads only while no content has appeared.
        DetailVisibleListener currentListener = listeners.get(position);
        if(currentListener != null) {
            currentListener.onVisibilityChanged(false);
        }
    }

    @Override
    public final void onPageSelected(DetailVisibleListener listener, int index) {
        listeners.put(index, listener);
    }

    @Override
    public final void onPageChanged(int index) {
        listeners.remove(index);
    }

    public final void refreshCurrent(boolean fromTimer) {
        Context ctx = getContext();
        // A detached fragment has no context, so calls after detach do nothing.
        if(ctx == null) {
            return;
        }
        // The selected position is -1 when no tab is selected; SparseArray then returns null and
        // no listener is called.
        int index = tabLayout.getSelectedTabPosition();
        DetailVisibleListener listener = listeners.get(index);

        if(listener != null) {
            listener.onVisibilityChanged(fromTimer);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Subclasses can override this to supply other pages; the default passes this fragment to
     * F10PagerAdapter.
     */
    protected TabFragmentAdapter2 createAdapter(StockItem stockItem) {
        return new F10PagerAdapter(this, stockItem, getChildFragmentManager(), getContext());
    }
}
