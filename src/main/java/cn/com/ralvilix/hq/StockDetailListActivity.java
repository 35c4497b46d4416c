/*
 * Shows a swipeable list of news, announcement or F10 news and notice items, launched through
 * start with a page type, the item list and a starting position. start reports an exception event
 * instead of launching when the type is null or the list is empty. onCreate picks F10PagerAdapter2
 * or NewsPagerAdapter from the type, and the toolbar text button triggers onToolbarAction, which
 * re-reads the global text size and pushes it into every fragment the active adapter holds.
 */
package cn.com.ralvilix.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.F10PagerAdapter2;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.news.NewsPagerAdapter;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class StockDetailListActivity extends BaseActivity {

    private CommonToolBar toolbar;
    private ViewPager viewPager;
    private NewsPagerAdapter newsAdapter;
    private F10PagerAdapter2 f10Adapter;

    /**
     * The container form is chosen from the first element only: a Parcelable first item sends the
     * list as a parcelable array list, and anything else goes through the Serializable overload of
     * putExtra.
     */
    public static void start(Context context, DetailPageType type, int position, ArrayList items) {
        if (type == null) {
            // With no type, the report carries the first item's title when it is a news or
            // announcement item and "Null" otherwise, and no screen is started.
            String title = "Null";
            if (items != null && items.size() > 0) {
                Object first = items.get(0);
                if (first instanceof DataItem.NewsItem) {
                    title = ((DataItem.NewsItem) first).title;
                } else if (first instanceof AnnouncementItem) {
                    title = ((AnnouncementItem) first).title;
                }
            }
            UacReportKt.reportException("DetailListError", new Exception("Type is Null, Item title is " + title));
            return;
        }
        if (items != null && !items.isEmpty()) {
            Object first = items.get(0);
            Intent i = new Intent(context, StockDetailListActivity.class);
            i.putExtra("type", type);
            if (first instanceof Parcelable) {
                i.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) items);
            } else {
                i.putExtra("list", items);
            }
            i.putExtra("position", position);
            context.startActivity(i);
        } else {
            // An empty or null list is reported together with the type's title, and nothing is
            // started.
            UacReportKt.reportException("DetailListError", new Exception("Items is Null, Type is" + type.title));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Pops fragment back-stack entries through onBackPressed while any exist, and closes the
        // activity only when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();

        if (newsAdapter != null) {
            // The chained assignment stores the current text-size level on the adapter and in
            // current at once; its dimension is then derived for that level.
            int current = newsAdapter.fontSize = TextSizeHelper.getTextSize();
            newsAdapter.textSize = TextSizeHelper.getDimensionForLevel(this, newsAdapter.fontSize);

            // The fragments are iterated by keyAt because the sparse array's keys need not be
            // contiguous, and a null collection counts as zero fragments.
            int size = newsAdapter.fragments != null ? newsAdapter.fragments.size() : 0;
            for (int i = 0; i < size; i++) {
                int key = newsAdapter.fragments.keyAt(i);
                newsAdapter.fragments.get(key).setTextSize(newsAdapter.textSize);
            }

            // Saves the same level that was just applied, so the stored setting matches what the
            // fragments show.
            TextSizeHelper.setTextSizeLevel(this, current);
        }

        if (f10Adapter != null) {
            int current = f10Adapter.textSize = TextSizeHelper.getTextSize();
            f10Adapter.textScale = TextSizeHelper.getDimensionForLevel(this, f10Adapter.textSize);

            // This is the same update for the F10 adapter, using its own newsFragments collection
            // and textScale field.
            int size = f10Adapter.newsFragments != null ? f10Adapter.newsFragments.size() : 0;
            for (int i = 0; i < size; i++) {
                int key = f10Adapter.newsFragments.keyAt(i);
                f10Adapter.newsFragments.get(key).setTextSize(f10Adapter.textScale);
            }

            TextSizeHelper.setTextSizeLevel(this, current);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.stock_detail_list_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        viewPager =  findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);
        // A missing type or a type outside both case groups leaves the pager without an adapter.
        DetailPageType type = (DetailPageType) getIntent().getSerializableExtra("type");
        if (type != null) {
            switch(type) {
                case F10_NEWS_DETAIL:
                case F10_NOTICE_DETAIL:
                    ArrayList<DataItem.NewsItem> f10items = (ArrayList<DataItem.NewsItem>) getIntent().getSerializableExtra("list");
                    if (f10items != null) {
                        int position = getIntent().getIntExtra("position", 0);
                        toolbar.setTitle(type.title);
                        // The adapter is attached only when the item at the starting position is
                        // non-null.
                        if (f10items.get(position) != null) {
                            f10Adapter = new F10PagerAdapter2(this, type, getSupportFragmentManager(), f10items);
                            viewPager.setAdapter(f10Adapter);
                            viewPager.setCurrentItem(position);

                            // Only F10 news gets the text-size button, and F10 notices get none.
                            switch(type) {
                                case F10_NEWS_DETAIL:
                                    addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
                                    break;
                            }
                        }
                    }
                    break;
                // All these news and announcement types share NewsPagerAdapter and always get the
                // text-size button once an adapter is built.
                case NEWS:
                case INDEX_NEWS:
                case ANNOUNCEMENT:
                case HK_NEWS:
                case ZQ_NEWS:
                case SB_NEWS:
                case QHGZ_NEWS:
                case QHNCP_NEWS:
                case QHJS_NEWS:
                case QHNYHG_NEWS:
                case JJ_GG:
                case ZQ_GG:
                case RESEARCH:
                    ArrayList<AnnouncementItem> items = (ArrayList<AnnouncementItem>) getIntent().getSerializableExtra("list");
                    if (items != null) {
                        int position = getIntent().getIntExtra("position", 0);
                        toolbar.setTitle(type.title);
                        if (items.get(position) != null) {
                            newsAdapter = new NewsPagerAdapter(this, type, getSupportFragmentManager(), items);
                            viewPager.setAdapter(newsAdapter);
                            viewPager.setCurrentItem(position);

                            addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
                        }
                    }
                    break;
            }
        }
    }
}
