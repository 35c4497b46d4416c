/*
 * Shows a news list for a single NewsType taken from the "news_type" extra. The list fragment
 * receives it under "type", and selecting news opens the articles through HomeNavigator.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hotnews.HotNewsListFragment;
import cn.com.ralvilix.hotnews.HotNewsSelectListener;
import cn.com.ralvilix.model.news.NewsItem;
import cn.com.ralvilix.model.news.NewsType;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class HotNewsSingleSectionActivity extends BaseActivity implements HotNewsSelectListener{

    private CommonToolBar toolBar;

    @Override
    public final void onNewsSelected(ArrayList<NewsItem> items, int position, NewsType type) {
        HomeNavigator.openArticles(this, items, position, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar)findViewById(R.id.toolbar);
        if (toolBar!=null)
            toolBar.showBackButton(true, backListener);

        NewsType type = (NewsType)getIntent().getSerializableExtra("news_type");
        if (type != null) {
            String title = getIntent().getStringExtra("title");
            // A missing or empty "title" extra falls back to the type's name. For example, a title
            // of "" shows type.name.
            if (title == null || title.length() == 0)
                toolBar.setTitle(type.name);
            else
                toolBar.setTitle(title);
        } else {
            // Without a type the activity stays open with an empty container and no fragment.
            return;
        }

        // Adds the fragment only when none is present, so recreation does not stack a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            HotNewsListFragment frag = new HotNewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", type);
            frag.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
        }
    }

}
