/*
 * A NewsListFragment whose factory takes the row cap as an argument instead of fixing it at 0.
 * With a positive count the inherited code caps the rows shown and the request size, and it waits
 * for onVisibilityChanged before loading instead of loading as soon as the view is created.
 */
package cn.com.ralvilix.hq.detail.news;

import android.os.Bundle;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public class NewsShortListFragment extends NewsListFragment {
    public static NewsShortListFragment newInstance(String stock, DetailPageType type, int count) {
        NewsShortListFragment fragment = new NewsShortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stock", stock);
        bundle.putSerializable("type", type);
        bundle.putInt("count", count);
        fragment.setArguments(bundle);
        return fragment;
    }
}
