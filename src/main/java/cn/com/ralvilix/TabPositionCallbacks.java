/*
 * Fragment lifecycle callback that routes a deep link to the right tabs in two steps.
 * readTargetPage maps the intent's target page to a bottom-tab index held in tabIndex. As
 * fragments are pre-attached, onFragmentPreAttached writes inner-tab positions into the arguments
 * of the quote, market and trade fragments, and clears the target once it has been used. With no
 * target pending, the pendingTabSelection flag instead presets the quote tab once from the current
 * menu.
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.main.HqMainFragment;
import cn.com.ralvilix.hq.market.HqMarketFragment;
import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.trade.TradeFirstFragment;

/**
 * Carries a "targetPage" from an intent to the fragments that open. tabIndex picks the bottom tab,
 * and onFragmentPreAttached presets an inner tab through fragment arguments.
 */
public final class TabPositionCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    private String targetPage;
    /**
     * Stays -1 until a non-empty target page is read. A missing or empty extra leaves the previous
     * value in place.
     */
    int tabIndex = -1;
    /**
     * Never set to true within this class. When no target page is pending, the next pre-attached
     * fragment consumes it.
     */
    boolean pendingTabSelection = false;

    public final void readTargetPage(Intent intent) {
        this.targetPage = intent.getStringExtra("targetPage");
        String targetPage = this.targetPage;
        // For example, hq_hkt maps to 1, trade_rzrq to 2 and any unknown page to 0.
        if (targetPage != null && !targetPage.isEmpty()) {
            switch (this.targetPage) {
                case "home":
                    this.tabIndex = 0;
                    break;
                case "zxg":
                case "position":
                case "hq_hs":
                case "hq_hks":
                case "hq_hkt":
                case "hq_more":
                    this.tabIndex = 1;
                    return;
                case "trade_common":
                case "trade_rzrq":
                    this.tabIndex = 2;
                    return;
                case "finance":
                    this.tabIndex = 3;
                    return;
                case "mine":
                    this.tabIndex = 4;
                    return;
                default:
                    this.tabIndex = 0;
                    return;
            }
        }
    }

    @Override
    public final void onFragmentPreAttached(FragmentManager fm, Fragment fragment, android.content.Context context) {
        // While a target page is pending only this branch runs, so pendingTabSelection waits.
        // home, finance, mine and unknown pages are never cleared here, so they keep this branch
        // active until the next readTargetPage.
        if (this.targetPage != null && !this.targetPage.isEmpty()) {
            switch (this.targetPage) {
                case "zxg":
                case "position":
                    if (fragment instanceof HqMainFragment) {
                        Bundle bundle = new Bundle();
                        // zxg gives tabPosition 0 and position gives 1. setArguments replaces any
                        // arguments the fragment already had.
                        bundle.putInt("tabPosition", "position".equals(this.targetPage) ? 1 : 0);
                        fragment.setArguments(bundle);
                        this.targetPage = null;
                    }
                    break;
                case "hq_hs":
                case "hq_hks":
                case "hq_hkt":
                case "hq_more":
                    // The quote fragment is sent to its tab 2 while the target stays set, so the
                    // market fragment attached later can still read it.
                    if (fragment instanceof HqMainFragment) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tabPosition", 2);
                        fragment.setArguments(bundle);
                        return;
                    }
                    if (fragment instanceof HqMarketFragment) {
                        Bundle bundle = new Bundle();
                        int marketTab;
                        // hq_hs falls to the default of 0; for example, hq_hkt gives 2.
                        switch (this.targetPage) {
                            case "hq_hks":
                                marketTab = 1;
                                break;
                            case "hq_hkt":
                                marketTab = 2;
                                break;
                            case "hq_more":
                                marketTab = 3;
                                break;
                            default:
                                marketTab = 0;
                                break;
                        }
                        // This fragment's key is tabPositoin, unlike the tabPosition key written
                        // for the other fragments.
                        bundle.putInt("tabPositoin", marketTab);
                        fragment.setArguments(bundle);
                        this.targetPage = null;
                        return;
                    }
                    break;
                case "trade_common":
                case "trade_rzrq":
                    if (fragment instanceof TradeFirstFragment) {
                        Bundle bundle = new Bundle();
                        // trade_common gives 0 and trade_rzrq gives 1.
                        bundle.putInt("tabPosition", "trade_rzrq".equals(this.targetPage) ? 1 : 0);
                        fragment.setArguments(bundle);
                        this.targetPage = null;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.pendingTabSelection) {
            int tab;
            // Maps the current menu to the quote fragment's inner tab: ZXG to 0, POSITION to 1, HQ
            // to 2, and any other menu to no preset.
            switch (MenuTab.getCurrentMenu()) {
                case MENU_ZXG:
                    tab = 0;
                    break;
                case MENU_POSITION:
                    tab = 1;
                    break;
                case MENU_HQ:
                    tab = 2;
                    break;
                default:
                    tab = -1;
                    break;
            }
            if ((fragment instanceof HqMainFragment) && tab != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("tabPosition", tab);
                fragment.setArguments(bundle);
            }
            // The flag is cleared after the first pre-attached fragment, even if that fragment is
            // not HqMainFragment or no tab matched.
            this.pendingTabSelection = false;
        }
    }

    /**
     * Bottom-tab index for the current menu, using the same indices as readTargetPage: quote menus
     * 1, trade 2, supermarket 3, mine 4, and anything else 0.
     */
    public static int getCurrentTabIndex() {
        switch (MenuTab.getCurrentMenu()) {
            case MENU_ZXG:
            case MENU_POSITION:
            case MENU_HQ:
                return 1;
            case MENU_SUPERMARKET:
                return 3;
            case MENU_TRADE:
                return 2;
            case MENU_MINE:
                return 4;
            default:
                return 0;
        }
    }
}
