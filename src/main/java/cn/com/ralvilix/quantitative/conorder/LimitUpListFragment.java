/*
 * Shows a list of stock items in a RecyclerView, fetched through LimitUpListRequest together with
 * a notice text through InfoMsgQuery whenever the page resumes while visible or becomes visible.
 * The host activity must implement LimitUpListListener: it is told on create that the list is
 * wanted, and it receives each item whose warn button is clicked. Results come back through
 * callbacks: a loaded list fills the adapter or shows the empty layout, a network error shows a
 * retry view, and other errors show a toast. Pausing or becoming invisible cancels the pending
 * request.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.StockListCallback;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.quantitative.conorder.request.LimitUpListRequest;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class LimitUpListFragment extends GlobalBaseTradeFragment implements InfoMsgQuery.NoticeCallback, StockListCallback, LimitUpListAdapter.OnWarnClickListener {

    private LimitUpListRequest presenter;
    /**
     * Bound to this fragment when the fragment is constructed; handles dialogs, error toasts, the
     * retry view and the no-data state.
     */
    private InteractivePageHost loadingHelper=Interactives.forFragment(this);
    // Whether the retry view has already been shown after a network error
    private boolean viewAdded=false;
    private RecyclerView mRecyclerView;
    private LimitUpListListener listener;
    private ViewGroup listContainer;
    private LinearLayout emptyLayout;
    private InfoMsgViewStatic infoView;
    private TextView tipText;
    private InfoMsgQuery tracker;

    public interface LimitUpListListener {
        void onItemSelected2(StockListItem data);

        void onListRequested();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreate, so the listener is set before onListRequested is
            // called there; a host that does not implement the interface fails here with its own
            // name in the message.
            listener = (LimitUpListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LimitUpListListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onListRequested();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.condition_limitup_list_fragment, container, false);
        listContainer = view.findViewById(R.id.back);
        mRecyclerView = view.findViewById(R.id.rcvView);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        emptyLayout = view.findViewById(R.id.defaultLL);
        emptyLayout.setVisibility(View.GONE);
        tipText = view.findViewById(R.id.tipNodata);

        infoView = view.findViewById(R.id.infoTv);
        infoView.setInfoKey("tjd_dkztb_cx");
        LimitUpListAdapter adapter=new LimitUpListAdapter(this);
        mRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only once the view exists; an earlier setUserVisibleHint call finds presenter
        // null and sends nothing, leaving the first fetch to onResume.
        presenter = new LimitUpListRequest(this);
        tracker = new InfoMsgQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips fetching while the page is not the visible one, so hidden pages do not query the
        // server.
        if (getUserVisibleHint()) {
            sendRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            sendRequest();
        } else {
            // Can run before onViewCreated, when there is no presenter yet.
            if (presenter != null) {
                presenter.cancel();
            }
        }
    }

    private void sendRequest() {
        if (null == presenter) {
            return;
        }
        // loginType comes from the base class; with no account the method returns without sending
        // anything, so no callback follows.
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        if (null == accountInfo) {
            return;
        }
        // Both queries go out together; their answers arrive independently through onInfo and
        // onLoaded.
        tracker.queryInfo("tjd_dkztb_wdm");
        presenter.queryLimitUpList(accountInfo,PushStateManager.getPushId());
    }

    @Override
    public final void onListNetError(ErrorKind errorKind) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        loadingHelper.dismissDialogs();
        loadingHelper.showNetError(errorKind);
        // Stops repeated errors from adding the retry view again; onLoaded resets the flag, so a
        // failure after a success shows it once more.
        if (!viewAdded){
            viewAdded=true;
            loadingHelper.showRetry((ViewGroup) getView(), null, retryListener);
        }
    }
    /**
     * ThrottledClickListener hands clicks to dispatchClick; retrying simply repeats the whole
     * request.
     */
    private View.OnClickListener retryListener=new ThrottledClickListener(){
        @Override
        public final void dispatchClick(View v) {
            sendRequest();
        }
    };

    @Override
    public final void onError(String errorMsg) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        loadingHelper.dismissDialogs();
        loadingHelper.showToastWithTitle(null,errorMsg, 0);
    }

    @Override
    public final void onLoaded(ArrayList<StockListItem> stockList) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        loadingHelper.hideNoData();
        viewAdded=false;
        // An empty result hides the list and shows emptyLayout, but leaves the adapter's old items
        // in place.
        if (stockList.size() == 0) {
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            LimitUpListAdapter adapter = (LimitUpListAdapter) mRecyclerView.getAdapter();
            // The list is handed to the adapter by reference and every row is redrawn, then the
            // view jumps back to the first item.
            adapter.items = stockList;
            adapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public final void onWarnClick(StockListItem stockListItem) {
        // Clicks are ignored when there is no host listener.
        if (null != listener) {
            listener.onItemSelected2(stockListItem);
        }
    }

    @Override
    public final void onInfo(NoticeInfo noticeInfo) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // Fills tipText with the notice content from the query sent in sendRequest.
        tipText.setText(noticeInfo.content);
    }
}
