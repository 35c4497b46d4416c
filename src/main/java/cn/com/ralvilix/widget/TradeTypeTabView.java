/*
 * Shows a row of login-type tabs and maps tab selection to LoginType values by index.
 * setLoginTypes stores the types and rebuilds the tabs from matching labels. setCurLoginType
 * selects the tab at a type's index, and onTabSelected reports the type at the selected tab's
 * index to the registered listener. The view registers itself as the inflated TabLayout's
 * selection listener in initView.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

/**
 * 登录方式tab视图类
 */

public class TradeTypeTabView extends LinearLayout implements TabLayout.OnTabSelectedListener {
    public interface LoginTypeListener
    {
        void onLoginTypeSelected(LoginType loginType);
    }

    protected LoginTypeListener tabListener;
    protected TabLayout tabLayout;
    /**
     * Parallel to the tab order, so entry i is the type of tab i; null until setLoginTypes
     * succeeds.
     */
    protected LoginType[] loginTypes;

    public TradeTypeTabView(Context context) {
        this(context, null);
    }

    public TradeTypeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_logintype_tabview, this);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(this);
    }

    public final void setLoginTypes(LoginType[] loginTypes, float textSize, String[] labels)
    {
        // Null or mismatched arrays are ignored, and the previous tabs and types are left in
        // place.
        if (loginTypes == null || labels == null)
            return;
        if (loginTypes.length != labels.length) {
            return;
        }
        // Assigned before setupTabs: adding the first tab selects it, and onTabSelected needs the
        // new types to look it up.
        this.loginTypes = loginTypes;
        setupTabs(tabLayout, textSize, labels);
    }

    /**
     * Static, so any TabLayout can be filled this way. It clears the existing tabs and picks a
     * left, middle or right themed background by index. Three labels get left, middle and right; a
     * single label gets left, because index 0 is checked first.
     */
    public static void setupTabs(TabLayout tabLayout, float textSize, String[] labels)
    {
        tabLayout.removeAllTabs();

        int[] attrIds = {R.attr.tradeTypeTabLeftBackground, R.attr.tradeTypeTabMidBackground, R.attr.tradeTypeTabRightBackground};
        int[] attrValues = ThemeUtils.getResourceIds(tabLayout.getContext(), attrIds);
        for (int i = 0; i < labels.length; ++i) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout.getContext(), textSize, labels[i])));
            final int backgroundId = (i == 0) ? attrValues[0] : ((i == (labels.length-1)) ? attrValues[2] : attrValues[1]);
            Drawable background = AppCompatResources.getDrawable(tabLayout.getContext(), backgroundId);
            ViewCompat.setBackground(tabLayout.getTabAt(i).getCustomView(), background);
        }
    }

    private static View createTabView(Context context, float textSize, String label)
    {
        TextView textView = new TextView(context);
        textView.setText(label);
        final int[] attrIds = {R.attr.tradeTypeTabTextColor, R.attr.tradeTypeTabSelectedTextColor};
        final int[] attrValues = ThemeUtils.getColors(context, attrIds);
        // Text color comes from a state list that ThemeUtils builds from the themed normal and
        // selected colors.
        textView.setTextColor(ThemeUtils.createColorStateList(attrValues[0], attrValues[0], attrValues[1], attrValues[1]));
        // textSize is taken as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(15, 10, 15, 10);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setTradeTabViewListener(LoginTypeListener listener)
    {
        this.tabListener = listener;
    }

    public void setCurLoginType(LoginType loginType)
    {
        if (loginTypes == null)
            return;
        for (int i = 0; i < loginTypes.length; ++i) {
            // Types are matched by identity. If no type matches, the current selection stays as it
            // is.
            if (loginTypes[i] == loginType) {
                tabLayout.getTabAt(i).select();
                return;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Ignores selections that have no matching type, such as before any types are set.
        if (loginTypes == null || tab.getPosition() >= loginTypes.length)
            return;
        if (tabListener != null) {
            tabListener.onLoginTypeSelected(loginTypes[tab.getPosition()]);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
