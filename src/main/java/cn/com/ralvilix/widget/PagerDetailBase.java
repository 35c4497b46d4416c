/*
 * Detail screen that pages through a list of Parcelable items with a ViewPager. The subclass
 * supplies the adapter, and the items and starting page arrive as the intent extras "data" and
 * "position". The toolbar action pushes the current text size from TextSizeHelper into the
 * adapter.
 */
package cn.com.ralvilix.widget;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.global.R;

import java.util.ArrayList;

public abstract class PagerDetailBase<T extends Parcelable> extends BaseActivity implements ViewPager.OnPageChangeListener {

    protected CommonToolBar toolbar;
    protected ViewPager viewPager;
    private TabFragmentAdapter<T> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_news_detail_fragment);

        toolbar = findViewById(R.id.toolbar);
        this.toolbar.showBackButton(true, backListener);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);
        // Adds a text button to the toolbar's first right-hand slot; it is placed here, before the
        // adapter check, so it appears even without an adapter.
        addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);

        // A null adapter ends setup early, leaving the pager empty with no page listener; the
        // other methods check for null before using it.
        adapter = createAdapter();
        if (adapter == null) {
            return;
        }
        viewPager.setAdapter(adapter);

        ArrayList<T> data = getIntent().getParcelableArrayListExtra("data");
        // The starting page defaults to 0 when the extra is absent.
        int pos = getIntent().getIntExtra("position", 0);
        adapter.setItems(data);
        // Called after setItems so that the adapter's count already includes the requested page.
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(this);
    }

    protected abstract TabFragmentAdapter<T> createAdapter();

    /**
     * Final, so every subclass re-applies the global text size to all pages after the base toolbar
     * handling.
     */
    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        if (adapter != null) {
            int textSize = TextSizeHelper.getTextSize();
            adapter.setFontSize(this, textSize);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Bounds-checks position against the adapter's current items before reading one.
        if (adapter == null) {
            return;
        }
        ArrayList<T> items = adapter.getItems();
        if (items != null && position < items.size()) {
            T item = items.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
