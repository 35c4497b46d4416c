/*
 * Hosts a swipeable pager of article detail pages, opened at a chosen article from a passed-in
 * list, with a control that applies the stored text size. The intent supplies the title, the
 * article list and the start position. Each page is a HotNewsDetailFragment created by
 * ArticlePagerAdapter, with the intent's extras as its arguments.
 */
package cn.com.ralvilix.hotnews;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.global.ArticlePagerAdapter;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.tradecore.R;

import java.util.ArrayList;

public class HotNewsPagerActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public final void onToolbarAction() {
    }

    public static String TITLE_EXTRA = "TITLE";
    public static String LIST_EXTRA = "LIST";
    public static String POSITION_EXTRA = "POSITION";

    private TextView textSizeView;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotnews_pager_activity);

        findViewById(R.id.backBtn).setOnClickListener(backListener);

        final TextView title = (TextView) findViewById(R.id.title);
        textSizeView = (TextView) findViewById(R.id.textSize);
        textSizeView.setText("-" + TextSizeHelper.getTextSizeLabel());
        textSizeView.setOnClickListener(this);

        //title
        final String titleText = getIntent().getStringExtra(TITLE_EXTRA);
        if (titleText != null)
            title.setText(titleText);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page alive on each side, so neighbours are ready when swiped to.
        viewPager.setOffscreenPageLimit(1);

        //setup article list
        final ArrayList<cn.com.ralvilix.trade.data.NewsItem> articles = getIntent().getParcelableArrayListExtra(LIST_EXTRA);
        final int position = getIntent().getIntExtra(POSITION_EXTRA, 0);
        // With no articles, the pager gets no adapter, the start position (default 0) is unused,
        // and onClick later skips the size update.
        if (articles != null && articles.size() > 0) {
            final Bundle argBundle = getIntent().getExtras();
            final ArticlePagerAdapter adapter = new ArticlePagerAdapter(this.getSupportFragmentManager(), HotNewsDetailFragment.class, articles, argBundle);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the text-size label uses this listener. The stored size is applied first; then the
        // label is refreshed and the adapter is given the new pixel size.
        TextSizeHelper.applyStoredTextSize(this);
        textSizeView.setText("-" + TextSizeHelper.getTextSizeLabel());
        final ArticlePagerAdapter adapter = (ArticlePagerAdapter) viewPager.getAdapter();
        if (adapter != null)
            adapter.setTextSize(TextSizeHelper.getPixelSize(this));
    }
}
