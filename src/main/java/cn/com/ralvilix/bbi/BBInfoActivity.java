/*
 * Host screen that shows BBInfoDigestFragment under a title taken from NewsCategory.DKB. It
 * implements the fragment's DigestListener. Choosing a category opens BBInfoListActivity with the
 * category in the CAT extra. Choosing an article opens BBInfoArticleActivity with the detail
 * title, the category and the article summary.
 */
package cn.com.ralvilix.bbi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.article.ArticlePageRequest;
import cn.com.ralvilix.trade.data.NewsCategory;

public class BBInfoActivity extends BaseActivity implements BBInfoDigestFragment.DigestListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        ((TextView)findViewById(R.id.title)).setText(NewsCategory.DKB.name);
        // Adds the fragment only on first creation; after recreation the fragment manager has
        // already restored it, and adding it again would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.container)==null) {
            BBInfoDigestFragment fragment = new BBInfoDigestFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onCategorySelected(int category)
    {
        Intent intent = new Intent(this, BBInfoListActivity.class);
        intent.putExtra("CAT", category);
        startActivity(intent);
    }

    @Override
    public final void onArticleSelected(int category, ArticlePageRequest.ArticleSummary article)
    {
        Intent intent = new Intent(this, BBInfoArticleActivity.class);
        intent.putExtra(BBInfoArticleActivity.EXTRA_TITLE, getString(R.string.hotnews_detail));
        intent.putExtra(BBInfoArticleFragment.CATEGORY_EXTRA, category);
        intent.putExtra("Article", article);
        startActivity(intent);
    }
}
