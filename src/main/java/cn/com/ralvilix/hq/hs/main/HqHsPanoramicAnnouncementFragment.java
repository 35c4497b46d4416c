/*
 * Shows a horizontal list of notices from PanoramicPresenter on a floor, with a title that opens
 * the full panoramic activity. The presenter is created in onAttach, which runs before onCreate,
 * so the dataLiveData observer can be registered there. Adapter callbacks send URL taps to a web
 * page, stock taps to the stock screen, and notice taps to HqHsPanoramicActivity with the item's
 * query key. start, stop and refresh are passed straight to the presenter.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.panoramic.HqHsPanoramicActivity;
import cn.com.ralvilix.hq.hs.panoramic.NavigationHelper;
import cn.com.ralvilix.hq.hs.panoramic.PanoramicPresenter;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

public class HqHsPanoramicAnnouncementFragment
        extends BaseFloorFragment
        implements PanoramicAnnouncementAdapter.AnnouncementListener {

    private PanoramicAnnouncementAdapter announcementAdapter;
    private PanoramicPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onCreate so it exists before the observer is registered and
        // before any lifecycle calls.
        presenter = new PanoramicPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created in onViewCreated, so this observer relies on data arriving after
        // the view exists.
        presenter.dataLiveData.observe(this, new Observer<List<NoticeItem>>() {
            @Override
            public void onChanged(List<NoticeItem> data) {
                // Null or empty lists are ignored, so the previous notices stay visible.
                if (data != null && data.size() > 0) {
                    announcementAdapter.list = data;
                    announcementAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return ThemedInflater.inflateWithTheme(getActivity(), inflater)
                .inflate(R.layout.hq_hs_panoramic_annoucement_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View titleView = view.findViewById(R.id.title);
        RecyclerView horizontalRecyclerView = view.findViewById(R.id.horizontal_rv);

        ViewParent parent = horizontalRecyclerView.getParent();
        if (parent != null) {
            // Asks the list's immediate parent not to intercept touch events, so horizontal swipes
            // reach the list.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        announcementAdapter = new PanoramicAnnouncementAdapter(getContext(), this);
        horizontalRecyclerView.setAdapter(announcementAdapter);
        titleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // The title opens the panoramic activity with no extras.
                startActivity(new Intent(getActivity(), HqHsPanoramicActivity.class));
            }
        });
    }


    @Override
    public void refresh() {
        // Refresh, start and stop go only to the presenter; the super implementations are not
        // called.
        presenter.refresh();
    }

    @Override
    public void start() {
        presenter.start();
    }

    @Override
    public void stop() {
        presenter.stop();
    }

    @Override
    public void onUrlClick(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            NavigationHelper.openWebPage(getContext(), url);
        }
    }

    @Override
    public void onStockClick(EnumMap<QuoteField, Object> fields) {
        if (fields != null) {
            StockNavigator.openStockFromFields(getContext(), fields);
        }
    }

    @Override
    public void onAnnouncementClick(NoticeItem item) {
        if (item != null) {
            // Opens the panoramic activity keyed by the notice's queryKey.
            HqHsPanoramicActivity.start(getActivity(), item.queryKey);
        }
    }
}
