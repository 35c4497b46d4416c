/*
 * Main page of the plan section. Four shortcut views open subpages through the host's
 * MainInteractionListener.openPage, and a ranked fund list is loaded for each period tab. Two tab
 * layouts carry the same period names: the fake one is shown as a pinned copy once the real one
 * scrolls up to it, and a selection on either is mirrored on the other. Selecting a tab clears the
 * list and calls loadPeriod, whose reply is handled in onBigData, onData or onError. While a list
 * is on screen, errors are shown only when loginState.tryAcquire() allows it.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundBigDataModel;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.supermarket.fund.RankPeriod;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgMoreView;
import cn.com.ralvilix.widget.ScrollViewExt;
import cn.com.ralvilix.widget.TabLayoutHelper2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FundAipMainFragment extends Fragment implements View.OnClickListener, FundBigDataModel.FundBigDataCallback, TabLayout.OnTabSelectedListener {
    private InteractivePageHost pageState;
    private ThrottleGate loginState;
    private MainInteractionListener listener;
    /**
     * One throttled wrapper around this fragment's onClick, shared by all four shortcut views.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    private InfoMsgMoreView infoView;
    private LinearLayout backContainer;
    private RecyclerView recyclerView;
    private TextView myAipView;
    private TextView aipListView;
    private ImageView aipClassView;
    private TextView calculatorView;
    private TabLayout tabLayout;
    private TabLayout fakeTabLayout;
    private ScrollViewExt scrollView;

    /**
     * Tab position i always loads periods[i]. The order is fixed in onCreate.
     */
    private RankPeriod[] periods;
    private FundBigDataModel aipListLoader;

    private FundAipMainAdapter adapter;

    /**
     * Screen positions written on each scroll event and read again in onBigData. Both start as
     * zeros.
     */
    private int[] scrollLocation = new int[2];
    private int[] tabLocation = new int[2];

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (MainInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FundApiMainInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This order sets both the tab labels and the period each tab loads.
        periods = new RankPeriod[] { RankPeriod.AIP1YEAR, RankPeriod.AIP3YEAR, RankPeriod.AIP5YEAR, RankPeriod.AIP10YEAR };

        pageState = Interactives.forFragment(this);
        loginState = new ThrottleGate();
        aipListLoader = new FundBigDataModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund_aip_main_fragment, container, false);
        recyclerView = view.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        backContainer = view.findViewById(R.id.back);
        myAipView = view.findViewById(R.id.myAip);
        myAipView.setOnClickListener(clickListener);
        aipListView = view.findViewById(R.id.aipList);
        aipListView.setOnClickListener(clickListener);
        calculatorView = view.findViewById(R.id.calculator);
        calculatorView.setOnClickListener(clickListener);
        aipClassView = view.findViewById(R.id.aipClass);
        aipClassView.setOnClickListener(clickListener);
        String[] tabNames = new String[periods.length];
        for (int i = 0; i < periods.length; ++i) {
            tabNames[i] = periods[i].displayName;
        }
        tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutHelper2.setupTabs(tabLayout, tabNames);
        tabLayout.addOnTabSelectedListener(this);
        fakeTabLayout = view.findViewById(R.id.fakeTablayout);
        fakeTabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutHelper2.setupTabs(fakeTabLayout, tabNames);
        // Selecting a fake tab selects the same position on the real layout, which triggers
        // onTabSelected and the load. onTabSelected then selects the fake tab again, which only
        // counts as a reselection, so the mirroring stops there.
        fakeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new ScrollViewExt.ScrollListener() {
            @Override
            public void onScrolled() {
                fakeTabLayout.getLocationOnScreen(scrollLocation);
                tabLayout.getLocationOnScreen(tabLocation);
                // The fake tabs are hidden while the real tab row sits below them on screen. They
                // are shown once the real row reaches or passes their y position.
                if (tabLocation[1] > scrollLocation[1] && fakeTabLayout.getVisibility() == View.VISIBLE) {
                    fakeTabLayout.setVisibility(View.GONE);
                }
                if (tabLocation[1] <= scrollLocation[1] && fakeTabLayout.getVisibility() == View.GONE) {
                    fakeTabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        infoView = view.findViewById(R.id.infoTv);
        infoView.bindKey("aip_ratetop20", this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created before the first load because onBigData and onData both use it.
        adapter = new FundAipMainAdapter(listener);
        recyclerView.setAdapter(adapter);

        // The first period is loaded when the page opens, and it matches the default first tab.
        loadPeriod(periods[0]);
    }

    @Override
    public final void onBigData(ArrayList<FundItem> items, String aipDate) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.hideRetry();

        // An empty reply hides the list and shows the loading text in the container.
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            pageState.showLoadingText(backContainer, null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setData(items);
            // Scrolls by the vertical gap recorded at the last scroll event. For example, with the
            // real tabs at y 900 and the fake tabs at y 200, the view scrolls down 700. If no
            // scroll has happened yet, both arrays are zero and nothing moves.
            scrollView.scrollBy(scrollLocation[0], tabLocation[1] - scrollLocation[1]);
        }
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.hideRetry();
        pageState.hideLoading();
        pageState.hideNoData();

        // If rows are already shown, they stay visible and the network error appears only when
        // loginState allows it. With no rows, the list is hidden and a retry reloads the period of
        // the currently selected tab.
        if (adapter.getItemCount() != 0) {
            if (loginState.tryAcquire()) {
                pageState.showNetError(errorKind);
            }

        } else {
            recyclerView.setVisibility(View.GONE);
            pageState.showRetry(backContainer, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPeriod(periods[tabLayout.getSelectedTabPosition()]);
                }
            });
        }
    }

    @Override
    public final void onError(String errCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.hideRetry();
        // The error toast is shown only when loginState.tryAcquire() allows it.
        if (loginState.tryAcquire()) {
            pageState.showToastWithTitle(null, errCode, 0);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Keeps the pinned copy showing the same tab as the real layout.
        fakeTabLayout.getTabAt(position).select();
        // Removes the previous period's rows before the new request, so they do not appear under
        // the new tab.
        adapter.setData(null);
        loadPeriod(periods[tab.getPosition()]);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(myAipView)) {
            listener.openPage("mine", null);
        } else if (v.equals(aipListView)) {
            listener.openPage("list", null);
        } else if (v.equals(calculatorView)) {
            listener.openPage("calculator", null);
        } else if (v.equals(aipClassView)) {
            listener.openPage("class", null);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Hides the loading and no-data views, sends the request for the period, and then shows the
     * no-data text in the container.
     */
    private void loadPeriod(RankPeriod period) {
        pageState.hideLoading();
        pageState.hideNoData();

        aipListLoader.requestBigData(period);

        pageState.showNoDataText(backContainer, null);
    }

    /**
     * From this fragment, subpage is one of "mine", "list", "calculator" or "class", always with a
     * null item. The adapter receives the same listener.
     */
    public interface MainInteractionListener {
        void openPage(String subpage, FundItem data);
    }
}
