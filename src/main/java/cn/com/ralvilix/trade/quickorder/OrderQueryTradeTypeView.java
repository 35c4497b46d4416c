/*
 * Tab strip of login types for the order-query dialog, where each tab can show a data marker.
 * setLoginTypes rebuilds the tabs from parallel type, name and flag arrays. setCurLoginType
 * selects one tab and sets every other tab's marker from dataFlags. Selecting a tab hides its
 * marker and forwards its login type to the inherited tabListener.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.google.android.material.tabs.TabLayout;

public class OrderQueryTradeTypeView extends TradeTypeTabView {
    /**
     * Parallel to loginTypes; setLoginTypes stores it as given without a length check, and
     * setCurLoginType indexes it by tab position.
     */
    private boolean[] dataFlags;

    public OrderQueryTradeTypeView(Context context) {
        this(context, null);
    }

    public OrderQueryTradeTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quickorder_query_logintype_tabview, this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(this);
    }

    public final void setLoginTypes(LoginType[] loginTypes, String[] nameList, boolean[] flags) {
        // Null or mismatched arrays are ignored, which leaves the existing tabs and types
        // unchanged.
        if ((loginTypes == null) || (nameList == null)) {
            return;
        }

        if (loginTypes.length != nameList.length) {
            return;
        }

        this.loginTypes = loginTypes;
        this.dataFlags = flags;

        // Old tabs are removed before the new ones are added, so tab positions match loginTypes
        // indices.
        tabLayout.removeAllTabs();

        int[] attrs = {R.attr.tradeTypeTabLeftBackground, R.attr.tradeTypeTabMidBackground,
                cn.com.ralvilix.global.R.attr.tradeTypeTabRightBackground};
        int[] bgs = ThemeUtils.resolveResourceIds(tabLayout.getContext(), attrs);

        for (int i = 0; i < nameList.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);

            String typeName = nameList[i];
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.quickorder_query_tab_item, null);
            TextView titleTv = tabView.findViewById(R.id.textView);
            // The name is padded with a full-width space on each side.
            titleTv.setText("　" + typeName + "　");

            int[] attrsColor = {R.attr.tradeTypeTabTextColor, R.attr.tradeTypeTabSelectedTextColor};
            int[] colors = ThemeUtils.resolveColors(getContext(), attrsColor);
            titleTv.setTextColor(ThemeUtils.createColorStateList(
                    colors[0], colors[0], colors[1], colors[0]));

            tab.setCustomView(tabView);
            // The first tab's custom view starts in the selected state.
            if (i == 0) {
                tabView.setSelected(true);
            }

            // First and last tabs get rounded-end backgrounds, the rest the middle one
            int bgIndex;
            // The i == 0 test comes first, so a single tab gets the left background, and two tabs
            // get the left and right backgrounds.
            if (i == 0) {
                bgIndex = bgs[0];
            } else if (i == (nameList.length - 1)) {
                bgIndex = bgs[2];
            } else {
                bgIndex = bgs[1];
            }
            ViewCompat.setBackground(tabLayout.getTabAt(i).getCustomView(),
                    AppCompatResources.getDrawable(tabLayout.getContext(), bgIndex));
        }
    }

    @Override
    public void setCurLoginType(LoginType loginType) {
        if (loginTypes == null) {
            return;
        }
        for (int index = 0; index < loginTypes.length; index++) {
            // Selecting the matching tab hides its marker, and every other tab shows its marker
            // only where dataFlags is true. If no type matches, no tab is selected here.
            if (loginTypes[index] == loginType) {
                tabLayout.getTabAt(index).select();
                hideDataFlag(tabLayout.getTabAt(index));
            } else {
                TextView dataFlagView = tabLayout.getTabAt(index).getCustomView().findViewById(R.id.dataFlagTv);
                if (dataFlagView != null) {
                    dataFlagView.setVisibility(dataFlags[index] ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions outside loginTypes are ignored, so no out-of-range lookup reaches the
        // listener.
        if ((loginTypes == null) || (tab.getPosition() >= loginTypes.length)) {
            return;
        }
        hideDataFlag(tab);
        if (tabListener != null) {
            tabListener.onLoginTypeSelected(loginTypes[tab.getPosition()]);
        }
    }

    /**
     * Tolerates tabs that have no custom view or no marker view.
     */
    private static void hideDataFlag(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView dataFlagView = tab.getCustomView().findViewById(R.id.dataFlagTv);
            if (dataFlagView != null) {
                dataFlagView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
