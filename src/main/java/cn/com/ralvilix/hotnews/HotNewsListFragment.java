/*
 * Shows a paged list of hot news for one NewsCategory in a ListView backed by HotNewsAdapter. The
 * host context must implement ResultCallback, which the adapter calls on row taps.
 * HotNewsPresenter owns the loaded items. The first page is requested when the view is created
 * with no items, and more pages are requested as the user nears the end. Results and errors come
 * back through the HotNewsListener callbacks, and retry is offered only while nothing has loaded.
 */
package cn.com.ralvilix.hotnews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class HotNewsListFragment extends Fragment implements AbsListView.OnScrollListener, HotNewsPresenter.HotNewsListener {
    private cn.com.ralvilix.trade.data.NewsCategory newsType;
    private ResultCallback listener;

    private HotNewsPresenter presenter;
    private LegacyInteractiveView interactiveHelper;

    private ListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Checked at attach time, so a wrong host fails at once with a readable message,
            // before the adapter is given the listener.
            listener = (ResultCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnClickHotNewsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category is read under the key "type".
        newsType = (cn.com.ralvilix.trade.data.NewsCategory) getArguments().getSerializable("type");

        presenter = new HotNewsPresenter(newsType, this);
        interactiveHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.hot_news_list_fragment, container, false);

        listView = (ListView) root.findViewById(R.id.list);
        listView.setAdapter(new HotNewsAdapter(listener, newsType));
        listView.setOnScrollListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Items the presenter already holds are shown again when the view is recreated, instead of
        // being fetched again.
        if (presenter.hasItems())
            ((HotNewsAdapter) listView.getAdapter()).setNewsList(presenter.items);
        else
            loadList();
    }

    @Override
    public final void onDetailLoaded(cn.com.ralvilix.trade.data.NewsItem newsItem) {
        //dummy
    }

    @Override
    public final void onListLoaded(ArrayList<cn.com.ralvilix.trade.data.NewsItem> newsItems) {
        // A result that arrives after detach is ignored.
        if (getContext() == null)
            return;
        interactiveHelper.hideLoading();
        ((HotNewsAdapter) listView.getAdapter()).setNewsList(newsItems);
    }

    @Override
    public final void onMessage(String message) {
        interactiveHelper.hideLoading();
        // Once some items are shown, a failed fetch leaves the list in place instead of covering
        // it with the retry view.
        if (!presenter.hasItems())
            interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryClickListener);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHelper.hideLoading();
        if (!presenter.hasItems())
            interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryClickListener);
    }

    public final void loadList() {
        // The loading view appears only when loadMore(true) reports that a request started.
        if (presenter.loadMore(true))
            interactiveHelper.showLoading(getContext(), (ViewGroup) getView());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // An empty list is skipped, so scrolling alone never starts the first load; loadList
        // handles that.
        if (totalItemCount == 0)
            return;

        // Prefetches when five or fewer rows lie below the visible ones: 30 items, first visible
        // 20 and 6 visible give 4, so the next page is requested.
        if (totalItemCount - firstVisibleItem - visibleItemCount <= 5)
            presenter.loadMore(false);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            interactiveHelper.hideRetry();
            loadList();
        }
    };
}
