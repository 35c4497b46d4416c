/*
 * Hosts a toolbar with three tabs (自选, 持仓, 行情) and places ZxgHqFragment, PositionHqFragment or
 * HqFirstFragment in the container for tabs 0, 1 and 2. onActivityCreated either keeps a child the
 * fragment manager already holds or picks the first child from login state, the one-shot
 * showHqOnLaunch flag and the saved menu option. It then syncs the tab and the toolbar buttons,
 * and it attaches the tab listener only after the initial selection is set. The edit, sync and
 * theme buttons route to the host's MainFunctionListener or to a popup menu, whose delete callback
 * acts on the current position child.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.MainFunctionListener;
import cn.com.ralvilix.MainMenuClickListener;
import cn.com.ralvilix.analytics.Analytics;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.main.HqFirstFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.common.NoticeInfo;
import cn.com.ralvilix.model.common.NoticeManager;
import cn.com.ralvilix.model.common.NoticeType;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.settings.MenuOption;
import cn.com.ralvilix.model.user.LoginManager;
import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeUtil;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.ToggleImageButton;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import java.util.HashMap;

public class ZxFirstFragment extends Fragment implements View.OnClickListener, ToolbarPopupMenu.PopupMenuListener,
        ThemeAware, ToolbarTabLayout.OnTitleTabSelectedListener {
    /**
     * Read when the container is empty: if it is set and the user is not logged in, the market tab
     * opens first and the flag is cleared.
     */
    public boolean showHqOnLaunch;
    private MainFunctionListener mainFunctionListener;

    private View containerView;
    private View toolbarView;
    private View editView;
    private View syncView;
    private ToggleImageButton themeSwitchButton;

    private ToolbarTabLayout tabLayout;

    /**
     * The edit button shows only on tab 0 and the sync button only on tab 1. Any other position
     * hides both but keeps their space, since INVISIBLE is used rather than GONE.
     */
    private void updateToolbarViews(int tabPosition) {
        switch (tabPosition) {
            case 0:
                editView.setVisibility(View.VISIBLE);
                syncView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                editView.setVisibility(View.INVISIBLE);
                syncView.setVisibility(View.VISIBLE);
                break;
            default:
                editView.setVisibility(View.INVISIBLE);
                syncView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Themes this fragment's own views and, if it is ThemeAware, the current child. It then
     * records a theme_switch analytics event with the switch type and this page as the sender.
     */
    @Override
    public final void applyTheme(Resources.Theme theme) {
        ThemeUtil.applyTheme(containerView, theme);

        Fragment f = getFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ThemeAware) {
            ((ThemeAware) f).applyTheme(theme);
        }

        final HashMap<String, String> properties = new HashMap<>();
        properties.put("theme_switch_type", AppSettings.getThemeSwitchType());
        properties.put("theme_switch_sender", "mystock_page");
        Analytics.onEvent(getActivity(), "theme_switch", properties);
    }

    /**
     * Each selection replaces the child with a new instance, so a tab never reuses its earlier
     * fragment. Positions outside 0 to 2 only update the toolbar buttons.
     */
    @Override
    public final void onTabSelected(int oldPosition, int newPosition) {
        Fragment targetFragment = null;
        updateToolbarViews(newPosition);
        if (newPosition == 0) {
            targetFragment = new ZxgHqFragment();
        } else if (newPosition == 1) {
            targetFragment = new PositionHqFragment();
        } else if (newPosition == 2) {
            targetFragment = new HqFirstFragment();
        }
        if (targetFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, targetFragment);
            transaction.commit();
        }
    }

    /**
     * Acts only while the position child is shown and its state has loaded. An empty list gives a
     * warning with request code 0; otherwise a delete confirmation with request code 1 is shown,
     * and its result goes back to that child.
     */
    @Override
    public final void onDeleteClick() {
        Fragment f = getFragmentManager().findFragmentById(R.id.container);
        if (f instanceof PositionHqFragment) {
            if (((PositionHqFragment) f).positionState != null) {
                if (((PositionHqFragment) f).positionState.positionList.getCount() == 0) {
                    ((PositionHqFragment) f).interactiveHelper.showWarning(null,
                            ((PositionHqFragment) f).getString(R.string.no_data_del), ((PositionHqFragment) f), 0);
                } else {
                    ((PositionHqFragment) f).interactiveHelper.showConfirm(null,
                            ((PositionHqFragment) f).getString(R.string.confirm_del), null, null,
                            ((PositionHqFragment) f), 1);
                }
            }
        }
    }

    @Override
    public final void onSearchClick() {
        // Search is handed to the host as function code 5.
        mainFunctionListener.selectFunction(5);
    }

    @Override
    public final void showNotice() {
        // Shows the notice through an interactive bound to this fragment, and only if the manager
        // returns one.
        final NoticeInfo noticeInfo = NoticeManager.getNotice(NoticeType.SYS_CCGTBGZ);
        if (noticeInfo != null) {
            Interactives.forFragment(this).show(noticeInfo.title, noticeInfo.content, null, 0);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int defaultTab = 0;
        // A non-null child was placed there earlier, so it is kept as it is and only the tab index
        // is derived from its type.
        final Fragment cachedFragment = getFragmentManager().findFragmentById(R.id.container);
        if (cachedFragment == null) {
            Fragment targetFragment = null;
            // Logged-in users always start on tab 0. showHqOnLaunch is checked and cleared only
            // when the user is not logged in, so the flag stays set through a logged-in launch.
            if (LoginManager.isLoggedIn()) {
                targetFragment = new ZxgHqFragment();
                defaultTab = 0;
            } else if (showHqOnLaunch) {
                showHqOnLaunch = false;
                targetFragment = new HqFirstFragment();
                defaultTab = 2;
            } else {
                // With neither login nor the flag, the saved menu option chooses the position tab
                // (1) or the market tab (2). Any other option falls through to the tab 0 fallback
                // below.
                final MenuOption option = MenuOption.current();
                if (option == MenuOption.MENU_POSITION) {
                    targetFragment = new PositionHqFragment();
                    defaultTab = 1;
                } else if (option == MenuOption.MENU_HQ) {
                    targetFragment = new HqFirstFragment();
                    defaultTab = 2;
                }
            }
            // This fallback ensures a child is always placed when the container was empty.
            if (targetFragment == null) {
                targetFragment = new ZxgHqFragment();
                defaultTab = 0;
            }
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, targetFragment);
            transaction.commit();
        } else if (cachedFragment instanceof PositionHqFragment) {
            defaultTab = 1;
        } else if (cachedFragment instanceof HqFirstFragment) {
            defaultTab = 2;
        }
        updateToolbarViews(defaultTab);
        tabLayout.setSelectedPosition(defaultTab);
        tabLayout.setOnTitleTabSelectedListener(this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainFunctionListener = (MainFunctionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MainFunctionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // The theme toggle does not apply a theme here; it only hands function code 8 to the host.
        if (view == themeSwitchButton) {
            mainFunctionListener.selectFunction(8);
        } else if (view == syncView) {
            // The popup is shown only if it built its window. It is placed at the toolbar's left
            // edge just below it, in screen coordinates: a toolbar at y=100 with height 48 puts
            // the popup at y=148.
            final ToolbarPopupMenu popupMenu = new ToolbarPopupMenu(getContext(), this);
            if (popupMenu.popupWindow != null) {
                final View anchor = toolbarView;
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                popupMenu.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                        location[1] + anchor.getHeight());
                popupMenu.popupWindow.update();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zx_first_fragment, container, false);
        containerView = view.findViewById(R.id.container);
        toolbarView = view.findViewById(R.id.toolbar);
        editView = view.findViewById(R.id.edit);
        syncView = view.findViewById(R.id.sync);
        tabLayout = (ToolbarTabLayout) view.findViewById(R.id.tabLayout);
        themeSwitchButton = (ToggleImageButton) view.findViewById(R.id.themeSwitch);

        tabLayout.setTabs(0, new String[]{"自选", "持仓", "行情"});
        // Edit goes through MainMenuClickListener with code 4, while sync goes through
        // OnSafeClickListener back into onClick.
        editView.setOnClickListener(new MainMenuClickListener(mainFunctionListener, 4));
        syncView.setOnClickListener(new OnSafeClickListener(this));
        themeSwitchButton.setOnClickListener(this);
        // The toggle starts checked when the theme mode is 0.
        themeSwitchButton.setChecked(AppSettings.getThemeMode() == 0);

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Calls release on the host listener when this fragment is destroyed.
        mainFunctionListener.release();
    }
}
