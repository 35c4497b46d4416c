package cn.com.ralvilix.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.ralvilix.MenuCallback;
import cn.com.ralvilix.MenuClickListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import com.ralvilix.tradestatus.LoginStateChecker;
import com.ralvilix.tradestatus.TradeStatusLauncher;
import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.HashSet;

@Secured(enabled = false)
public class TradeFirstFragment extends Fragment implements ToolbarTabLayout.OnTitleTabSelectedListener {
    private MenuCallback listener;
    private TextView badgeView;
    private ToolbarTabLayout tabLayout;
    private View multiAccountView;
    private int initialTabPosition = -1;
    private int currentTypeIndex;
    /**
     * Parallel to tabTitles: a tab position is an index into both, so they must keep the same
     * length and order.
     */
    private static final LoginType[] loginTypes = new LoginType[]{ LoginType.LOGIN_TYPE_COMMON, LoginType.LOGIN_TYPE_CREDIT};
    private static final String[] tabTitles = new String[] {"普通交易", "融资融券"};
    private HashSet<AccountInfo> notifiedAccounts = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MenuCallback. A failed cast is rethrown with the
            // host's name in the message.
            listener = (MenuCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainFunctionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initialTabPosition = args.getInt("tabPosition", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_first_fragment, container, false);

        //消息
        final View messageView = view.findViewById(R.id.message);
        messageView.setOnClickListener(new MenuClickListener(listener, 2));
        badgeView = messageView.findViewById(R.id.badge);

        tabLayout = view.findViewById(R.id.tabLayout);
        if (tabLayout != null) {
            tabLayout.setTabs(0, tabTitles);
            tabLayout.setOnTitleTabSelectedListener(this);

            LoginType loginType = AppSettings.getLoginType();
            // select tab
            int tabCount = loginTypes.length;
            int i = 0;
            // A tabPosition argument wins only when it is within 0..tabCount-1. Otherwise the tab
            // of the saved login type is used, falling back to 0. For example, a saved
            // LOGIN_TYPE_CREDIT gives 1.
            if (initialTabPosition != -1 && initialTabPosition >= 0 && initialTabPosition < tabCount) {
                i = initialTabPosition;
            } else {
                for (LoginType type : loginTypes) {
                    if (type == loginType) {
                        break;
                    }
                    ++i;
                }

                // The loop runs past the end only when the saved type is in neither tab.
                if (i == tabCount) {
                    // not found
                    i = 0;
                }
            }
            currentTypeIndex = i;
            tabLayout.setSelectedPosition(currentTypeIndex);

        }

        multiAccountView = view.findViewById(R.id.multiAccount);
        multiAccountView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                LoginType loginType = loginTypes[currentTypeIndex];
                String title;
                switch (loginType) {
                    case LOGIN_TYPE_COMMON:
                        title = "普通交易首页多账户";
                        break;
                    case LOGIN_TYPE_CREDIT:
                        title = "融资融券首页多账户";
                        break;
                    default:
                        title = "";
                        break;
                }
                TradeAccountListDialog dialog = TradeAccountListDialog.showDialog(getChildFragmentManager(), "accountlist",
                        true,true,title);
                // Each click opens a new dialog and binds new observers to this fragment's
                // lifecycle.
                dialog.addAccountEvent.observe(TradeFirstFragment.this, o -> {
                    LoginType type = AppSettings.getLoginType();
                    TradeStatusLauncher.launch(getActivity(), type, "");
                });
                dialog.accountChangedEvent.observe(TradeFirstFragment.this, o -> {
                    refreshContent();
                    showTypeNotice();
                });
                dialog.accountEmptyEvent.observe(TradeFirstFragment.this, o -> refreshContent());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fill the container when it is empty; after recreation the child fragment manager
        // has already restored the previous main fragment, and switching again would replace it.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            switchMainFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the badge only updates while this
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"));
        TextViewUtils.showBadge(badgeView, MessageManager.countUnread());

        updateMultiAccountVisibility();

        LoginType loginType = AppSettings.getLoginType();
        int tradePageState = AccountManager.getPageState(loginType);
        // Any page state other than 4 closes an open account list.
        if (tradePageState != 4) {
            // dismiss
            dismissAccountList();
        }

        if (AccountManager.hasPage(loginType)) {
            // The timeout callback is only attached when the current login type has a page.
            // onPause detaches it.
            TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    refreshContent();
                    dismissAccountList();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);

        TradeStatusMonitor.detachCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.refresh();
    }

    @Override
    public final void onTitleTabSelected(int number, int position) {
        // Save the login type before switching, because showTypeNotice reads it back from
        // AppSettings.
        currentTypeIndex = position;
        LoginType loginType = loginTypes[position];
        AppSettings.setLoginType(loginType);
        switchMainFragment();
        showTypeNotice();
    }

    private void updateMultiAccountVisibility() {
        LoginType loginType = AppSettings.getLoginType();
        if (LoginStateChecker.shouldUnlock(loginType)) {
            multiAccountView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, so the toolbar does not shift.
            multiAccountView.setVisibility(View.INVISIBLE);
        }
    }

    private void switchMainFragment() {
        // Reads currentTypeIndex, so callers set it first.
        LoginType loginType = loginTypes[currentTypeIndex];
        Fragment fragment;
        switch (loginType) {
            case LOGIN_TYPE_COMMON:
                fragment = new TradeMainFragment();
                break;

            case LOGIN_TYPE_CREDIT:
                fragment = new RzrqTradeMainFragment();
                break;

            default:
                fragment = null;
                break;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // A tab change can come after the state has been saved, so this allows the state loss
        // instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    public final void refreshContent() {
        updateMultiAccountVisibility();
        // Assumes a main fragment is already in the container; calling its onResume makes it
        // reload for the current account.
        getChildFragmentManager().findFragmentById(R.id.container).onResume();
    }

    final void showTypeNotice() {
        LoginType loginType = AppSettings.getLoginType();
        AccountInfo gtsPage = AccountManager.getLegacyPage(loginType);
        // notifiedAccounts lets the risk-test tip open at most once per account for this fragment
        // instance. Membership relies on AccountInfo's equals and hashCode.
        if (gtsPage != null && !notifiedAccounts.contains(gtsPage) && gtsPage.isRiskFlagSet() && !gtsPage.enabled) {
            notifiedAccounts.add(gtsPage);

            ActivityLauncher.startForceRiskTestTip(getActivity(), loginType);
        }
    }

    private void dismissAccountList() {
        // The tag must match the one passed to TradeAccountListDialog.showDialog.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("accountlist");
        if (fragment != null) {
            if (fragment instanceof TradeAccountListDialog) {
                ((TradeAccountListDialog) fragment).dismiss();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION":
                    //收到消息
                    TextViewUtils.showBadge(badgeView, MessageManager.countUnread());
                    listener.onPositionClick(3);
                    break;
            }
        }
    };
}
