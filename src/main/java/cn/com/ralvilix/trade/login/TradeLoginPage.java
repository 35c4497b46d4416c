/*
 * Login screen layout with two tabs, for type 0 and type 1, that share one content area. initViews
 * finds the title bar and wires its back button, builds both tabs, tries to turn on the tab strips
 * by reflection, and binds the content manager. showLoginTab then selects a tab and puts a fresh
 * CPageUserLogin for that type into the content area. The tab click listeners rebuild the page
 * only when the tab actually changes.
 */
package cn.com.ralvilix.trade.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.gui.base.CContentManager;
import cn.galvizo.trade.data.model.LoginInfo;

import com.sytenia.stock.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TradeLoginPage
        extends LinearLayout {
    /**
     * Set in initViews; showLoginTab and setTabWidgetEnabled dereference it, so both fail if
     * initViews has not run.
     */
    private TabHost     tabHost;

    protected CContentManager contentManager = null;
    private CTitleBar       titleBar       = null;
    private TextView        backButton     = null;

    public TradeLoginPage(Context context) { super(context); }

    public TradeLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates against the tab widget for layout params but does not attach the view, because
     * addTab attaches the indicator itself.
     */
    private View createTabIndicator(TabHost tabHost, String title) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.trade_login_tab_indicator, tabHost.getTabWidget(), false);

        ((TextView) tabView.findViewById(R.id.title)).setText(title);
        return tabView;
    }

    /**
     * Any value other than 0 selects tab 1. Each call discards the current content and builds a
     * new login page (CPageUserLogin). initViews must run first.
     */
    public final void showLoginTab(byte type) {
        if (type == 0) {
            tabHost.setCurrentTab(0);
        } else {
            tabHost.setCurrentTab(1);
        }

        // Both removal calls clear the previous page before the new one is added.
        if (this.contentManager != null) {
            contentManager.removeAllViews();
            contentManager.removeAllViewsInLayout();
            CPageUserLogin loginPage = new CPageUserLogin(getContext());
            loginPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loginPage.setPrarentPageType(null);
            // The LoginInfo carries the type, which selects the kind of login the page offers.
            loginPage.setPageData(new LoginInfo(type));
            loginPage.initPage();
            contentManager.addView(loginPage);
        }
    }

    public final void initViews() {
        // The title bar and its back button are looked up and wired only once, even if initViews
        // runs again.
        if (this.titleBar == null) {
            titleBar = (CTitleBar) findViewById(R.id.ctrade_title);

            if (titleBar != null && this.backButton == null) {
                backButton = (TextView) titleBar.findViewById(R.id.title_btn_back);
                backButton.setClickable(true);
                backButton.setOnClickListener(new TradeLoginBackListener(this));
            }
        }

        tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
        // A TabHost found in a layout must have setup called before any tab is added.
        this.tabHost.setup();
        final View commonIndicator = createTabIndicator(tabHost, "普通股票交易");
        final View creditIndicator = createTabIndicator(tabHost, "融资融券交易");

        // Both tabs use the same content view; only the page that showLoginTab puts there differs.
        TabHost.TabSpec commonTab = this.tabHost.newTabSpec("TRADE").setIndicator(commonIndicator).setContent(R.id.ctrade_content);
        TabHost.TabSpec creditTab = this.tabHost.newTabSpec("SMT").setIndicator(creditIndicator).setContent(R.id.ctrade_content);
        tabHost.addTab(commonTab);
        tabHost.addTab(creditTab);

        final TabWidget tabWidget = this.tabHost.getTabWidget();

        // Enable the tab bottom strips through hidden TabWidget fields (old SDKs) or methods (newer SDKs)
        try {
            // ECLAIR_MR1 and older expose the strips as fields, newer versions as methods; both
            // are reached by reflection.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                final Field mDrawBottomStrips   = tabWidget.getClass().getDeclaredField("mDrawBottomStrips");
                final Field mBottomLeftStrip    = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
                final Field mBottomRightStrip   = tabWidget.getClass().getDeclaredField("mBottomRightStrip");

                if (!mDrawBottomStrips   .isAccessible()) mDrawBottomStrips   .setAccessible(true);
                if (!mBottomLeftStrip    .isAccessible()) mBottomLeftStrip    .setAccessible(true);
                if (!mBottomRightStrip   .isAccessible()) mBottomRightStrip   .setAccessible(true);

                mDrawBottomStrips   .set(tabWidget, Boolean.TRUE);
                mBottomLeftStrip    .set(tabWidget, getResources().getDrawable(R.drawable.tab_bottom_left));
                mBottomRightStrip   .set(tabWidget, getResources().getDrawable(R.drawable.tab_bottom_right));
            } else {
                final Method setStripEnabled        = tabWidget.getClass().getDeclaredMethod("setStripEnabled"        , boolean.class);
                final Method setLeftStripDrawable   = tabWidget.getClass().getDeclaredMethod("setLeftStripDrawable"   , Drawable.class);
                final Method setRightStripDrawable  = tabWidget.getClass().getDeclaredMethod("setRightStripDrawable"  , Drawable.class);
                
                setStripEnabled       .invoke(tabWidget, Boolean.TRUE);
                setLeftStripDrawable  .invoke(tabWidget, getResources().getDrawable(R.drawable.tab_bottom_left));
                setRightStripDrawable .invoke(tabWidget, getResources().getDrawable(R.drawable.tab_bottom_right));
            }
        } catch (Exception e) {
            // A missing field or method is only printed, and the tabs then show without strips.
            e.printStackTrace();
        }

        // This listener replaces the tab's own click handling; clicking the tab that is already
        // selected does nothing, so its page is not rebuilt.
        tabWidget.getChildAt(0).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (tabHost.getCurrentTab() != 0) {
                    showLoginTab((byte) 0);
                    tabHost.setCurrentTab(0);
                }
            }
        });

        tabWidget.getChildAt(1).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (tabHost.getCurrentTab() != 1) {
                    showLoginTab((byte) 1);
                    tabHost.setCurrentTab(1);
                }
            }
        });

        // Bound once; later calls reuse the same content manager.
        if (this.contentManager == null) {
            contentManager = (CContentManager) this.findViewById(R.id.ctrade_content);
            contentManager.bindViews();
        }

    }


    /**
     * Calls setEnabled on the tab widget as a whole.
     */
    public void setTabWidgetEnabled(boolean enabled) {
        tabHost.getTabWidget().setEnabled(enabled);
    }

}
