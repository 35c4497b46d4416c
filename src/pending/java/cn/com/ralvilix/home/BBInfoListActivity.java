/*
 * Shows the article list for one info section and opens a pager over that list when an item is
 * tapped. The section id comes from the launching intent, defaulting to 0. It sets the title and
 * travels on to both the list fragment and the article pager.
 */
package cn.com.ralvilix.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.CommonInfoPagerActivity;
import cn.com.ralvilix.bbi.BBInfoArticleFragment;
import cn.com.ralvilix.bbi.BBInfoListFragment;
import cn.com.ralvilix.model.bbinfo.ArticleInfo;
import cn.com.ralvilix.model.bbinfo.InfoSection;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class BBInfoListActivity extends BaseActivity implements BBInfoListFragment.OnListListener {

    /**
     * Read from the intent in onCreate; it must be set before any list click.
     */
    private int sectionId = 0;

    /**
     * Passes the whole list plus the tapped position, so the pager opens on that article. The
     * pager is told which page fragment to build by its canonical class name.
     */
    @Override
    public final void onListItemsClick(ArrayList<ArticleInfo.ArticleItem> articleItems, int position) {
        int sectionId = this.sectionId;
        String fragment = BBInfoArticleFragment.class.getCanonicalName();
        Intent intent = new Intent(BBInfoListActivity.this, CommonInfoPagerActivity.class);
        intent.putExtra(CommonInfoPagerActivity.titleExtraKey, getString(R.string.hotnews_detail));
        intent.putExtra(CommonInfoPagerActivity.fragmentClassKey, fragment);
        intent.putExtra(BBInfoArticleFragment.sectionIdExtraKey, sectionId);
        intent.putParcelableArrayListExtra(CommonInfoPagerActivity.listExtraKey, articleItems);
        intent.putExtra(CommonInfoPagerActivity.positionExtraKey, position);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);

        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);

        final TextView toolbarTitle = (TextView) findViewById(R.id.title);
        sectionId = this.getIntent().getIntExtra(BBInfoArticleFragment.sectionIdExtraKey, 0);
        InfoSection section = InfoSection.findById(sectionId);
        // With no matching section, the title is left as the layout's default.
        if (section != null)
            toolbarTitle.setText(section.title);

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment frag = new BBInfoListFragment();
            // Hands the activity's own extras, including the section id, to the list fragment
            // unchanged.
            frag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        }
    }
}
