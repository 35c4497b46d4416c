package cn.com.ralvilix.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.com.ralvilix.global.R;

import com.google.android.material.tabs.TabLayout;

/**
 * The toolbar's title tabs (the quotes tab's 自选, 持仓 and 行情). The host fills {@link #tabs}
 * itself; the strip keeps the selected index and reports each new selection by position.
 */
public class ToolbarTabLayout extends RelativeLayout implements TabLayout.OnTabSelectedListener {
    public final TabLayout tabs;
    public int selectedIndex;
    private OnTitleTabSelectedListener listener;

    public interface OnTitleTabSelectedListener {
        void onTitleTabSelected(int position);
    }

    public ToolbarTabLayout(Context context) {
        this(context, null);
    }

    public ToolbarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_tab, this);
        tabs = findViewById(R.id.toolbarTabLayout);
        tabs.addOnTabSelectedListener(this);
    }

    public void setOnTitleTabSelectedListener(OnTitleTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at position (in range), which reports it when a listener is set. */
    public void setSelectedPosition(int position) {
        selectedIndex = position;
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null && !tab.isSelected()) tab.select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedIndex = tab.getPosition();
        if (listener != null) listener.onTitleTabSelected(selectedIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
