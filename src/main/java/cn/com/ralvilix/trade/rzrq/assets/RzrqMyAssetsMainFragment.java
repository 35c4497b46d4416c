/*
 * Root assets screen: a ScrollView holding a brief-assets child fragment and a tabbed stock
 * fragment, both given the current loginType under the "loginType" argument. After its view is
 * created it asks the listener to refresh the brief. ScrollIntoViewRunnable uses this fragment's
 * ScrollView and cached display metrics to reveal a view's bottom edge.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.trade.R;

public class RzrqMyAssetsMainFragment extends RzrqAssetsBaseFragment {
    private Fragment briefFragment;
    private Fragment stockFragment;
    public ScrollView scrollView;
    DisplayMetrics displayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the runnable can compare against the screen height without a lookup on every
        // scroll.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.rzrq_my_assets_main_fragment, container, false);
        // The cast requires the layout's root element to be a ScrollView.
        scrollView = (ScrollView)fragView;
        // Child fragments are looked up by container id first, so instances restored by the
        // fragment manager after recreation are reused rather than added a second time.
        briefFragment = getChildFragmentManager().findFragmentById(R.id.assets);
        if (briefFragment == null) {
            briefFragment = new RzrqAssetsBriefFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            briefFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.assets, briefFragment).commit();
        }
        stockFragment=getChildFragmentManager().findFragmentById(R.id.tabList);
        if (stockFragment==null) {
            stockFragment=new RzrqMyAssetsStockFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("loginType",loginType);
            stockFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.tabList,stockFragment).commit();
        }
        return fragView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener.onRefreshBrief();
    }

    public static final class ScrollIntoViewRunnable implements Runnable {
        final RzrqMyAssetsMainFragment fragment;
        final View view;

        public ScrollIntoViewRunnable(final RzrqMyAssetsMainFragment fragment, final View view) {
            this.fragment = fragment;
            this.view = view;
        }

        // Scrolls the container so that the bottom of the view becomes visible on screen
        @Override
        public final void run() {
            final Rect visibleRect = new Rect();
            this.view.getGlobalVisibleRect(visibleRect, null);
            final int height = this.view.getHeight();
            // Scrolls only when the view's bottom lies below the screen, and by exactly the
            // overflow. Example: visible top 1800, height 200, screen height 1920, so 2000 > 1920
            // and it scrolls by 80 pixels.
            if (height + visibleRect.top > this.fragment.displayMetrics.heightPixels) {
                this.fragment.scrollView.smoothScrollBy(0, height + visibleRect.top - this.fragment.displayMetrics.heightPixels);
            }
        }
    }
}
