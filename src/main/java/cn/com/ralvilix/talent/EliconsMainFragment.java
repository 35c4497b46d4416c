/*
 * Builds a talent home screen with shortcut entries, a message bar, watched portfolios, best
 * portfolio summaries, two expert product sections, a child video fragment and a three-tab article
 * ("pov") list. Each page opened from here goes through the host activity's TalentNavigator.
 * TalentMainPresenter, created in onViewCreated, pushes data back through the TalentView methods
 * (showMessage, showPortfolios, showPovs, showError and others), and tab changes ask it for data
 * via loadTabData. Expert products arrive separately through TalentViewModel LiveData, after
 * onResume sends a request answered by a ConsultResponseParser. The lifecycle order matters:
 * onAttach checks the host's interfaces, the presenter exists before onResume calls start, and
 * onActivityCreated makes the view model before onResume fills it.
 */
package cn.com.ralvilix.talent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.ConsultResponseParser;
import cn.com.ralvilix.talent.consult.EnoRequestHelper;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.consult.TalentSummaryLoader;
import cn.com.ralvilix.talent.mine.FindConsultPersonListener;
import cn.com.ralvilix.talent.mine.FocusTalentNoDataView;
import cn.com.ralvilix.talent.mine.TalentFindBar;
import cn.com.ralvilix.talent.video.TalentHomeVideoFragment;
import cn.com.ralvilix.talent.view.TalentViewType;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.DataCallback;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class EliconsMainFragment extends Fragment implements TalentContract.TalentView,
        TalentFindBar.OnBarActionListener,
        DataCallback,
        TabLayout.OnTabSelectedListener {

    /**
     * Bundle key for the selected tab index; onSaveInstanceState writes it and onViewCreated reads
     * it back.
     */
    private static final String TAB_POSITION = "TabPos";
    /**
     * Key for the TalentViewType handed to the PovList page, chosen from the tab selected at click
     * time.
     */
    private static final String POV_LIST_TYPE = "PovListType";

    private ViewGroup msgRoot;
    private TextView msgView;
    private TextView lookPovView;
    private TextView choosePortfolioView;
    private TextView findConsultantView;
    private TextView followExpertView;
    private LinearLayout expertProductLayout;
    private LinearLayout myExpertProductLayout;
    private View watchedPortfolioView;
    private View povTitle;
    private View watchedPortfolioTitle;
    private LinearLayout expertProductTitle;
    private LinearLayout myExpertProductTitle;
    private TabLayout tabLayout;

    private ViewGroup povListHolder;
    private RecyclerView povRecycler;
    private FocusTalentNoDataView povNoDataView;

    private RecyclerView bestPortfolioRecycler;
    private RecyclerView watchedPortfolioRecycler;
    private RecyclerView expertProductRecycler;
    private RecyclerView myExpertProductRecycler;

    private TalentNavigator navigator;
    private TalentContract.TalentPresenter presenter;
    private InteractivePageHost pageHost;
    private FindConsultPersonListener findConsultListener;

    private TalentViewModel viewModel;

    /**
     * One handler serves every shortcut and section title by comparing the clicked view with the
     * stored fields. A view wired to this listener but not matched below does nothing when
     * clicked.
     */
    private ThrottledClickListener pageClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            if (v.equals(lookPovView))
                navigator.openPage(TalentPage.ConsultantPov, null);
            else if (v.equals(choosePortfolioView))
                navigator.openPage(TalentPage.PortfolioList, null);
            else if (v.equals(findConsultantView))
                navigator.openPage(TalentPage.FindConsultant, null);
            else if (v.equals(followExpertView) || v.equals(expertProductTitle))
                navigator.openPage(TalentPage.FollowExpert, null);
            else if (v.equals(msgView))
                navigator.openPage(TalentPage.MsgPortfolio, null);
            else if (v.equals(myExpertProductTitle))
                navigator.openPage(TalentPage.MyExpert, null);
            else if (v.equals(watchedPortfolioTitle))
                navigator.openPage(TalentPage.WatchedPortfolio, null);
            else if (v.equals(povTitle)) {
                Bundle data = new Bundle();
                // Tab index maps to list type as 0 → New, 1 → Praise, 2 → Follow. With no tab
                // selected (-1), the bundle goes out without the type key.
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        data.putSerializable(POV_LIST_TYPE, TalentViewType.New); break;
                    case 1:
                        data.putSerializable(POV_LIST_TYPE, TalentViewType.Praise); break;
                    case 2:
                        data.putSerializable(POV_LIST_TYPE, TalentViewType.Follow); break;
                }
                navigator.openPage(TalentPage.PovList, data);
            }
        }
    };
    /**
     * Used by the notice and network-error retry views: it clears the no-data overlay and asks the
     * presenter again for the currently selected tab.
     */
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            pageHost.hideNoData();
            loadTabData(tabLayout.getSelectedTabPosition());
        }
    };

    /**
     * PovListAdapter receives this fragment as its DataCallback and calls back with the chosen
     * item. The object must be an ArticleData, or the cast throws ClassCastException.
     */
    @Override
    public final void accept(Object pov) {
        Bundle data = new Bundle();
        data.putParcelable("Pov", (ArticleData) pov);
        navigator.openPage(TalentPage.Detail, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both TalentNavigator and FindConsultPersonListener.
        // Rethrowing names the missing interface and fails at attach time rather than on a later
        // click.
        try {
            this.navigator = (TalentNavigator)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() +
                    " must implement " + TalentNavigator.class.getName());
        }
        try {
            this.findConsultListener = (FindConsultPersonListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() +
                    " must implement " + FindConsultPersonListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One host per fragment instance shows and hides the loading, retry and no-data overlays
        // used throughout.
        pageHost = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.elicons_main_fragment, container, false);

        lookPovView = content.findViewById(R.id.lookPov);
        lookPovView.setOnClickListener(pageClickListener);
        choosePortfolioView = content.findViewById(R.id.choosePortfolio);
        choosePortfolioView.setOnClickListener(pageClickListener);
        findConsultantView = content.findViewById(R.id.findConsultant);
        findConsultantView.setOnClickListener(pageClickListener);
        followExpertView = content.findViewById(R.id.followExpert);
        followExpertView.setOnClickListener(pageClickListener);

        msgRoot = content.findViewById(R.id.msgRoot);
        msgView = content.findViewById(R.id.msg);
        msgView.setOnClickListener(pageClickListener);
        expertProductLayout = content.findViewById(R.id.expertProductLL);
        expertProductTitle = content.findViewById(R.id.expertProductTitle);
        expertProductTitle.setOnClickListener(pageClickListener);
        expertProductRecycler = content.findViewById(R.id.expertProductRcv);
        // Both expert sections start hidden; only the LiveData observers in onActivityCreated make
        // them visible.
        expertProductLayout.setVisibility(View.GONE);
        myExpertProductLayout = content.findViewById(R.id.myExpertProductLL);
        myExpertProductTitle = content.findViewById(R.id.myExpertProductTitle);
        myExpertProductTitle.setOnClickListener(pageClickListener);
        myExpertProductRecycler = content.findViewById(R.id.myExpertProductRcv);
        myExpertProductRecycler.addItemDecoration(
                new HorizontalDividerDecoration(getActivity()));
        myExpertProductLayout.setVisibility(View.GONE);
        watchedPortfolioView = content.findViewById(R.id.watchedPortfolio);
        watchedPortfolioView.setVisibility(View.GONE);
        watchedPortfolioTitle = content.findViewById(R.id.watchedPortfolioTitle);
        watchedPortfolioTitle.setOnClickListener(pageClickListener);
        watchedPortfolioRecycler = content.findViewById(R.id.watchedPortfolioRecyclerView);
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        watchedPortfolioRecycler.setNestedScrollingEnabled(false);

        bestPortfolioRecycler = content.findViewById(R.id.bestPortfolioRecyclerView);
        bestPortfolioRecycler.setNestedScrollingEnabled(false);
        povTitle = content.findViewById(R.id.PovTitle);
        povTitle.setOnClickListener(pageClickListener);

        tabLayout = content.findViewById(R.id.tabLayout);
        // Three tabs, so positions 0–2 are the only cases handled in dispatchClick, showPovs and
        // onTabUnselected.
        TradeTypeTabView.setupTabs(tabLayout,
                getResources().getDimensionPixelSize(R.dimen.global_textsize_title),
                new String[]{"\u6700\u65b0", "\u6700\u8d5e", "\u5173\u6ce8"});

        povListHolder = content.findViewById(R.id.povListHolder);

        povRecycler = content.findViewById(R.id.povRecyclerView);
        povRecycler.setNestedScrollingEnabled(false);
        // The list and its no-data view start INVISIBLE, keeping their space, until showPovs
        // decides which one to show.
        povRecycler.setVisibility(View.INVISIBLE);
        final int divider = getResources().getDimensionPixelSize(R.dimen.global_divider_bar);
        final int dividerColor = ThemeUtils.getAttrColor(getContext(), android.R.attr.windowBackground);
        // Gaps between articles take their height from a dimension and their colour from the
        // theme's window background.
        povRecycler.addItemDecoration(new DividerItemDecoration(divider, dividerColor));

        povNoDataView = content.findViewById(R.id.povNoDataView);
        povNoDataView.setOnBarClickListener(this);
        povNoDataView.setVisibility(View.INVISIBLE);

        // After recreation the child fragment manager restores the existing video fragment, so
        // checking the container prevents adding a second one. commitAllowingStateLoss does not
        // throw if state has already been saved.
        if (getChildFragmentManager().findFragmentById(R.id.videoContainer) == null) {
            final TalentHomeVideoFragment videoFragment = new TalentHomeVideoFragment();
            getChildFragmentManager().beginTransaction().add(R.id.videoContainer, videoFragment)
                    .commitAllowingStateLoss();
        }

        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // -1 means no saved tab, and the presenter receives the same value. For example, if tab 2
        // was saved, tab 2 is selected here and the presenter is built with 2.
        int lastQuery = -1;
        if (savedInstanceState != null)
            lastQuery = savedInstanceState.getInt(TAB_POSITION, -1);
        presenter = new TalentMainPresenter(this, lastQuery);
        if (lastQuery != -1) {
            final TabLayout.Tab cur = tabLayout.getTabAt(lastQuery);
            cur.select();
        }
        // The listener is added only after the saved selection is restored, so that restore does
        // not trigger loadTabData.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh TalentViewModel is made each time this runs, and onResume then sets its
        // currentId and repository. onResume therefore depends on this having run first.
        viewModel = new TalentViewModel();
        viewModel.detailLive.observe(this, new Observer<ConsultResponseParser.ProductDetail>() {
            @Override
            public void onChanged(ConsultResponseParser.ProductDetail detail) {
                // Both observers first hide both expert sections, so at most one is visible and
                // the latest emission decides which. A three-item list followed by a null detail
                // leaves both hidden.
                expertProductLayout.setVisibility(View.GONE);
                myExpertProductLayout.setVisibility(View.GONE);
                if (detail != null){
                    // The single detail is wrapped in a one-element list because
                    // ExpertProductAdapter takes a list.
                    List<ConsultResponseParser.ProductDetail> details = new ArrayList<ConsultResponseParser.ProductDetail>();
                    details.add(detail);
                    expertProductLayout.setVisibility(View.VISIBLE);
                    final ExpertProductAdapter adapter = new ExpertProductAdapter(details, navigator);
                    expertProductRecycler.setAdapter(adapter);
                }
            }
        });
        viewModel.listLive.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List listmodel) {
                expertProductLayout.setVisibility(View.GONE);
                myExpertProductLayout.setVisibility(View.GONE);
                if (listmodel != null && listmodel.size() > 0){
                    myExpertProductLayout.setVisibility(View.VISIBLE);
                    final MyExpertProductAdapter adapter = new MyExpertProductAdapter(listmodel, navigator);
                    myExpertProductRecycler.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears overlays left from before the pause; presenter.start then refreshes the page.
        pageHost.hideLoading();
        pageHost.hideNoData();

        presenter.start();

        // custid stays empty unless the account is not verified and legacy account info exists.
        String custid = "";
        AccountInfo custinfo = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON);
        if(!AccountManager.isVerified() && custinfo != null )
            custid = custinfo.custId;

        viewModel.currentId = custid;
        viewModel.repository = new ConsultResponseParser(viewModel);
        final ConsultResponseParser parser = viewModel.repository;
        final String currentId = viewModel.currentId;
        // currentId is never null here, but custinfo.custId may be. Then the request omits custid;
        // an empty id gives a params string ending in "custid=".
        final String params = currentId != null
                ? "tc_mfuncno=1900&tc_sfuncno=106&custid=" + currentId
                : "tc_mfuncno=1900&tc_sfuncno=106";
        // The parser supplies the first argument (its simple class name) and also receives the
        // response. It must implement ResponseCallback, or the cast throws. It was built with the
        // view model whose LiveData the observers watch.
        EnoRequestHelper.sendRequest(parser.getClass().getSimpleName(), params, (ResponseCallback) parser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current tab index, which is -1 when no tab is selected.
        outState.putInt(TAB_POSITION, tabLayout.getSelectedTabPosition());
    }

    @Override
    public final void showMessage(String message) {
        // A null message hides the bar; any non-null text, even empty, shows it.
        if (message != null) {
            msgView.setText(message);
            msgRoot.setVisibility(View.VISIBLE);
        } else
            msgRoot.setVisibility(View.GONE);
    }

    @Override
    public final void showPortfolios(List<TalentItem> quotes) {
        // A null or empty list hides the whole watched-portfolio section rather than showing an
        // empty list.
        if (quotes != null && quotes.size() != 0) {
            watchedPortfolioView.setVisibility(View.VISIBLE);
            final QuoteSpec adapter = new QuoteSpec(quotes, navigator);
            watchedPortfolioRecycler.setAdapter(adapter);
        } else
            watchedPortfolioView.setVisibility(View.GONE);
    }

    @Override
    public final void showPortfolioSummaries(List<TalentSummaryLoader.SummaryItem> list) {
        // A null list clears the adapter, leaving the summaries list empty.
        final RecyclerView.Adapter adapter = list == null ? null
                : new PortfolioSummaryAdapter(list, navigator);
        bestPortfolioRecycler.setAdapter(adapter);
    }

    @Override
    public final void setLoadingState(int tab) {
        // The presenter uses this to select a tab without a callback loop. With the listener
        // removed, neither onTabSelected (no reload) nor onTabUnselected (no cleanup of the old
        // tab) runs. The index must be 0–2 for getTabAt to return a tab.
        tabLayout.removeOnTabSelectedListener(this);
        final TabLayout.Tab cur = tabLayout.getTabAt(tab);
        cur.select();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public final void showPovs(List<ArticleData> povs) {
        pageHost.hideRetry();
        // Empty states differ by tab. Tabs 0 and 1 use the host's loading-text overlay on
        // povListHolder. Tab 2 uses povNoDataView, whose bar forwards actions to onBarAction.
        if (povs != null && povs.size() > 0) {
            final PovListAdapter adapter = new PovListAdapter(this);
            adapter.setItems(povs);
            povRecycler.setAdapter(adapter);
            povRecycler.setVisibility(View.VISIBLE);
            final int selected = tabLayout.getSelectedTabPosition();
            switch (selected) {
                case 0:
                case 1:
                    pageHost.hideLoading();
                    break;
                case 2:
                    povNoDataView.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            povRecycler.setAdapter(null);
            povRecycler.setVisibility(View.INVISIBLE);
            final int selected = tabLayout.getSelectedTabPosition();
            switch (selected) {
                case 0:
                case 1:
                    pageHost.showLoadingText(povListHolder, null);
                    break;
                case 2:
                    povNoDataView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public final void showNotice(String notice) {
        // Any earlier retry view is removed before a new one is shown, and the list is hidden so
        // stale items don't sit behind the notice.
        pageHost.hideRetry();
        pageHost.showRetry(povListHolder, notice, retryListener);
        povRecycler.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showError(ErrorKind error) {
        pageHost.hideRetry();
        // Same pattern as showNotice, but the host builds the retry view from the network error
        // kind.
        pageHost.showRetryForNet(povListHolder, error, retryListener);
        povRecycler.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every user tab change reloads through the presenter; reselecting the same tab does
        // nothing.
        loadTabData(tab.getPosition());
    }

    /**
     * Cleans up the tab being left, using that tab's own position: the list is cleared and hidden,
     * and that tab's empty-state view is removed. The next load then starts from a blank list.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        pageHost.hideNoData();
        povRecycler.setAdapter(null);
        povRecycler.setVisibility(View.INVISIBLE);
        final int position = tab.getPosition();
        switch (position) {
            case 0:
            case 1:
                pageHost.hideLoading();
                break;
            case 2:
                povNoDataView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * When presenter.loadTab returns true, a no-data text overlay is shown over the article list
     * holder.
     */
    private void loadTabData(int position) {
        if (presenter.loadTab(position))
            pageHost.showNoDataText(povListHolder, null);
    }

    // ui callback
    @Override
    public final void onBarAction(String code) {
        // Actions from povNoDataView's bar pass their code straight to the host activity.
        findConsultListener.onFindConsultPerson(code);
    }
}
