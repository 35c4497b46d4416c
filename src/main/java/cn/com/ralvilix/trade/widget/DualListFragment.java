/*
 * Shows the rows of one trade query as a vertical list of title/value pairs, with loading, retry
 * and no-data states drawn by an interactive helper over the container. The function number comes
 * from the fragment arguments, and the query model is created once the view exists. loadData fires
 * the request whenever the fragment resumes while marked visible, or when it becomes visible. The
 * model calls back into onRows, onFailure or onNetError. Rows get sensitive values masked and
 * position-string entries dropped before they reach the adapter, and a throttled retry click
 * reruns loadData.
 */
package cn.com.ralvilix.trade.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.DualTradeQuery;
import cn.com.ralvilix.model.trade.data.FunctionNo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.DualListAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;

/** 双列表的通用列表 */
public class DualListFragment extends BaseTradeFragment implements DualTradeQuery.DualTradeListener{
    protected FunctionNo funcNo;
    protected LegacyInteractiveView interactive = new DefaultInteractiveView();
    protected DualTradeQuery queryModel;
    protected RecyclerView recyclerView;
    protected DualListAdapter adapter;
    protected LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();
        if (arg != null) {
            // Stays null when there are no arguments or no "funcno" entry, and is then passed as
            // is to the query.
            funcNo = (FunctionNo)arg.getSerializable("funcno");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (LinearLayout)inflater.inflate(R.layout.trade_rclv_fragment, container, false);
        recyclerView = this.container.findViewById(R.id.rcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        adapter = new DualListAdapter();
        recyclerView.setAdapter(adapter);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate, so a loadData call made before the view exists
        // finds it null and sends no request.
        queryModel = new DualTradeQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint this loads both when a visible page resumes and when a
        // page is swiped into view; a page that is resumed but not visible waits.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears every overlay so none is left over when the page returns; onResume then draws
        // fresh state through loadData.
        interactive.hideLoading();
        interactive.hideRetry();
        interactive.hideNoData();
    }

    protected final void loadData() {
        AccountInfo accountInfo = this.currentAccount();
        // Requests only when there is a current account and AccountManager.isVerified() is false;
        // otherwise nothing is shown or sent.
        if (accountInfo != null && !AccountManager.isVerified()) {
            interactive.showLoading(getActivity(), this.container);
            interactive.hideRetry();

            if (this.queryModel != null) {
                this.queryModel.requestQuery(accountInfo, funcNo, extraParam());
            }
        }
    }

    @Override
    public final void onFailure() {
        interactive.hideLoading();
        interactive.showRetry(getActivity(), container, null, refreshListener);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        interactive.hideLoading();
        interactive.toastNetError(getActivity(), error);
        interactive.showRetry(getActivity(), container, null, refreshListener);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public final void onRows(String[] keys, String[] titles, String[] values) {
        // A result arriving after the fragment has left its activity is dropped, since the overlay
        // calls below need getActivity().
        if (getActivity() == null) {
            return;
        }

        interactive.hideLoading();
        // An empty keys array means no rows, so the list is hidden behind the no-data view instead
        // of showing an empty adapter.
        if (keys.length == 0) {
            interactive.showNoData(getActivity(), container, null);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        showRows(keys, titles, values);
    }

    public void showRows(String[] keys, String[] titles, String[] values) {
        for (int i=0;i<keys.length;i++) {
            // Masks in place, so the caller's values array is changed too.
            if (keys[i] != null && (keys[i].equals(TradeField.SECUID.key) ||
                keys[i].equals(TradeField.YZTRANS_FUNDID.key))) {
                values[i] = TradeTextUtils.maskIfEnabled(values[i]);
            }
        }

        String[] tempTitle = titles;
        String[] tempValues = values;
        // Index i is the position in keys; each removal produces new, shorter title and value
        // arrays, and a failed removal is printed and the row is kept.
        for (int i=0;i<keys.length;i++) {
            if (keys[i] != null && keys[i].equals(TradeField.POSTSTR.key)) {
                try {
                    tempTitle = removeAt(tempTitle, i);
                    tempValues= removeAt(tempValues, i);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(tempTitle, tempValues);
    }

    /**
     * Copies everything except index into an array one shorter. Example: for {"a","b","c"} at
     * index 1 it copies one element from before the index, then length-index-1 = 1 element from
     * position 2, giving {"a","c"}. An index at or past the length throws.
     */
    protected static String[] removeAt(String[] array, int index) {
        int length = array.length;
        if (index >= length) {
            throw new IndexOutOfBoundsException();
        }
        String[] dest = new String[length - 1];
        System.arraycopy(array, 0, dest, 0, index);
        System.arraycopy(array, index + 1, dest, index, length - index - 1);
        return dest;
    }

    protected AccountInfo currentAccount() {
        return AccountManager.getLegacyPage(this.loginType);
    }
    /**
     * Extra request parameter passed to requestQuery; null unless a subclass overrides it.
     */
    protected String extraParam() {
        return null;
    }

    private View.OnClickListener refreshListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            loadData();
        }
    };
}
