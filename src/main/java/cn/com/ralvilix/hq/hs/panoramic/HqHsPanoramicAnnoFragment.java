/*
 * Shows a paged list of notice items for one notice category, with an optional horizontal row of
 * tags for its sub-categories. The category comes in as the "tagList" argument, and an optional
 * "qrykey" picks the starting sub-category. key holds the query key currently shown. A
 * PanoramicViewModel does the loading: setQueryKey starts a query, loadRange refreshes rows, and
 * stop halts requests. Its LiveData fields drive the list, the no-data view and the error view
 * with retry. Once data has arrived, started switches later visibility changes from a fresh query
 * to a range reload.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategory;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.recyclerview.LinearScrollListener;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class HqHsPanoramicAnnoFragment extends BaseFragment implements PanoramicItemAdapter.ItemActionListener, TagAdapter.OnTagClickListener{

    /**
     * A new view model is created on each attach and stays owned by this fragment.
     */
    PanoramicViewModel viewModel;
    InteractivePageHost interactive;
    View noDataView;
    ViewGroup errorContainer;
    private PanoramicItemAdapter adapter;
    private RecyclerView listView;
    private NoticeCategory tagList;
    private String qryKey;
    /**
     * Holds the last non-empty list from dataLiveData; the scroll listener compares against its
     * size to detect the end of the list.
     */
    private List<NoticeItem> list;
    String key;
    /**
     * lastVisible and firstVisible are written by the scroll listener and reused to reload the
     * same range. Before any scroll both are 0, so a reload asks for loadRange(0, 1).
     */
    private int lastVisible;
    private int firstVisible;
    /**
     * Set to true by the first non-empty list and never set back to false in this class.
     */
    private boolean started = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        viewModel = new PanoramicViewModel();
        interactive = Interactives.forFragment(this);
        adapter = new PanoramicItemAdapter(getContext(), this);
        if (bundle != null){
            tagList = (NoticeCategory) bundle.getSerializable("tagList");
            qryKey = bundle.getString("qrykey");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default key is the first sub-category's key when there are sub-categories, otherwise
        // the category's own key. A non-empty qryKey overrides both; for example, sub-keys a and b
        // with qryKey b give key b.
        if(tagList.subTypes != null && tagList.subTypes.size() != 0){
            key = tagList.subTypes.get(0).key;
        }else {
            key = tagList.key;
        }
        if (!TextUtils.isEmpty(qryKey)){
            key = qryKey;
        }
        // The fragment is the lifecycle owner, so LiveData delivers only while it is started,
        // after onViewCreated has set noDataView.
        viewModel.dataLiveData.observe(HqHsPanoramicAnnoFragment.this, new Observer() {
            @Override
            public void onChanged(Object value) {
                List<NoticeItem> list = (List<NoticeItem>) value;
                // A non-empty list replaces the stored list and the adapter data and sets started.
                // A null or empty list only shows the no-data view and leaves the earlier rows in
                // place.
                if (list != null && list.size() > 0){
                    noDataView.setVisibility(View.GONE);
                    HqHsPanoramicAnnoFragment.this.list = list;
                    adapter.setData(list);
                    started = true;
                }else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.messageLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                String msg = (String)value;
                // Text errors hide the no-data view before the message and retry button are shown.
                noDataView.setVisibility(View.GONE);
                interactive.showError(msg);
                // Retry reissues the query for the current key, which follows tag
                // selection.
                interactive.showRetry(errorContainer,null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        viewModel.setQueryKey(key);
                        interactive.hideNoData();
                    }
                });
            }
        });

        viewModel.errorLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // Network errors become text through StringUtil2.toMessage and get the same retry
                // as text errors.
                ErrorKind err = (ErrorKind) value;
                noDataView.setVisibility(View.GONE);
                interactive.showError(StringUtil2.toMessage(err));
                interactive.showRetry(errorContainer,null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        viewModel.setQueryKey(key);
                        interactive.hideNoData();
                    }
                });
            }
        });

        viewModel.itemsLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // Only refreshes the adapter. Unlike dataLiveData, it leaves list and started
                // unchanged, so the end-of-list check keeps using the earlier list size.
                List<NoticeItem> list = (List<NoticeItem>) value;
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_panoramic_anno_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView tagView = (RecyclerView)view.findViewById(R.id.secondTitle);
        noDataView = (View)view.findViewById(R.id.noDataView);
        errorContainer = (ViewGroup)view.findViewById(R.id.errorView);
        // The tag row is built only when there are sub-categories; otherwise it is hidden.
        if(tagList.subTypes != null && tagList.subTypes.size() != 0){
            getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagView.setLayoutManager(linearLayoutManager);
            TagAdapter tagAdapter = new TagAdapter(getContext(), tagList.subTypes, this);
            // With a qryKey, the matching sub-category is preselected and scrolled to, and index 0
            // is kept when none matches. For example, a qryKey equal to the third sub-key gives
            // selectedPosition 2.
            if (!TextUtils.isEmpty(qryKey)){
                int indexTag = 0;
                if (tagList != null && tagList.subTypes != null && tagList.subTypes.size() > 0){
                    for (int i = 0; i < tagList.subTypes.size(); i++) {
                        if (tagList.subTypes.get(i).key.equals(qryKey)){
                            indexTag = i;
                            break;
                        }
                    }
                }
                tagAdapter.selectedPosition = indexTag;
                tagView.scrollToPosition(indexTag);
            }
            tagView.setAdapter(tagAdapter);
        }else {
            tagView.setVisibility(View.GONE);
        }
        listView = (RecyclerView)view.findViewById(R.id.fragment_list);
        getContext();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new LinearScrollListener() {
            @Override
            public void onScrolled(int dX, int dY) {
                RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linLayoutManager = (LinearLayoutManager) layoutManager;
                    // Positions are read on every scroll event, so the remembered range always
                    // follows the latest scroll.
                    lastVisible = linLayoutManager.findLastVisibleItemPosition();
                    firstVisible = linLayoutManager.findFirstVisibleItemPosition();
                    // Reaching the last row of the stored list asks the list store to load again
                    // for currentKey.
                    if (lastVisible == list.size() - 1){
                        // reached the end of the list: request the next page if there is one
                        if (viewModel.currentKey != null && !viewModel.currentKey.isEmpty()) {
                            viewModel.listStore.setQueryKey(viewModel.currentKey);
                        }
                    }
                    // The second argument is a row count, not an end index. For example,
                    // firstVisible 3 and lastVisible 10 give loadRange(3, 8).
                    viewModel.loadRange(firstVisible, lastVisible - firstVisible + 1);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // On start, a visible page refreshes the remembered range if data has loaded, and
        // otherwise sends the initial query, only if key is non-empty.
        if (getUserVisibleHint() && started){
            viewModel.loadRange(firstVisible, lastVisible - firstVisible + 1);
        }
        if (getUserVisibleHint() && !started){
            if (!TextUtils.isEmpty(key)){
                viewModel.setQueryKey(key);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests stop whenever the fragment leaves the started state, whether it is visible or
        // not.
        viewModel.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, it reloads the remembered range once data has loaded, or sends the first
        // query for a non-empty key. When hidden, it stops requests only after started is true.
        if (isVisibleToUser){
            if(started){
                viewModel.loadRange(firstVisible, lastVisible - firstVisible + 1);
            }else {
                if (!TextUtils.isEmpty(key)){
                    viewModel.setQueryKey(key);
                }
            }
        }else {
            if(started){
                viewModel.stop();//页面不可见时停止发射请求
            }
        }
    }

    @Override
    public final void onTagClick(NoticeCategory selected) {
        // Clearing the adapter keeps old rows from showing under the new tag. key follows the
        // selected tag.
        key = selected.key;
        viewModel.setQueryKey(selected.key);
        adapter.setData(null);
    }

    @Override
    public final void onItemClick(NoticeItem item) {
        // Opens the item's url through NavigationHelper.
        NavigationHelper.openWebPage(getContext(), item.url);
    }

    @Override
    public final void onOptionsSelected(EnumMap<QuoteField, Object> options) {
        // Null options are ignored; otherwise the stock is opened from its quote fields.
        if (options != null) {
            StockNavigator navigator = StockNavigator.INSTANCE;
            StockNavigator.openStockFromFields(getContext(), options);
        }
    }
}
