/*
 * Shows one list of news, announcements or research, chosen by the zxtype argument and fed by a
 * ZxgPresenter. A background area switches between empty, retry, hint and error states as the
 * presenter reports through ZxgDataCallback. Each callback first returns if the activity is gone,
 * then clears the loading, error and empty views before showing the new state. Scrolling near the
 * end asks the presenter for more, and becoming visible or resuming shows local data when no load
 * is running. An item click passes the index, the type and every listed stock to the host.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.detail.ZxType;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.login.LoginState;
import cn.com.ralvilix.model.stock.item.StockItem;
import cn.com.ralvilix.model.user.StockGroup;
import cn.com.ralvilix.model.user.ZxgGroupManager;
import cn.com.ralvilix.model.user.news.ZxgItem;
import cn.com.ralvilix.widget.OnSafeClickListener;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class ZxgZxFragment extends Fragment implements AbsListView.OnScrollListener, ZxgDataCallback {

    private ZxgPresenter presenter;
    private OnZxgZxListener zxListener;

    private ListView listView;
    private ZxgZxAdapter adapter;

    private ZxType zxType;

    private ViewGroup backgroundGroup;
    /**
     * Draws the loading, error and empty views into backgroundGroup; clearStatusViews resets all
     * three.
     */
    private LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    /**
     * Decides whether messages and network errors pop up; the empty view is shown either way.
     */
    private LoginState loginState = new LoginState();
    /**
     * Set once the empty tip for no groups has been shown and never reset in this class, so
     * refreshLocalData shows that tip at most once per instance.
     */
    private boolean emptyTipShown = false;

    /**
     * Used on the empty view shown while loading: a tap shows local data instead of reloading.
     */
    private OnSafeClickListener refreshClickListener = new OnSafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            //显示空界面默认是”正在更新数据“，此时需显示本地数据
            refreshLocalData();
        }
    };
    /**
     * Used on the error and empty views: a tap asks the presenter to load again.
     */
    private OnSafeClickListener retryClickListener = new OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            presenter.load();
        }
    };

    private void clearStatusViews() {
        interactiveHelper.clearLoading();
        interactiveHelper.clearError();
        interactiveHelper.clearEmpty();
    }

    /**
     * Reads the "default" group from the shared group manager. With no groups it shows the empty
     * tip once; otherwise it clears the status views and shows a hint only if the presenter has
     * cached data.
     */
    private void refreshLocalData() {
        //显示空界面默认是”正在更新数据“，此时需显示本地数据
        final ArrayList<StockGroup> groups = ZxgGroupManager.getInstance().getGroup("default");
        if (groups == null || groups.size() == 0) {
            if (!emptyTipShown) {
                interactiveHelper.showEmpty(getActivity(), backgroundGroup, null);
                emptyTipShown = true;
            }
        } else {
            clearStatusViews();
            if (presenter.hasCache()) {
                interactiveHelper.showHint(getActivity(), backgroundGroup);
            }
        }
    }

    @Override
    public final void onLoadError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An error shows the empty view with a retry action. The message is shown only when the
        // error text is non-empty.
        clearStatusViews();
        interactiveHelper.showEmpty(getActivity(), backgroundGroup, null, retryClickListener);
        if (error != null && error.length() > 0) {
            interactiveHelper.showErrorMessage(getContext(), error, null);
        }
    }

    @Override
    public final void onLoadEmpty(String tip) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        clearStatusViews();
        // The tip pops up only for logged-in users and only when it is non-empty.
        if (loginState.isLoggedIn()) {
            if (tip != null && tip.length() > 0) {
                interactiveHelper.showMessage(getContext(), tip);
            }
        }
        //判断是否正在加载数据，如果正在加载则继续显示"正在更新数据“
        if (!presenter.isLoading()) {
            interactiveHelper.showEmpty(getActivity(), backgroundGroup, null,
                    retryClickListener);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadStart(String tip) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A load start shows the empty view wired to refreshClickListener, so tapping during
        // loading shows local data.
        clearStatusViews();
        interactiveHelper.showEmpty(getActivity(), backgroundGroup, null,
                refreshClickListener);
        if (loginState.isLoggedIn()) {
            interactiveHelper.showMessage(getActivity(), tip);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any exception from the cast is rethrown as a ClassCastException whose message names the
        // required interface.
        try {
            zxListener = (OnZxgZxListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements ZxgZxListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The zxtype argument must be present. NEWS maps to page type 2, ANNOUNCEMENT to 1,
        // RESEARCH to 3, and anything else to 0.
        zxType = (ZxType) args.getSerializable("zxtype");
        int pageType = 0;
        if (zxType == ZxType.NEWS) {
            pageType = 2;
        } else if (zxType == ZxType.ANNOUNCEMENT) {
            pageType = 1;
        } else if (zxType == ZxType.RESEARCH) {
            pageType = 3;
        }
        presenter = new ZxgPresenter(this, pageType);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.zxg_zx_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        backgroundGroup = (ViewGroup) rootView.findViewById(R.id.backGround);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long itemId) {
                final ArrayList<StockItem> stockList = new ArrayList<>();
                // Rebuilds the stock list from every adapter item on each click, so the host
                // receives the whole list together with the clicked index.
                for (ZxgItem item :adapter.items) {
                    stockList.add(item.stockItem);
                }
                if (zxListener != null) {
                    zxListener.onZxItemClick(itemIndex, zxType, stockList);
                }
            }
        });

        adapter = new ZxgZxAdapter(zxType);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the status views as the view goes away.
        clearStatusViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Here and in setUserVisibleHint, local data is shown only when the fragment is visible
        // and the presenter exists and is idle; the presenter is assigned in onCreate.
        if (getUserVisibleHint()) {
            if (presenter != null && !presenter.isLoading()) {
                refreshLocalData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //自动加载，是否正在加载更多
        if (!presenter.loadingMore
                && totalItemCount != 0
                && ((totalItemCount - firstVisibleItem - visibleItemCount) <= 10)) {
            presenter.load();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public final void onNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        clearStatusViews();
        // The status views are cleared first, so while a load runs this returns with none of them
        // shown.
        if (presenter.isLoading()) {
            return;
        }
        if (loginState.isLoggedIn()) {
            //用户登录状态才弹提示
            interactiveHelper.showNetError(getContext(), error);
        }
        interactiveHelper.showEmpty(getActivity(), backgroundGroup, null, retryClickListener);
        listView.setVisibility(View.GONE);
    }

    /**
     * Treats the response as an error kind. It shows the refreshable empty view and, for logged-in
     * users, the network error, and it leaves the list's visibility unchanged.
     */
    @Override
    public final void onNetData(ErrorKind response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        clearStatusViews();
        interactiveHelper.showEmpty(getActivity(), backgroundGroup, null, refreshClickListener);

        if (loginState.isLoggedIn()) {
            interactiveHelper.showNetError(getActivity(), response);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null && !presenter.isLoading()) {
                refreshLocalData();
            }
        }
    }

    @Override
    public final void onDataLoaded(ArrayList<ZxgItem> array) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        clearStatusViews();
        // Null or empty data hides the list behind an empty view with no retry action. Otherwise
        // the list is shown and the adapter holds this same array.
        if (array == null || array.size() == 0) {
            interactiveHelper.showEmpty(getActivity(), backgroundGroup, null);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.items = array;
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnZxgZxListener {
        void onZxItemClick(int position, ZxType zxType, ArrayList<StockItem> zxList);
    }

}
