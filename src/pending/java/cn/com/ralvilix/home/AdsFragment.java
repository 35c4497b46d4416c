/*
 * Shows a rotating banner carousel and reports banner taps to the host activity. It observes the
 * BannerManager singleton: onStart asks it to load, and each notification runs refreshBanners,
 * which rebuilds the adapter's array and restarts the auto-scroll timer. Every page selection,
 * whether swiped or automatic, re-posts the same delayed task, and that keeps the rotation going
 * until onStop cancels it. Taps pass through OnSafeClickListener to onClick, which logs an event
 * and forwards the BannerItem to the host.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.model.EventTracker;
import cn.com.ralvilix.model.banner.BannerItem;
import cn.com.ralvilix.model.banner.BannerManager;
import cn.com.ralvilix.model.stat.PageId;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, Observer {

    /**
     * Set in onAttach and cleared in onDetach; onClick drops taps while it is null.
     */
    private OnBannerClickListener bannerListener;

    private ViewPager viewPager;
    private LinePageIndicator pageIndicator;
    private BannerPagerAdapter adapter;

    private EventTracker eventTracker = new EventTracker();

    /**
     * Advances one page and wraps at the end. With 3 banners, from item 2 the next item is 3,
     * which is at least the count of 3, so it goes back to item 0. The resulting onPageSelected
     * posts the next run.
     */
    private Runnable autoScrollTask = new Runnable() {
        public final void run() {
            int nextItem = viewPager.getCurrentItem() + 1;
            if (nextItem >= adapter.getCount())
                nextItem = 0;
            viewPager.setCurrentItem(nextItem);
        }
    };

    /**
     * Removing first keeps at most one pending run. Without it, each page change would add another
     * timer and speed up the rotation.
     */
    private void scheduleAutoScroll() {
        viewPager.removeCallbacks(autoScrollTask);
        viewPager.postDelayed(autoScrollTask, 8000);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The host context must implement OnBannerClickListener; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            bannerListener = (OnBannerClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The tapped view's tag must hold its BannerItem. The id is logged as a string under
     * "bannerid" before the host is told.
     */
    @Override
    public void onClick(View v) {
        if (bannerListener == null)
            return;

        BannerItem data = (BannerItem) v.getTag();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("bannerid", String.valueOf(data.id));
        } catch (JSONException e) {

        }
        eventTracker.onEvent(PageId.FIRSTPAGE.code, "sybanner", jsonObj);

        bannerListener.onBannerClick(data);
    }

    /**
     * Only inflates and finds views; the adapter and observer are wired later in onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_fragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pageIndicator = (LinePageIndicator) view.findViewById(R.id.pageIndicator);
        return view;
    }

    /**
     * Stops observing here because update touches views that are now gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        BannerManager.getInstance().deleteObserver(this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        bannerListener = null;
    }

    /**
     * Each start requests a fresh load; results arrive later through update.
     */
    @Override
    public final void onStart() {
        super.onStart();
        BannerManager.getInstance().load();
    }

    /**
     * Cancels the pending scroll so it cannot fire while stopped; the next refresh or page
     * selection posts it again.
     */
    @Override
    public final void onStop() {
        super.onStop();
        viewPager.removeCallbacks(autoScrollTask);
    }

    /**
     * Registers as an observer and then refreshes at once, so banners already loaded show without
     * waiting for a notification.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new BannerPagerAdapter(new OnSafeClickListener(this));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(viewPager);
        BannerManager.getInstance().addObserver(this);
        refreshBanners();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        scheduleAutoScroll();
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshBanners();
    }

    /**
     * Keeps only banners that are active and have a bitmap. If none qualify, it uses the default
     * banner when that has a bitmap.
     */
    private void refreshBanners() {
        BannerItem[] entries;
        BannerManager bm = BannerManager.getInstance();

        ArrayList<BannerItem> tmpList = new ArrayList<>();
        for (BannerItem item : bm.banners) {
            if (item.isActive() && item.bitmap != null)
                tmpList.add(item);
        }
        if (tmpList.size() == 0) {
            if (bm.defaultBanner.bitmap != null)
                entries = new BannerItem[]{bm.defaultBanner};
            else
                entries = new BannerItem[0];
        } else {
            entries = tmpList.toArray(new BannerItem[tmpList.size()]);
        }

        // With nothing to show, the adapter keeps its old content and no scroll is scheduled.
        if (entries.length == 0)
            return;

        // The indicator is shown only for two or more banners; INVISIBLE keeps its layout space
        // for a single one.
        if (entries.length > 1)
            pageIndicator.setVisibility(View.VISIBLE);
        else
            pageIndicator.setVisibility(View.INVISIBLE);
        adapter.banners = entries;
        adapter.notifyDataSetChanged();
        scheduleAutoScroll();
    }

    /**
     * Notified when the user clicks a banner.
     */
    public interface OnBannerClickListener {
        void onBannerClick(BannerItem item);
    }
}
