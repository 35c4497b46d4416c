/*
 * A tabbed news panel for one stock. A ViewPager is fed by NewsPagerAdapter2, and a TabLayout is
 * bound to it with a custom view on each tab; the base class's pages array has three slots.
 * Selecting a page tells that tab's registered page it has become visible, and for bond-like
 * stocks it hides the "more" view on the third tab. A tap on "more" maps the selected tab to an
 * action on moreListener.
 */
package cn.com.ralvilix.hq.detail.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.TabFragmentAdapter2;
import cn.com.ralvilix.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class StockNewsFragment extends StockNewsBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private WrapContentHeightViewPager viewPager;

    public static StockNewsFragment newInstance(StockItem stock) {
        StockNewsFragment fragment = new StockNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are three slots for tab pages; the base ignores any registration at index 3 or
        // above.
        pages = new DetailVisibleListener[3];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        moreView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabFragmentAdapter2 adapter = new NewsPagerAdapter2(this, stock, getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        int count = adapter.getCount();
        // The offscreen limit equals the page count, so the pager keeps every tab page alive and
        // their registrations in pages stay valid while switching tabs.
        viewPager.setOffscreenPageLimit(count);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View child = adapter.getTabView(i);
            tab.setCustomView(child);
            // The first tab's custom view is marked selected to match the pager's initial page 0.
            if (i == 0) {
                child.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (moreListener == null)
            return;
        int pos = tabLayout.getSelectedTabPosition();
        // Tab mapping: 0 opens the stock's news type, 1 its announcement type, 2 research, and 3
        // calls refresh; any other position does nothing.
        switch (pos) {
            case 0:
                DetailPageType newsType = NewsTypes.getNewsType(stock);
                moreListener.onNewsType(newsType);
                break;
            case 1:
                DetailPageType type = NewsTypes.getAnnouncementType(stock);
                moreListener.onNewsType(type);
                break;
            case 2:
                moreListener.onNewsType(DetailPageType.RESEARCH);
                break;
            case 3:
                moreListener.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < pages.length && pages[position] != null) {
            // The page is told with false; for a NewsListFragment that loads only if no data has
            // arrived and no earlier load has ended.
            pages[position].onVisibilityChanged(false);
        }

        // Only bond-like stocks toggle the "more" view; other stocks keep the visibility it
        // already has.
        if (stock.isBondLike()) {
            if (position == 2) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected final View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.stock_news_fragment, container, false);
    }

    @Override
    protected final int getCurrentItem() {
        // The tab selection is used as the current item; setupWithViewPager keeps it in step with
        // the pager.
        return tabLayout.getSelectedTabPosition();
    }
}
