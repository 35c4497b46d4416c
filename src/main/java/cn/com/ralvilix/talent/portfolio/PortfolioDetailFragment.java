/*
 * Shows one portfolio's detail page: a basic-info header, a yield chart whose term is picked by a
 * tab, and below them either a single transfer card for accounts that are not signed or the latest
 * day's transfer records plus a holdings list. onAttach takes every listener from the host
 * context, and onCreate requires a non-empty "portid" argument. onViewCreated then sends two
 * requests, one for basic info and one for positions, and selects a term tab, which builds the
 * chart. Signed-account info and holdings arrive through two separate onLoaded callbacks in either
 * order. Both feed updateContent, and the shared fields signedInfo and positionsLoaded decide
 * whether it runs and which branch it takes.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentListCallback;
import cn.com.ralvilix.talent.callback.NestedCallbackE;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.consult.HoldingItem;
import cn.com.ralvilix.talent.consult.HoldingLoader;
import cn.com.ralvilix.talent.consult.TalentDetailLoader;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.widget.TabLayoutHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PortfolioDetailFragment extends BaseGetSignedAccFragment
        implements HoldingLoader.HoldingCallback,
        PortfolioTransferDetailAdapter.HeaderClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Tab labels in tab order; onTabSelected maps positions 0 to 3 onto chart terms 1 to 4, so
     * reordering these also reorders the terms.
     */
    private static final String[] termNames = new String[]{"近一月", "近一季", "近一年", "成立以来"};

    /**
     * Implemented by the host. openPortfolio receives a Bundle holding "portid" from
     * onHeaderClick, and refresh is called on every onResume.
     */
    public interface FragmentListener {
        void openPortfolio(Bundle args);

        void refresh();
    }

    private ScrollLineChartView chartView;
    private ArrayList<DealRecord> positions;
    private ArrayList<HoldingItem> positionSummaries;
    private HoldingLoader presenter;
    private String portId = null;
    private String summaryText;
    private PositionAdapter positionAdapter;
    private PortfolioBasicView.PortfolioActionListener consultantListener;
    private TalentListCallback stockClickListener;
    /**
     * Created when the fragment object is constructed and handed to the header view in
     * onViewCreated.
     */
    private InteractivePageHost interactive = Interactives.forFragment(this);
    private PortfolioDetailFragment.FragmentListener fragmentListener;
    private TabLayout tabLayout;
    private PortfolioBasicView basicView;
    private NestedCallbackE clickFocusListener;
    private PortfolioTransferDetailAdapter transferAdapter;
    private RecyclerView transferRecycler;
    private RecyclerView positionRecycler;
    private TransferClickListener transferClickListener;
    private PortfolioTransferNoSignedView.NoSignedListener transferNoSignedListener;
    private PortfolioTransferNoSignedView transferNoSignedView;
    /**
     * Stays null until onLoaded(SignedInfo); a null value or an empty custId is treated as "not
     * signed" by updateContent.
     */
    private SignedInfo signedInfo;
    /**
     * Set only when holdings arrive, so signed info that comes first updates the header but does
     * not render the lists from empty data.
     */
    private boolean positionsLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.consultantListener = ((PortfolioBasicView.PortfolioActionListener) context);
            this.stockClickListener = ((TalentListCallback) context);
            this.transferClickListener = ((TransferClickListener) context);
            this.fragmentListener = ((PortfolioDetailFragment.FragmentListener) context);
            this.transferNoSignedListener = ((PortfolioTransferNoSignedView.NoSignedListener) context);
            this.clickFocusListener = ((NestedCallbackE) context);

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    "OnStockClickListener, ,PortfolioTransferClickListener, PortfolioDetailFragment.FraListener,PortfolioBasicView.PortfolioBasicClickListener,PortfolioTransferNoSignedView.TransferNoSignedViewListener,ClickFocusPortfolioListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.portId = this.getArguments().getString("portid");
        }

        if (this.portId == null || this.portId.length() == 0) {
            throw new NullPointerException("没有指定投顾id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.portfolio_detail_fragment, container, false);
        this.basicView =
                (PortfolioBasicView) viewRoot.findViewById(R.id.basicView);
        this.chartView = (ScrollLineChartView) viewRoot.findViewById(R.id.chartView);
        this.tabLayout = (TabLayout) viewRoot.findViewById(R.id.termTab);
        // Tabs are added before this fragment is registered as listener, so any selection made
        // while adding them does not build a chart.
        TabLayoutHelper.addTabs(this.tabLayout, PortfolioDetailFragment.termNames);
        this.tabLayout.addOnTabSelectedListener(this);
        TextView tipView = (TextView) viewRoot.findViewById(R.id.tip);
        // If the cache has no tip, the text view keeps whatever the layout gives it.
        Notice tip = TipCache.getTip(TipType.ZX_YG_ZHFXTS);
        if (tip != null) {
            tipView.setText(tip.content);
        }
        this.transferNoSignedView =
                viewRoot.findViewById(R.id.transferNoSignedView);
        this.transferRecycler =
                viewRoot.findViewById(R.id.transferRcv);
        this.transferRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.transferRecycler.addItemDecoration(new HorizontalDividerDecoration(this.getContext()));
        // The adapter receives this fragment as its HeaderClickListener, so header taps reach
        // onHeaderClick.
        this.transferAdapter =
                new PortfolioTransferDetailAdapter(this, this.transferClickListener);
        this.transferRecycler.setAdapter(this.transferAdapter);
        this.positionRecycler =
                viewRoot.findViewById(R.id.positionRcv);
        this.positionRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.positionRecycler.addItemDecoration(new HorizontalDividerDecoration
                (this.getContext()));
        this.positionAdapter = new PositionAdapter(this.stockClickListener);
        this.positionRecycler.setAdapter(this.positionAdapter);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Request the portfolio's basic info
        PortfolioBasicView basicView = this.basicView;
        basicView.portfolioId = this.portId;
        if (basicView.portfolioRequest == null) {
            basicView.portfolioRequest = new TalentDetailLoader(basicView);
        }
        TalentDetailLoader basicLoader = basicView.portfolioRequest;
        HqRequestSender.send(basicLoader.checker.withSequence("portfoliobasic"),
                "tc_mfuncno=1100&tc_sfuncno=211&zid=" + basicView.portfolioId, basicLoader);
        this.basicView.setConsultantClickListener(this.consultantListener);
        this.basicView.setClickFofusPortfolioListener(this.clickFocusListener);
        this.basicView.setInteractive(this.interactive);
        // Request the portfolio's positions
        this.presenter = new HoldingLoader(this);
        this.presenter.portfolioId = this.portId;
        HqRequestSender.send(this.presenter.checker.withSequence("portposition"),
                "tc_mfuncno=1100&tc_sfuncno=213&zid=" + this.presenter.portfolioId, this.presenter);
        // Selecting tab 1 fires onTabSelected now that the listener is registered; position 1 maps
        // to term 2, so the chart opens on that term.
        this.tabLayout.getTabAt(1).select();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentListener.refresh();
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        this.signedInfo = info;
        this.basicView.setSignedInfo(this.signedInfo);
        if (this.positionsLoaded) {
            updateContent();
        }
    }

    @Override // cn.com.ralvilix.talent.consult.HoldingLoader.HoldingCallback
    public final void onLoaded(ArrayList<DealRecord> day, ArrayList<HoldingItem> holdings, String summary) {
        positionsLoaded = true;
        positions = day;
        positionSummaries = holdings;
        summaryText = summary;
        updateContent();
    }

    /**
     * An account counts as signed only when signedInfo and its custId are present and custId is
     * non-empty; otherwise the transfer card is shown instead of the lists.
     */
    private void updateContent() {
        if (signedInfo == null || signedInfo.custId == null || signedInfo.custId.length() == 0) {
            showTransferTip();
        } else {
            showPositionList();
        }
    }

    /**
     * A loaded but empty positions list returns without touching the card. Otherwise the records
     * are grouped by date, and the first record of the first date that groupByDate reports is
     * shown in the card, which is then made visible.
     */
    private void showTransferTip() {
        if (positions != null && positions.size() == 0) {
            return;
        }
        final ArrayList<String> dates = new ArrayList<String>();
        final HashMap<String, ArrayList<DealRecord>> records =
                new HashMap<>();
        DealRecord.groupByDate(positions, dates, records);
        if (dates.size() > 0) {
            ArrayList<DealRecord> list = records.get(dates.get(0));
            if (list != null && list.size() > 0) {
                transferNoSignedView.setVisibility(View.VISIBLE);
                transferNoSignedView.setData(list.get(0));
                transferNoSignedView.setTransferNoSignedViewListener(transferNoSignedListener);
            }
        }
    }

    /**
     * Hides the card first, because the not-signed branch may already have shown it before signed
     * info arrived. The transfer adapter gets the first date's records and that date; the holdings
     * list is set even when no dates were grouped.
     */
    private void showPositionList() {
        transferNoSignedView.setVisibility(View.GONE);
        final ArrayList<String> dates = new ArrayList<String>();
        final HashMap<String, ArrayList<DealRecord>> records =
                new HashMap<>();
        DealRecord.groupByDate(positions, dates, records);
        if (dates.size() > 0) {
            final String day = dates.get(0);
            transferAdapter.setData(records.get(day), day);
        }
        positionAdapter.setData(positionSummaries, summaryText);
    }

    @Override  // com.google.android.material.tabs.TabLayout$OnTabSelectedListener
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override  // com.google.android.material.tabs.TabLayout$OnTabSelectedListener
    public void onTabSelected(TabLayout.Tab tab) {
        int term = 2;
        switch (tab.getPosition()) {
            case 0:
                term = 1;
                break;
            case 1:
                term = 2;
                break;
            case 2:
                term = 3;
                break;
            case 3:
                term = 4;
                break;
        }

        final PortfolioYieldChart adapter = new PortfolioYieldChart(this.getContext(), this.portId,
                term);
        this.chartView.setAdapter(adapter);
    }

    @Override  // com.google.android.material.tabs.TabLayout$OnTabSelectedListener
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onHeaderClick() {
        Bundle args = new Bundle();
        args.putString("portid", this.portId);
        if (this.fragmentListener != null) {
            this.fragmentListener.openPortfolio(args);
        }
    }
}
