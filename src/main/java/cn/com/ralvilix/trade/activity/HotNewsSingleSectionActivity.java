/*
 * Shows a single news category. The news_type extra picks the category, and the toolbar title
 * comes from the title extra, or from the category's name when that extra is missing or empty. A
 * HotNewsListFragment for that category fills the container. When the list reports a result, the
 * list, the selected position and the category are passed to openNewsPager.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hotnews.HotNewsListFragment;
import cn.com.ralvilix.hotnews.ResultCallback;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.data.NewsCategory;
import cn.com.ralvilix.trade.data.NewsItem;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class HotNewsSingleSectionActivity extends BaseActivity implements ResultCallback {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = findViewById(R.id.toolbar);
        if (toolBar != null) {
            toolBar.showBackButton(true, backListener);
        }

        NewsCategory section = (NewsCategory) getIntent().getSerializableExtra("news_type");

        // Without a category the activity keeps only its toolbar and back button: no title and no
        // list.
        if (section == null)
            return;

        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() != 0) {
            toolBar.setTitle(title);
        } else {
            toolBar.setTitle(section.name);
        }

        // The fragment is added only when the container is empty, so one restored after recreation
        // is kept.
        Fragment loaded = getSupportFragmentManager().findFragmentById(R.id.container);
        if (loaded == null) {
            HotNewsListFragment fragment = new HotNewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", section);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * Passes the whole loaded list with the tapped index, so the pager can open at that item.
     */
    @Override
    public final void onResult(ArrayList<NewsItem> news, int position, NewsCategory type) {
        TradeIntentsKt.openNewsPager(this, news, position, type);
    }
}
