/*
 * Builds the quote home screen: a tab strip tied to a view pager of child pages, plus a button for
 * switching the theme. The host activity must implement MainFunctionListener; the button sends it
 * a function code, and the fragment's own destruction is reported to it too. When a theme is
 * applied, the backgrounds are set again, the theme goes down the view tree and to the pages the
 * pager keeps alive, and an analytics event records the switch. applyTheme uses the views set in
 * onCreateView and the adapter set in onViewCreated, so it needs both to have run first.
 */
package cn.com.ralvilix.hq.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.MainFunctionListener;
import cn.com.ralvilix.analytics.Analytics;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeUtil;
import cn.com.ralvilix.widget.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;

public class HqFirstFragment extends Fragment implements View.OnClickListener, ThemeAware {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ToggleImageButton themeSwitchButton;
    private View rootView;
    private MainFunctionListener mainListener;

    @Override
    public final void applyTheme(Resources.Theme currentTheme) {
        final TypedValue tv = new TypedValue();
        final TypedValue tab_tv = new TypedValue();
        // Each attribute resolves to a drawable or color resource ID for the current theme, used
        // as a background below.
        currentTheme.resolveAttribute(R.attr.global_background_fg, tv, true);
        currentTheme.resolveAttribute(R.attr.commonTabBackground, tab_tv, true);
        rootView.setBackgroundResource(tv.resourceId);
        tabLayout.setBackgroundResource(tab_tv.resourceId);
        ThemeUtil.applyTheme(rootView, currentTheme);

        // The loop covers the pages the pager keeps alive on each side of the current one,
        // bounded by the adapter size.
        final ArrayList<Fragment> fragments = ((HqPagerAdapter) viewPager.getAdapter()).fragments;
        final int current = viewPager.getCurrentItem();
        final int limit = viewPager.getOffscreenPageLimit();
        // With the offscreen limit of 3 set in onViewCreated, current page 0 and five pages,
        // indices 0 to 3 are themed; with current page 4 they are 1 to 4.
        for (int idx=Math.max(0, current-limit); idx<=Math.min(fragments.size()-1, current+limit); idx++) {
            final Fragment fragment = fragments.get(idx);
            if (fragment instanceof ThemeAware) {
                ((ThemeAware) fragment).applyTheme(currentTheme);
            }
        }

        // The event records the new theme type and this page as the sender of the switch.
        final HashMap<String, String> stat = new HashMap<>();
        stat.put("theme_switch_type", AppSettings.getThemeType());
        stat.put("theme_switch_sender", "quotehome_page");
        Analytics.onEvent(getActivity(), "theme_switch", stat);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.mainListener = (MainFunctionListener) context;
        } catch (ClassCastException e) {
            // Throws again with the host's name, so a host that does not implement
            // MainFunctionListener fails at attach time.
            throw new ClassCastException(context.toString() + " must implement MainFunctionListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (view==themeSwitchButton) {
            // The switch itself is left to the host; this fragment only passes on the function
            // code when the theme button is tapped.
            mainListener.onFunction(8);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_first_fragment, container, false);
        themeSwitchButton = (ToggleImageButton) rootView.findViewById(R.id.themeSwitch);
        viewPager = (ViewPager) rootView.findViewById(R.id.hqviewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.hqtabs);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Tells the host that the quote screen has been destroyed; mainListener is set in
        // onAttach, which runs before this.
        this.mainListener.onHqDestroyed();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqPagerAdapter adapter = new HqPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Keeps three pages alive on each side of the current one, which also sets the span that
        // applyTheme covers.
        viewPager.setOffscreenPageLimit(3);

        // setupWithViewPager creates one tab per adapter page, so the loop below matches each tab
        // with the adapter's custom view at the same index.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            final View customTabView = adapter.getTabView(i);
            tabAt.setCustomView(customTabView);

            // Only the first custom view is marked selected, since the pager opens on page 0.
            if (i==0) {
                customTabView.setSelected(true);
            }
        }
    }
}
