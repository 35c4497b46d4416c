/*
 * Main new-stock screen. It hosts a ViewPager of tabs, a status overlay with login and unlock
 * prompts, and a three-column grid of subscription quotas for the SH_A and SZ_A market codes. The
 * host context must implement MainFragmentListener, and button clicks and login-type changes are
 * forwarded to it. On every resume the login state is read from the host: states 1 to 3 put the
 * status overlay into statusFrame and reset the grid to empty placeholders, while state 4 removes
 * the overlay, queries quotas for the current account and shows the customer name. The
 * SubscriptionLimitQuery callbacks either reset the grid or fill the placeholders from a map keyed
 * by market code.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.SubscriptionLimitQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockMainFragment extends Fragment implements SubscriptionLimitQuery.SubscriptionLimitCallback {

    /**
     * loginTypes and tabTitles are parallel arrays, so title i labels login type i; both tab views
     * receive the same pair.
     */
    private static final LoginType[] loginTypes = {LoginType.LOGIN_TYPE_COMMON,LoginType.LOGIN_TYPE_CREDIT};
    private static final String[] tabTitles = {"普通","信用"};

    private LegacyInteractiveView interaction = new DefaultInteractiveView();
    private MainFragmentListener listener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View sgmxButton,phcxButton,zqjkButton;
    private View custInfoView;
    private TextView custNameView;
    private TradeTypeTabView loginTypeTabView;

    /**
     * Created in onViewCreated, so it is null before the view exists.
     */
    public NewStockPagerAdapter pagerAdapter;
    private View rootView;
    private NewStockTradeStatusView tradeStatusView;
    private RecyclerView limitRecyclerView;
    /**
     * Last state read from the host in onResume; 4 means logged in and unlocked, and it keeps its
     * old value when listener is null.
     */
    private int loginState;
    private SubscriptionLimitQuery queryPresenter;
    /**
     * Null until initMarketAdapterIfNeeded runs; once built it holds one placeholder quota per
     * market, SH first, then SZ.
     */
    private ArrayList<CustomerQuota> marketList;
    private FrameLayout statusFrame;
    /**
     * With no arguments at all this stays false and both tab views are hidden; with arguments but
     * no "showtypetab" key it becomes true.
     */
    private boolean showTypeTab;
    /**
     * Map from the last successful quota query, keyed by market code; null until the first result.
     */
    public HashMap<String, CustomerQuota> marketMap;

    /**
     * Extends LoginTypeListener so the same host object can be passed to both tab views as their
     * tab listener.
     */
    public interface MainFragmentListener extends TradeTypeTabView.LoginTypeListener {
        void onLoginLockClick();
        void onSgmxClick();
        void onPhcxClick();
        void onZqjkClick();
        void onOpenAccountClick();
        int getLoginState();
        LoginType getLoginType();
        void refreshLoginState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainFragmentListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement OnNewStockMainFraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null) {
            // The default of true applies only when an arguments bundle exists.
            showTypeTab = args.getBoolean("showtypetab",true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newstock_main_fragment, container, false);
        statusFrame = rootView.findViewById(R.id.logtinStatusFrame);
        Context context = getActivity();
        // The status view is built in code rather than in the layout; updateStatusView adds it to
        // statusFrame when it is needed.
        tradeStatusView = new NewStockTradeStatusView(context);
        tradeStatusView.setLoginLockBtnListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) {
                    listener.onLoginLockClick();
                }
            }
        });
        tradeStatusView.setOpenAccountListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) {
                    listener.onOpenAccountClick();
                }
            }
        });
        // The overlay's own tab view gets the same login types, text size and titles as
        // loginTypeTabView, so both show identical tabs.
        tradeStatusView.tradeTypeTabView.setLoginTypes(loginTypes,
                tradeStatusView.getResources().getDimensionPixelSize(R.dimen.global_textsize_primary), tabTitles);
        tradeStatusView.setTradeTabViewListener(listener);
        custInfoView = rootView.findViewById(R.id.custInfoLL);
        custNameView = rootView.findViewById(R.id.custNameTv);
        loginTypeTabView = rootView.findViewById(R.id.loginTradeTypeTabView);
        loginTypeTabView.setLoginTypes(loginTypes,
                getResources().getDimensionPixelSize(R.dimen.global_textsize_primary), tabTitles);
        loginTypeTabView.setTradeTabViewListener(listener);
        limitRecyclerView = rootView.findViewById(R.id.limitRcvView);
        // Three columns: the two market placeholders fill the first two cells of the first row.
        limitRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        limitRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // No limits list is assigned here; onResume calls initMarketAdapterIfNeeded, which swaps
        // in an adapter bound to marketList.
        LimitAdapter adapter = new LimitAdapter();
        limitRecyclerView.setAdapter(adapter);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        sgmxButton = rootView.findViewById(R.id.sgmxBtn);
        phcxButton = rootView.findViewById(R.id.phcxBtn);
        zqjkButton = rootView.findViewById(R.id.zqjkBtn);
        sgmxButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) {
                    listener.onSgmxClick();
                }
            }
        });
        phcxButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) {
                    listener.onPhcxClick();
                }
            }
        });
        zqjkButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) {
                    listener.onZqjkClick();
                }
            }
        });
        // Both copies of the login-type tabs are hidden together so the overlay and the page never
        // disagree.
        if(!showTypeTab) {
            tradeStatusView.tradeTypeTabView.setVisibility(View.GONE);
            loginTypeTabView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new NewStockPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so swiping does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab's default view is replaced by the adapter's custom view; tab 0's view is marked
        // selected by hand to match the initial page.
        for(int i=0;i<tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i==0) tabView.setSelected(true);
        }
        // Created after the view exists; onResume checks it for null before querying.
        queryPresenter = new SubscriptionLimitQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before the switch, because resetMarketList calls marketList.clear() and needs a
        // non-null list.
        initMarketAdapterIfNeeded();
        if(listener!=null) {
            // The host refreshes its state first, so getLoginState returns the current value
            // instead of a stale one.
            listener.refreshLoginState();
            loginState = listener.getLoginState();
            switch (loginState) {
                // not logged in to trading
                case 1:
                // States 1 and 2 share one path: show the overlay with a login prompt whose text
                // depends on the login type.
                case 2:
                    updateStatusView();
                    if(listener.getLoginType()== LoginType.LOGIN_TYPE_CREDIT) {
                        tradeStatusView.updateStatus(0,
                                getString(R.string.newstockRzrqLoginTip),
                                getString(R.string.newstockRzrqLoginBtn),
                                false);
                    } else {
                        tradeStatusView.updateStatus(0,
                                getString(R.string.newstockTradeLoginTip),
                                getString(R.string.newstockTradeLoginBtn),
                                true);
                    }
                    // Drops any quotas from an earlier session so the grid shows only empty
                    // placeholders while logged out.
                    resetMarketList();
                    break;
                // logged in and unlocked
                case 4:
                    // removeView does nothing if the overlay is not a child of the frame, so
                    // resuming twice in state 4 is harmless.
                    statusFrame.removeView(tradeStatusView);
                    break;
                // logged in but locked
                case 3:
                    updateStatusView();
                    tradeStatusView.updateStatus(1,
                            getString(R.string.newstockUnlockTip),
                            getString(R.string.newstockUnlockBtn),
                            false);
                    // A locked session also must not show the previous account's quotas.
                    resetMarketList();
                    break;
            }
        }

        // Checked outside the listener block, so a null listener reuses the state from the
        // previous resume.
        if(loginState == 4) {
            // The query runs only when an account is found; with a null info the card is still
            // shown, but the name text is left unchanged.
            AccountInfo info = AccountManager.getLegacyPage(listener.getLoginType());
            if ((queryPresenter != null) && (info!=null)) queryPresenter.query(info);

            custInfoView.setVisibility(View.VISIBLE);
            // Name and ID are joined by a full-width space, and the ID passes through
            // maskIfEnabled before it is shown.
            if (info != null) custNameView.setText(info.custName + "　" + TradeTextUtils.maskIfEnabled(info.custId));
            loginTypeTabView.setCurLoginType(listener.getLoginType());
        } else {
            // INVISIBLE rather than GONE keeps the card's space, so the layout does not shift
            // between states.
            custInfoView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing while marketList exists; otherwise it builds the placeholders and binds them to
     * a new adapter.
     */
    private void initMarketAdapterIfNeeded() {
        if(marketList==null) {
            initMarketList();
            LimitAdapter adapter = new LimitAdapter();
            adapter.limits = marketList;
            limitRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The insertion order, SH then SZ, sets the order of cells in the grid.
     */
    private void initMarketList() {
        marketList = new ArrayList<>();
        CustomerQuota sh = new CustomerQuota();
        sh.market = StockMarketType.SH_A.code;
        marketList.add(sh);
        CustomerQuota sz = new CustomerQuota();
        sz.market = StockMarketType.SZ_A.code;
        marketList.add(sz);
    }

    /**
     * The overlay is removed before measure(0,0), so the frame's measured height excludes it; the
     * overlay is then re-added with that height, which also stops it from being added twice.
     */
    private void updateStatusView() {
        if((statusFrame!=null) && (tradeStatusView!=null)) {
            statusFrame.removeView(tradeStatusView);
            statusFrame.measure(0,0);
            int height = statusFrame.getMeasuredHeight();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            tradeStatusView.setLayoutParams(params);
            statusFrame.addView(tradeStatusView);
        }
        // The overlay's login type is set on every call, even when it was already in the frame.
        tradeStatusView.setLoginType(listener.getLoginType());
    }

    /**
     * Requires a non-null marketList; setting it to null forces initMarketAdapterIfNeeded to
     * rebuild the placeholders and bind a fresh adapter.
     */
    private void resetMarketList() {
        marketList.clear(); marketList = null;
        initMarketAdapterIfNeeded();
    }

    @Override
    public final void onQuotaNetError(ErrorKind e) {
        interaction.toastNetError(getActivity(), e);
        resetMarketList();
    }

    @Override
    public final void onQuotaError(String msg) {
        interaction.showToast(getActivity(), msg);
        resetMarketList();
    }

    @Override
    public final void onResult(HashMap<String, CustomerQuota> map) {
        marketMap = map;
        // resetMarketList binds a new adapter, and initMarketList then builds the list that is
        // filled below and assigned to that adapter.
        resetMarketList();
        initMarketList();
        for(CustomerQuota quota: marketList) {
            // Each placeholder is looked up by its market code. If the map holds only the SH code,
            // SH copies its secuId, quotas and other fields, while SZ gets a blank CustomerQuota
            // that keeps its market code and default values elsewhere.
            CustomerQuota info = marketMap.get(quota.market);
            if(info==null) {
                info = new CustomerQuota();
                info.market = quota.market;
            }
            quota.secuId = info.secuId;
            quota.custQuota = info.custQuota;
            quota.market = info.market;
            quota.altMarket = info.altMarket;
            quota.custId = info.custId;
            quota.remark = info.remark;
            quota.kcCustQuota = info.kcCustQuota;
        }
        // This is the adapter that resetMarketList just installed, so the cast matches.
        LimitAdapter adapter = (LimitAdapter)limitRecyclerView.getAdapter();
        adapter.limits = marketList;
        limitRecyclerView.getAdapter().notifyDataSetChanged();
    }

}
