/*
 * Hosts a BBInfoDigestFragment under a fixed toolbar title and passes its article and section
 * clicks on to HomeNavigator.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.bbi.BBInfoDigestFragment;
import cn.com.ralvilix.model.bbinfo.ArticleInfo;
import cn.com.ralvilix.model.news.NewsType;

import com.sytenia.stock.R;

public class BBInfoActivity extends BaseActivity implements BBInfoDigestFragment.OnDigestListener {
    @Override
    public final void onArticleClick(int sectionId, ArticleInfo.ArticleItem articleItem) {
        HomeNavigator.openArticle(this, sectionId, articleItem);
    }

    @Override
    public final void onSectionClick(int sectionId) {
        HomeNavigator.openSection(this, sectionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);

        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);

        final TextView toolbarTitle = (TextView) findViewById(R.id.title);
        toolbarTitle.setText(NewsType.DKB.name);

        // Adds the fragment only when the container is empty, so recreation after a restore does
        // not stack a second digest on the restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            BBInfoDigestFragment frag = new BBInfoDigestFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        }
    }
}
