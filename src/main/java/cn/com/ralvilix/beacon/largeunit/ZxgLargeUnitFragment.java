/*
 * Shows a paged list of broadcast messages for the user's watch list, fetched through
 * WatchlistBroadcastPresenter, which calls back into onMessages, onNetFail, showError and
 * showHint. The first subscribe happens in onResume and repeats on every resume until a first
 * message batch arrives and clears firstLoad. Loaded messages pile up in liveList, and each
 * further page is requested with the id of the last held message; pull-to-refresh clears the list
 * and starts over. Tapping a message opens the single-stock screen, and a toggle stores and
 * reports the alert setting.
 */
package cn.com.ralvilix.beacon.largeunit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.ralvilix.beacon.BaseBeaconFragment;
import cn.com.ralvilix.beacon.BeaconPopups;
import cn.com.ralvilix.beacon.LinkLauncher;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.BroadcastMessage;
import cn.com.ralvilix.beacon.model.WatchlistBroadcastPresenter;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxgLargeUnitFragment extends BaseBeaconFragment implements View.OnClickListener, WatchlistBroadcastPresenter.WatchlistCallback, LargeUnitAdapter.LargeUnitClickListener {
    private LinearLayout rootView;
    private LinearLayout contentView;
    private SwipeRefreshLayout refreshLayout;
    private InteractivePageHost statefulView = Interactives.forFragment(this);
    /**
     * Stays true until the first onMessages call; it decides whether onResume subscribes and
     * whether a network failure offers a full-page retry.
     */
    private boolean firstLoad = true;
    private TextView timeView;
    private TextView loadMoreView;
    private WatchlistBroadcastPresenter presenter;
    /**
     * Created in onViewCreated, so it exists before any presenter callback arrives.
     */
    private ArrayList<BroadcastMessage> liveList;
    private ScrollView scrollView;
    private LargeUnitAdapter adapter;
    private InfoMsgViewStatic infoView;
    private ToggleButton alertToggle;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.zxglargeunit_fragment, container, false);
        bindBackButton(view.findViewById(R.id.backBtn));
        ((TextView) view.findViewById(R.id.titleTv)).setText("异动直播-自选股");
        adapter = new LargeUnitAdapter(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        contentView = view.findViewById(R.id.contentView);
        rootView = view.findViewById(R.id.rootView);
        contentView.setVisibility(View.GONE);
        loadMoreView = view.findViewById(R.id.loadMoreData);
        loadMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                loadMoreView.setVisibility(View.GONE);
                statefulView.hideNoData();
                statefulView.hideLoading();
                if (presenter != null) {
                    String id = "";
                    if(liveList!=null&& liveList.size()!=0){
                        // The id of the last message acts as a cursor, so the next page follows
                        // it; an empty id asks for the first page.
                        id=liveList.get(liveList.size()-1).id;
                    }
                    presenter.requestBroadcasts(id);
                }
            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                if (refreshLayout != null && scrollView != null) {
                    // Refresh is allowed only with the scroll view at its top, so scrolling back
                    // up through the list doesn't start a pull-to-refresh.
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
        timeView = view.findViewById(R.id.messageTime);
        alertToggle = view.findViewById(R.id.button);
        alertToggle.setOnClickListener(new ThrottledClickListener(this));
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The list is cleared before the cursor is read, so a refresh requests with an
                // empty id and starts from the first page.
                if (liveList != null) {
                    liveList.clear();
                    adapter.notifyDataSetChanged();
                }
                loadMoreView.setVisibility(View.GONE);
                statefulView.hideNoData();
                statefulView.hideLoading();
                if (presenter != null) {
                    String id = "";
                    if(liveList!=null&& liveList.size()!=0){
                        id=liveList.get(liveList.size()-1).id;
                    }
                    presenter.requestBroadcasts(id);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.attention)).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                LinkLauncher.launch(getActivity(), getString(R.string.largeUnitUrlTitle), "dtcj_largeunit_desc");
            }
        });
        infoView=view.findViewById(R.id.infoTv);
        infoView.setInfoKey("dtcj_largeunit_zxglist");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from here on; startQuery and the paging handlers do nothing
        // while it is null.
        presenter = new WatchlistBroadcastPresenter(this);
        liveList=new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        String val = PrefStore.getString(BeaconPopups.beaconLargeUnitTip);
        // An unset stored value counts as on; only a stored "0" leaves the toggle off.
        alertToggle.setChecked(TextUtils.isEmpty(val) || !val.equals("0"));
        // Resuming after the first successful load does not query again, so the list keeps its
        // content.
        if(firstLoad){
            startQuery();
        }
    }

    private void startQuery() {
        if (presenter != null) {
            statefulView.hideNoData();
            statefulView.hideLoading();
            // Hides the content and shows the page host's placeholder before subscribing, and
            // resets firstLoad so that a failure from here shows the retry page.
            contentView.setVisibility(View.GONE);
            statefulView.showNoDataText(rootView, null);
            firstLoad = true;
            presenter.subscribe();
        }
    }

    @Override
    public final void onItemClick(BroadcastMessage data) {
        if(data!=null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("stockItem", data.stock);
            if( liveList!=null&&liveList.size()>0){
                // Passes the first message's shortened time as "dateYYR", which the single-stock
                // fragment shows in its header.
                bundle.putString("dateYYR",formatTime( liveList.get(0).time));
            }
            LargeUnitActivity.start(getActivity(),"sigle",bundle);
        }
    }

    @Override
    public final void onNetFail(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.statefulView.handleNetError(errorKind);
        this.statefulView.hideRetry();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        // Only before the first successful load is the whole page replaced by a retry view, with
        // refresh disabled; later failures keep the list already shown.
        if (firstLoad) {
            if (this.refreshLayout != null) {
                this.refreshLayout.setEnabled(false);
            }
            this.statefulView.showRetry((ViewGroup) rootView, (String) null, new ThrottledClickListener() {
                @Override
                public final void dispatchClick(final View v) {
                    if (firstLoad) {
                        infoView.setInfoKey("dtcj_largeunit_zxglist");
                        startQuery();
                    }
                }
            });
        }
    }


    @Override
    public final void showError(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.statefulView.showError(text);
        this.statefulView.hideRetry();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void showHint(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (this.refreshLayout != null) {
            // While the hint is shown the content is hidden and refresh stays blocked until
            // onMessages enables it again.
            this.refreshLayout.setEnabled(false);
        }
        this.statefulView.hideRetry();
        this.contentView.setVisibility(View.GONE);
        this.statefulView.showLoadingText(rootView, text);
    }


    @Override
    public final void onMessages(ArrayList<BroadcastMessage> entries) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        statefulView.hideRetry();
        if (firstLoad) {
            firstLoad = false;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        }
        // The empty-state text appears only when nothing has been loaded and the new batch is
        // empty too; an empty later page keeps the list on screen.
        if (liveList.size() == 0 && entries.size() == 0) {
            contentView.setVisibility(View.GONE);
            statefulView.showLoadingText(rootView, "暂无直播消息");
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // A full page of 20 or more entries implies there may be more, so the load-more view is
        // shown; a batch of 20 shows it, and a batch of 7 hides it.
        loadMoreView.setVisibility(entries.size() >= 20 ? View.VISIBLE : View.GONE);
        if (entries.size() > 0) {
            liveList.addAll(entries);
            adapter.setData(liveList);
        }
        adapter.setData(liveList);
        if (liveList != null && liveList.size() > 0) {
            // The header shows the first message's time, shortened by formatTime.
            timeView.setText(formatTime( liveList.get(0).time));
        }

    }


    @Override
    public void onClick(View v) {
        // Reads the toggle's current checked state, reports it as a switch event, and stores "1"
        // or "0", the values onResume reads back.
        boolean val=alertToggle.isChecked();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("switchName","自选股异动提醒开关");
            jsonObject.put("newValue",val?"ON":"OFF");
            jsonObject.put("pageName","自选股异动直播列表页");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UacReportKt.reportEventJson("common_Switch_Onoff",jsonObject);
        PrefStore.putString(BeaconPopups.beaconLargeUnitTip, val ? "1" : "0");
    }

    // Cuts the time string two characters before its first ':'
    private static String formatTime(String time){
        String result=time;
        if(!TextUtils.isEmpty(result)){
            int pos= result.indexOf(":");
            if(pos>2){
                result=result.substring(0,pos-2);
            }
        }
        return result;
    }


}
