/*
 * Builds the trading "mine" page. The page shows either a trade status panel (when logged out or
 * trade-locked) or the customer area with the formatted customer number. Menu taps go to a host
 * that must implement MineFragmentListener. onResume registers a local broadcast receiver for new
 * messages, refreshes the unread badge and, when LoginStateChecker.check() passes, asks
 * TradeStatusHelper whether trading is locked; onPause undoes the registration and cancels that
 * check. The three state callbacks store the login type they receive, and the lock and quit click
 * handlers later reuse it.
 */
package cn.com.ralvilix.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.MainFunctionListener;
import cn.com.ralvilix.MainMenuClickListener;
import cn.com.ralvilix.model.login.LoginState;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.login.StockInfo;
import cn.com.ralvilix.model.message.BulletinItem;
import cn.com.ralvilix.model.message.MessageCenter;
import cn.com.ralvilix.trade.widget.TradeStatusView;
import cn.com.ralvilix.util.CustNoFormatter;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.ralvilix.tradestatus.TradeStatusHelper;

public class MineFragment extends Fragment implements LoginStateChecker.Listener {

    private FrameLayout tradeStatusFrame;
    private ViewGroup customerRootView;
    private TradeStatusView tradeStatusView;
    private TextView custNoView;
    private TextView badgeView;

    /**
     * Set in onAttach from the host context; the click handlers null-check it before use.
     */
    private MineFragmentListener listener;

    /**
     * Null until onLoggedOut, onLocked or onLoggedIn runs; it is then passed on by the lock button
     * and reused by the quit button.
     */
    private LoginType loginType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MineFragmentListener; a failed cast is rethrown with a
        // message naming the context, so the cause shows at attach time.
        try {
            listener = (MineFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MineFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_mine_fragment, container, false);
        customerRootView = (ViewGroup) view.findViewById(R.id.customerRootView);
        tradeStatusFrame = (FrameLayout) view.findViewById(R.id.tradeStatusFrame);

        // The status view is created in code but not added here; resizeTradeStatusView attaches it
        // to tradeStatusFrame whenever a logged-out or locked state is shown.
        tradeStatusView = new TradeStatusView(getActivity());
        tradeStatusView.setLoginLockBtnListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                if (listener != null) {
                    listener.onLoginLockClick(loginType);
                }
            }
        });
        tradeStatusView.setOpenAccountListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MineFragmentListener.MenuItem.OPEN_ACCOUNT);
                }
            }
        });

        TextView quitBtnView = (TextView) view.findViewById(R.id.quitBtn);
        quitBtnView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                // Logs out, then calls onLoggedOut directly with the current login type so the
                // status panel replaces the customer area at once, and cancels any pending trade
                // status check.
                LoginState.logout();
                onLoggedOut(loginType);
                TradeStatusHelper.cancel();
            }
        });

        custNoView = (TextView) view.findViewById(R.id.custNo);

        TextView titleView = (TextView) view.findViewById(R.id.title);

        View settingsView = view.findViewById(R.id.settings);

        View messageView = view.findViewById(R.id.message);
        badgeView = (TextView) messageView.findViewById(R.id.badge);

        View assetsView = view.findViewById(R.id.myAssets);

        View portraitView = view.findViewById(R.id.myPortrait);

        View talentView = view.findViewById(R.id.myTalent);

        View scanView = view.findViewById(R.id.scan);

        View level2View = view.findViewById(R.id.myLevel2);
        level2View.setVisibility(View.GONE);

        View serviceView = view.findViewById(R.id.service);
        serviceView.setVisibility(View.VISIBLE);

        titleView.setText("我的");

        //设置
        settingsView.setOnClickListener(new MainMenuClickListener(listener, 0));

        //消息
        messageView.setOnClickListener(new MainMenuClickListener(listener, 2));

        //我的资产
        bindMenuClick(assetsView, MineFragmentListener.MenuItem.MY_ASSETS);

        //个人资料
        bindMenuClick(portraitView, MineFragmentListener.MenuItem.MY_PORTRAIT);

        //我的特权
        bindMenuClick(talentView, MineFragmentListener.MenuItem.MY_TALENT);

        //扫一扫
        bindMenuClick(scanView, MineFragmentListener.MenuItem.SCAN);
        scanView.setOnClickListener(new MainMenuClickListener(listener, 9));

        //智能客服
        bindMenuClick(serviceView, MineFragmentListener.MenuItem.SERVICE);

        return view;
    }

    /**
     * Reports menuItem, one of the MenuItem constants, to the listener on a safe click; the
     * parameter is final so the anonymous class can capture it.
     */
    private void bindMenuClick(View view, final int menuItem) {
        view.setOnClickListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(menuItem);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.onFragmentDestroyed();
    }

    @Override
    public void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        TradeStatusHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits badge broadcasts to the resumed
        // period, so the badge is recomputed immediately to cover messages that arrived while
        // paused.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, new IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"));
        updateBadge();

        // Lock status is requested only when check() returns true; a lock report then switches the
        // page to the locked panel using the stored login type.
        LoginStateChecker helper = new LoginStateChecker(this);
        if (helper.check()) {
            TradeStatusHelper.check(new TradeStatusHelper.Callback() {
                @Override
                public final void onTradeLocked() {
                    onLocked(loginType);
                }
            });
        }
    }

    @Override
    public final void onLoggedOut(LoginType loginType) {
        this.loginType = loginType;
        resizeTradeStatusView();
        // The first argument is 0 for the logged-out state (onLocked passes 1); the two strings
        // are the tip text and the button text.
        tradeStatusView.show(0, getString(R.string.tradeMainLoginTip), getString
                (R.string.tradeMainLoginBtn));
        // INVISIBLE rather than GONE keeps the customer area's space in the layout while the
        // status panel is shown.
        customerRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onLocked(LoginType loginType) {
        this.loginType = loginType;
        resizeTradeStatusView();
        tradeStatusView.show(1, getString(R.string.newstockUnlockTip),
                getString(R.string.newstockUnlockBtn));
        customerRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onLoggedIn(LoginType loginType) {
        this.loginType = loginType;
        // Removing the status view uncovers the customer area; if the view is not a child of the
        // frame, removeView has no effect.
        tradeStatusFrame.removeView(tradeStatusView);
        // Reads the customer for the new login type and shows its number through CustNoFormatter.
        StockInfo stockInfo = LoginState.getCustomer(this.loginType);
        custNoView.setText(CustNoFormatter.format(stockInfo.custNo));
        customerRootView.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the message-received action is handled: it recounts this badge and asks the
            // host to refresh its own badge, passing 3.
            switch (intent.getAction()) {
                case "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION":
                    updateBadge();
                    listener.refreshBadge(3);
                    break;
            }
        }
    };

    /**
     * Counts unread entries in MessageCenter's message list on every call. Zero hides the badge;
     * otherwise the count is shown capped at 99, e.g. 150 unread shows "99" and 7 shows "7".
     */
    private void updateBadge() {
        int countUnread = 0;
        for (BulletinItem bulletinItem : MessageCenter.getInstance().messages) {
            if (!bulletinItem.read) {
                countUnread++;
            }
        }

        if (countUnread == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(String.valueOf(countUnread > 99 ? 99 : countUnread));
        }
    }

    /**
     * The view is removed first because adding a view that already has a parent throws
     * IllegalStateException. The frame is then measured with zero (unspecified) specs, and its
     * measured height becomes the status view's height at full width before the view is re-added.
     */
    private void resizeTradeStatusView() {
        if (tradeStatusFrame != null && tradeStatusView != null) {
            tradeStatusFrame.removeView(tradeStatusView);
            tradeStatusFrame.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    tradeStatusFrame.getMeasuredHeight());
            tradeStatusView.setLayoutParams(layoutParams);
            tradeStatusFrame.addView(tradeStatusView);
        }
    }

    public interface MineFragmentListener extends MainFunctionListener {

        void onMenuItemClick(int menuItem);

        void onLoginLockClick(LoginType loginType);

        /**
         * Menu item ids reported through onMenuItemClick, running from 1 to 7.
         */
        final class MenuItem {

            public final static int OPEN_ACCOUNT = 1;
            public final static int MY_ASSETS = 2;
            public final static int MY_PORTRAIT = 3;
            public final static int MY_TALENT = 4;
            public final static int MY_LEVEL = 5;
            public final static int SCAN = 6;
            public final static int SERVICE = 7;

            /**
             * All seven ids in declaration order.
             */
            private final static int[] MENU_ITEMS = new int[]{OPEN_ACCOUNT, MY_ASSETS, MY_PORTRAIT, MY_TALENT,
                    MY_LEVEL, SCAN, SERVICE};

            protected MenuItem() {
            }

            /**
             * Returns a copy so callers cannot change the shared array.
             */
            public static int[] getMenuItems() {
                return MENU_ITEMS.clone();
            }
        }
    }
}
