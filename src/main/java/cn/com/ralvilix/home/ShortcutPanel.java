/*
 * A frame that inflates the shortcut layout into itself and holds its ViewPager, page indicator,
 * pager adapter and click listener. ShortCutFragment fills the adapter and registers the panel as
 * the pager's page change listener, whose callbacks do nothing.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.LinePageIndicator;

public class ShortcutPanel extends FrameLayout implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    LinePageIndicator pageIndicator;
    ShortcutPagerAdapter pagerAdapter;
    ShortcutAdapter.ShortcutClickListener listener;


    public ShortcutPanel(Context context, ShortcutAdapter.ShortcutClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root adds the layout's views directly to the panel, so
        // findViewById finds them below.
        inflater.inflate(R.layout.home_shortcut_fragment, this);
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.pageIndicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
