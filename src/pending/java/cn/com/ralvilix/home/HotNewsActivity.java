/*
 * Deprecated host for a tabbed hot-news pager. It passes digest article and section clicks and
 * news selections on to HomeNavigator, and it keeps no state apart from the toolbar.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.bbi.BBInfoDigestFragment;
import cn.com.ralvilix.home.hotnews.HotNewsTabPagerFragment;
import cn.com.ralvilix.hotnews.HotNewsSelectListener;
import cn.com.ralvilix.model.bbinfo.ArticleInfo;
import cn.com.ralvilix.model.news.NewsItem;
import cn.com.ralvilix.model.news.NewsType;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

@Deprecated
public class HotNewsActivity extends BaseActivity implements BBInfoDigestFragment.OnDigestListener, HotNewsSelectListener {


    private CommonToolBar toolBar;

    @Override
    public final void onArticleClick(int sectionId, ArticleInfo.ArticleItem articleItem) {
        HomeNavigator.openArticle(this, sectionId, articleItem);
    }

    @Override
    public final void onNewsSelected(ArrayList<NewsItem> items, int position, NewsType type) {
        // Hands over the whole list and the chosen position, so the article view can page from the
        // tapped item.
        HomeNavigator.openArticles(this, items, position, type);

    }

    @Override
    public final void onSectionClick(int sectionId) {
        HomeNavigator.openSection(this, sectionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);

        // The toolbar is optional in the layout; without it there is no back button or title, but
        // the fragment is still added.
        if (toolBar != null) {
            View.OnClickListener backClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses goBack rather than the shared backListener.
                    goBack();
                }
            };
            toolBar.showBackButton(true, backClick);
            toolBar.setTitle(getString(R.string.hotnews));
        }

        // Adds the pager only if the container is empty, so a restored fragment is not duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            HotNewsTabPagerFragment frag = new HotNewsTabPagerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
        }
    }
}
