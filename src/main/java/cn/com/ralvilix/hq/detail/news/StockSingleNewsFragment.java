/*
 * A single-section news panel for one stock. It shows a title taken from the stock's news type and
 * up to five rows in a child NewsShortListFragment, which fills the base class's one page slot. If
 * the child fragment manager already holds the list, as after the panel is recreated, that list is
 * registered again instead of adding a second one. Destroying the view clears the slot, and
 * tapping "more" opens the full list for the same news type.
 */
package cn.com.ralvilix.hq.detail.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public class StockSingleNewsFragment extends StockNewsBaseFragment implements View.OnClickListener {
    private TextView titleView;

    public static StockSingleNewsFragment newInstance(StockItem stock) {
        StockSingleNewsFragment fragment = new StockSingleNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single slot is enough because getCurrentItem always returns 0.
        pages = new DetailVisibleListener[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = view.findViewById(R.id.tvTitle);
        moreView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DetailPageType newsType = NewsTypes.getNewsType(stock);
        // Without a news type, neither the title nor the list is set up, so the slot stays null
        // and loadCurrentPage does nothing.
        if (newsType == null)
            return;
        titleView.setText(newsType.category);
        FragmentManager fm = getChildFragmentManager();
        Fragment existing = fm.findFragmentById(R.id.news);
        // A child restored by the fragment manager is reused and registered, which avoids adding a
        // duplicate list into R.id.news.
        if (existing instanceof NewsShortListFragment) {
            onPageSelected((NewsShortListFragment) existing, 0);
            return;
        }
        // A count of 5 caps the rows and the request; being positive, it also makes the list wait
        // for a visibility call before loading.
        NewsShortListFragment fragment = NewsShortListFragment.newInstance(stock.stockCode, newsType, 5);
        onPageSelected(fragment, 0);
        fm.beginTransaction().add(R.id.news, fragment).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing slot 0 stops loadCurrentPage from notifying a list whose panel view is gone.
        onPageChanged(0);
    }

    @Override
    protected final View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.stock_news_fragment2, container, false);
    }

    @Override
    public void onClick(View v) {
        DetailPageType newsType = NewsTypes.getNewsType(stock);
        // Taps are ignored when the stock has no news type.
        if (newsType != null)
            moreListener.onNewsType(newsType);
    }

    @Override
    protected final int getCurrentItem() {
        return 0;
    }
}
