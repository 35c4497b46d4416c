/*
 * Shows the shareholders of one security, grouped by reporting time. The "stock" argument supplies
 * the code for ShareholderListPresenter.requestShareholders. reloadData makes that request when
 * the page resumes while visible or becomes visible. Results come back through onShareholders as
 * an ordered list of times plus a map from each time to its holder list. The arrow picker pages
 * through the times, and setData gives the matching list to HolderListAdapter. The failure
 * callbacks show notices, a retry view or a network error. Every callback does nothing once the
 * activity is gone or finishing.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.ShareholderListPresenter;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ArrowPicker;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投资持有人Fragment
 */

public class InvestmentHolderListFragment extends BaseFragment implements ShareholderListPresenter.ShareholderListener, ArrowPicker.OnPageChangeListener {
    private StockParser.SecurityEntry stock;
    private ArrayList<String> times;
    /**
     * Keyed by the strings in times; setData looks up the current page's time here.
     */
    private HashMap<String, ArrayList<StockParser.ShareholderEntry>> holdersByTime;

    private InvestmentListener listener;
    private LinearLayout rootView;
    private LinearLayout contentView;
    private RecyclerViewIgnoreSizeHint recyclerView;
    private ArrowPicker timePicker;

    private HolderListAdapter adapter;
    private InfoMsgViewStatic infoView;
    private ShareholderListPresenter presenter;
    /**
     * Built at field initialisation, so it exists before onCreate runs.
     */
    private InteractivePageHost interaction = Interactives.forFragment(this);
    /**
     * onFail and onNetError show their notice only when tryAcquire() returns true. The retry view
     * in onNetError is shown either way.
     */
    private ThrottleGate loginState = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stock = (StockParser.SecurityEntry)bundle.getSerializable("stock");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.investmentholder_list_fragment, container, false);
        rootView = (LinearLayout)view.findViewById(R.id.rootView);
        contentView = (LinearLayout)view.findViewById(R.id.contentView);
        // The content stays hidden until onShareholders receives at least one time.
        contentView.setVisibility(View.GONE);
        timePicker = (ArrowPicker)view.findViewById(R.id.arrowPicker);
        recyclerView = (RecyclerViewIgnoreSizeHint)view.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoView = (InfoMsgViewStatic)view.findViewById(R.id.infoTv);

        Button stockButton = (Button)view.findViewById(R.id.stockBtn);
        // The button passes the stock from the arguments, which stays null when no bundle was
        // given.
        stockButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if (listener != null) {
                    listener.onStockDetail(stock);
                }
            }
        });

        // The presenter is created together with the views. reloadData's null check on it covers a
        // setUserVisibleHint call that arrives before onCreateView, when infoView and contentView
        // do not exist yet.
        presenter = new ShareholderListPresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the host listener, so row clicks reach the activity directly.
        adapter = new HolderListAdapter(listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            reloadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reloadData();
        }
    }

    @Override
    public final void onFail(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideRetry();
            // A null or empty message shows no notice, but the retry view is still hidden.
            if (loginState.tryAcquire() && message != null && message.length() > 0) {
                interaction.showNotice(message, null);
            }
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideRetry();
            if (loginState.tryAcquire()) {
                interaction.showNetError(errorKind);
            }

            // The retry view is placed in rootView, and a click on it runs reloadData again.
            interaction.showRetry(rootView, null, new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    reloadData();
                }
            });
        }
    }

    @Override
    public final void onShareholders(ArrayList<String> timeList, HashMap<String, ArrayList<StockParser.ShareholderEntry>> holderMap) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interaction.hideRetry();
            this.holdersByTime = holderMap;
            times = timeList;
            // An empty time list shows the loading text instead of content. Otherwise the content
            // is made visible, the picker gets one page per time, and the first time is shown.
            if (times.size() == 0) {
                interaction.showLoadingText(rootView, null);
            }
            else {
                contentView.setVisibility(View.VISIBLE);
                timePicker.setPages(times.size(), this);
                setData(times.get(0));
            }
        }
    }

    private void reloadData() {
        // Any earlier placeholder is cleared before a new request. After the request, the content
        // is hidden and the no-data text is shown until onShareholders or a failure callback
        // replaces it.
        interaction.hideNoData();
        interaction.hideLoading();
        if (stock != null && presenter != null) {
            presenter.requestShareholders(stock.code);
            infoView.setInfoKey("dtcj_investgraph");

            contentView.setVisibility(View.GONE);
            interaction.showNoDataText(rootView, null);
        }
    }

    private void setData(final String time) {
        timePicker.setTitle(time);

        if (holdersByTime != null) {
            // A time that is missing from the map passes null to the adapter.
            ArrayList<StockParser.ShareholderEntry> items = holdersByTime.get(time);
            adapter.setHolders(items);
        }
    }

    @Override
    public final void onPageIncreased(int page) {
        // page comes from the picker, which was given times.size() pages.
        setData(times.get(page));
    }

    @Override
    public final void onPageDecreased(int page) {
        setData(times.get(page));
    }
}
