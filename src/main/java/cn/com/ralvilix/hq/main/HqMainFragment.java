/*
 * Hosts the quotes screen. A three-segment tab bar (watchlist, positions, market) swaps a child
 * fragment in the container view, and the edit and sync toolbar buttons show or hide to match the
 * selected tab. The starting tab comes from the "tabPosition" argument read in onCreate and is
 * applied in onActivityCreated, once the views exist. When the container already holds a restored
 * child, the tab is worked out from that child's type instead. The host activity must implement
 * MenuCallback; it receives search clicks and a refresh call on destroy. A tip dialog shows on
 * first view creation or on a menu switch, and the shared handler dismisses it after three
 * seconds.
 */
package cn.com.ralvilix.hq.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.MenuCallback;
import cn.com.ralvilix.MenuClickListener;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.ZxgEditActivity;
import cn.com.ralvilix.hq.market.HqMarketFragment;
import cn.com.ralvilix.hq.zxg.DefaultMenuSwitchDialog;
import cn.com.ralvilix.hq.zxg.FragmentContextHolder;
import cn.com.ralvilix.hq.zxg.PositionHqFragment;
import cn.com.ralvilix.hq.zxg.PositionPopup;
import cn.com.ralvilix.hq.zxg.RotateScreenTipDialog;
import cn.com.ralvilix.hq.zxg.ZxgAnalytics;
import cn.com.ralvilix.hq.zxg.ZxgHqFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.tabs.ToolbarTabLayout;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

/**
 * 行情主UI。
 */
@Secured(enabled = false)
public class HqMainFragment extends Fragment implements
        View.OnClickListener,
        DefaultMenuSwitchDialog.OnMenuSwitchListener,
        PositionPopup.PopupListener,
        ToolbarTabLayout.OnTitleTabSelectedListener {
    /**
     * Host activity cast in onAttach. It is used for search clicks and for the refresh call in
     * onDestroy, so it is expected to be set from attach until destroy.
     */
    private MenuCallback mainFunctionListener;
    /**
     * Tab index requested through the arguments, 0 when absent. It is only consulted when no child
     * fragment has been restored into the container.
     */
    private int tabPosition = 0;
    private View toolbar;
    private View editBtn, syncBtn, searchBtn;
    private ToolbarTabLayout tabLayout;
    private InteractivePageHost interactive = Interactives.forFragment(this);
    /**
     * Runs the delayed dismissal of the tip dialog; every pending callback on it is dropped in
     * onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainFunctionListener = (MenuCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainFunctionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabPosition = bundle.getInt("tabPosition", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hq_main_fragment, container, false);
        rootView.findViewById(R.id.container);
        toolbar = rootView.findViewById(R.id.toolbar);
        editBtn = rootView.findViewById(R.id.edit);
        syncBtn = rootView.findViewById(R.id.sync);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        searchBtn = rootView.findViewById(R.id.searchBtn);
        // Tab index i maps to these titles and to the child fragments chosen in onActivityCreated
        // and onTitleTabSelected: 0 watchlist, 1 positions, 2 market. Keep all three in step.
        String[] titles = new String[]{"自选", "持仓", "行情"};
        tabLayout.selectedIndex = 0;
        // Drops any tabs already in the layout, so the loop below is the only source of tabs.
        tabLayout.tabs.removeAllTabs();
        // segmented tab backgrounds: left, middle, right
        int[] backgroundAttrs = {cn.com.ralvilix.global.R.attr.segTabLeftBackground,
                cn.com.ralvilix.global.R.attr.segTabMidBackground,
                cn.com.ralvilix.global.R.attr.segTabRightBackground};
        int[] backgrounds = ThemeUtils.getResourceIds(tabLayout.getContext(), backgroundAttrs);
        for (int i = 0; i < titles.length; i++) {
            TabLayout tabs = tabLayout.tabs;
            TabLayout.Tab tab = tabLayout.tabs.newTab();
            String title = titles[i];
            TextView tabView = (TextView) LayoutInflater.from(tabLayout.getContext())
                    .inflate(cn.com.ralvilix.global.R.layout.toolbar_tab_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            params.gravity = Gravity.CENTER;
            int[] colorAttrs = {cn.com.ralvilix.global.R.attr.segTabTextColor,
                    cn.com.ralvilix.global.R.attr.segTabSelectedTextColor};
            int[] colors = ThemeUtils.getColors(tabLayout.getContext(), colorAttrs);
            tabView.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[1], colors[1]));
            tabView.setText(title);
            tabView.setTag(i);
            tabView.setLayoutParams(params);
            int padding = tabLayout.getResources()
                    .getDimensionPixelSize(cn.com.ralvilix.global.R.dimen.global_horizontal_margin);
            tabView.setPadding(padding, 0, padding, 0);
            tabs.addTab(tab.setCustomView(tabView));
            // The first tab takes the left segment, index 2 the right, and every other index the
            // middle. With a fourth title, index 3 would get the middle background while index 2
            // kept the right one.
            int background = i == 0 ? backgrounds[0] : i == 2 ? backgrounds[2] : backgrounds[1];
            ViewCompat.setBackground(tabLayout.tabs.getTabAt(i).getCustomView(),
                    AppCompatResources.getDrawable(tabLayout.tabs.getContext(), background));
        }
        // Each button goes through a ThrottledClickListener before reaching onClick.
        editBtn.setOnClickListener(new ThrottledClickListener(this));
        syncBtn.setOnClickListener(new ThrottledClickListener(this));
        searchBtn.setOnClickListener(new ThrottledClickListener(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment fragment;
        fragment = getChildFragmentManager().findFragmentById(R.id.container);
        int position = 0;
        // A null result means a fresh start, so a child is built from tabPosition. Otherwise the
        // child manager has restored the previous child; it is kept, and the tab index is inferred
        // from its class.
        if (fragment == null) {
            switch (tabPosition) {
                case 0:
                    fragment = new ZxgHqFragment();
                    break;
                case 1:
                    fragment = new PositionHqFragment();
                    break;
                case 2:
                    fragment = new HqMarketFragment();
                    break;
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            position = tabPosition;
        } else {
            // Any other restored child type, including ZxgHqFragment, leaves position at 0.
            if (fragment instanceof PositionHqFragment) {
                position = 1;
            } else if (fragment instanceof HqMarketFragment) {
                position = 2;
            }
        }

        setToolbarButtons(position);
        tabLayout.setSelectedPosition(position);
        // The listener is attached after setSelectedPosition. If that call notifies the listener,
        // attaching it earlier would replace the child that was just chosen or restored with a new
        // instance.
        tabLayout.setOnTitleTabSelectedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String raw = PrefStore.getString(PrefKey.DEFAULT_MENU_SWITCH_NOTICED);
        if (raw == null || raw.isEmpty()) {
            // The flag is written before the dialog is shown, so a recreation during the three
            // seconds does not bring the tip back.
            PrefStore.putString(PrefKey.DEFAULT_MENU_SWITCH_NOTICED, "1");
            final RotateScreenTipDialog dialog = new RotateScreenTipDialog();
            dialog.setCancelable(false);
            // commitAllowingStateLoss lets the dialog be added even after state was saved, at the
            // cost of it not being restored.
            getChildFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
            // setCancelable(false) stops the user from closing the tip, so this delayed call is
            // what removes it, 3000 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissAllowingStateLoss();
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mainFunctionListener.refresh();
    }

    /**
     * Edit shows only for tab 0 and sync only for tab 1; any other index hides both. INVISIBLE
     * rather than GONE keeps their space, so the toolbar does not shift. The search button is
     * never changed here.
     */
    private void setToolbarButtons(int tabPosition) {
        if (tabPosition == 0) {
            editBtn.setVisibility(View.VISIBLE);
            syncBtn.setVisibility(View.INVISIBLE);
        } else if (tabPosition == 1) {
            editBtn.setVisibility(View.INVISIBLE);
            syncBtn.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.INVISIBLE);
            syncBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editBtn) {
            FragmentContextHolder contextHolder = new FragmentContextHolder(this);
            // When the holder yields no context, the activity launch is skipped but the click is
            // still reported.
            if (contextHolder.context != null) {
                Intent intent = new Intent(contextHolder.context, ZxgEditActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // ZxgEditActivity in the task instead of stacking another one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contextHolder.context.startActivity(intent);
            }
            ZxgAnalytics.reportElementClick("自选管理", "页眉");
        } else if (v == syncBtn) {
            PositionPopup popup = new PositionPopup(getContext(), this);
            View anchor = this.toolbar;
            // With no popupWindow nothing is shown.
            if (popup.popupWindow != null) {
                // show the popup right below the toolbar
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // The toolbar's screen position plus its height gives the popup's top-left corner.
                // For example, a toolbar at (0, 72) that is 144 px tall places the popup at (0,
                // 216).
                popup.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                        location[1] + anchor.getHeight());
                popup.popupWindow.update();
            }
        } else if (v == searchBtn) {
            // Search is forwarded to the host through MenuClickListener with menu index 1.
            new MenuClickListener(mainFunctionListener, 1).onClick(searchBtn);
            ZxgAnalytics.reportElementClick("搜索", "页眉");
        }
    }

    @Override
    public final void onClean() {
        if (!isAdded()) {
            return;
        }
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof PositionHqFragment) {
                PositionHqFragment pf = (PositionHqFragment) fragment;
                // The confirmation appears only when the positions child is current and has a
                // loader; in every other case the call does nothing.
                if (pf.hqLoader != null) {
                    pf.progressOverlay.showConfirmDialog(null,
                            pf.getString(cn.com.ralvilix.hq.R.string.confirm_del), null, null, 1);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public final void onSync() {
        Fragment fragment = getChildFragmentManager().findFragmentById(cn.com.ralvilix.hq.R.id.container);
        if (fragment instanceof PositionHqFragment) {
            ((PositionHqFragment) fragment).syncPositions();
        }
    }

    @Override
    public final void onSyncRule() {
        Notice notice = TipCache.getTip(TipType.SYS_CCGTBGZ);
        if (notice != null) {
            interactive.showConfirmCode(notice.title, notice.content, null, 0);
        }
    }

    @Override
    public final void onTitleTabSelected(int title) {
        setToolbarButtons(title);
        Fragment fragment = null;
        if (title == 0) {
            fragment = new ZxgHqFragment();
        } else if (title == 1) {
            fragment = new PositionHqFragment();
        } else if (title == 2) {
            fragment = new HqMarketFragment();
        }

        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            // commitAllowingStateLoss lets a selection made after state was saved go through
            // instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onMenuSwitched() {
        PrefStore.putString(PrefKey.DEFAULT_MENU_SWITCH_NOTICED, "1");
        final RotateScreenTipDialog dialog = new RotateScreenTipDialog();
        dialog.setCancelable(false);
        getChildFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissAllowingStateLoss();
            }
        }, 3000);
    }
}
