/*
 * A paged panel of shortcut items: it inflates a layout holding a ViewPager and a
 * LinePageIndicator, then setItems builds a ShortcutPagerAdapter from parallel title, icon and
 * badge arrays and binds both views to it. The click listener must be set before setItems, because
 * the adapter receives it only when it is built. The page indicator is shown only when the adapter
 * reports more than one page.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.global.R;

import com.viewpagerindicator.LinePageIndicator;

public class ShortcutPanel extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinePageIndicator pageIndicator;
    private StringCallback shortCutItemListener;
    private ShortcutPagerAdapter adapter;

    public ShortcutPanel(Context context) {
        super(context);
        initView(context);
    }

    public ShortcutPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views directly under the panel, which
        // is why findViewById on the panel can find viewPager and pageIndicator.
        inflater.inflate(R.layout.shortcut_fragment, this);
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.pageIndicator);
    }

    public void setOnClickShortCutItemListener(StringCallback listener) {
        shortCutItemListener = listener;
    }

    public final void setItems(String[] items, int[] icons, boolean[] flags){
        // Each call builds a new adapter and passes it whatever listener is stored at that moment,
        // so a later call to setOnClickShortCutItemListener does not reach an adapter that already
        // exists.
        adapter = new ShortcutPagerAdapter(shortCutItemListener);
        adapter.titles = items;
        adapter.iconResIds = icons;
        adapter.badgeVisible = flags;
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(viewPager);

        // A count of 0 or 1 hides the indicator with GONE, so it takes no layout space; for
        // example, 2 pages make it visible.
        if (adapter.getCount() <= 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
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
