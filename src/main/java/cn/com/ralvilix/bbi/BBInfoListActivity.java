/*
 * Lists articles for one channel. It reads the channel id from its intent, shows the channel title
 * when Channel.fromId finds one, and adds a BBInfoListFragment with the same extras. When an item
 * is picked, it opens BBInfoArticlePagerActivity with the full summary list, the tapped position
 * and the channel id, so the pages can be swiped from there.
 */
package cn.com.ralvilix.bbi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.article.ArticlePageRequest.ArticleSummary;
import cn.com.ralvilix.model.article.Channel;

import java.util.ArrayList;

public class BBInfoListActivity extends BaseActivity implements BBInfoListFragment.OnBBInfoClickListener {

	private int categoryId;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_activity);
		findViewById(R.id.backBtn).setOnClickListener(backListener);
		final TextView titleView = (TextView) findViewById(R.id.title);
		categoryId = getIntent().getIntExtra(BBInfoArticleFragment.CATEGORY_EXTRA, 0);
		final Channel channel = Channel.fromId(categoryId);
		// Channel.fromId may return null here, so the title is only set when a channel is found.
		if (channel != null)
			titleView.setText(channel.title);

		// Adds the fragment only when the container is empty, so after recreation the restored
		// fragment is kept instead of a second one being stacked.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			Fragment fragment = new BBInfoListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	@Override
	public final void onItemSelected(ArrayList<ArticleSummary> summaries, int pos) {
		final int categoryId = this.categoryId;
		final Intent intent = new Intent(this, BBInfoArticlePagerActivity.class);
		intent.putExtra(BBInfoArticlePagerActivity.TITLE_EXTRA, getString(R.string.hotnews_detail));
		// Forwards the id under the key that BBInfoArticleFragment reads from its arguments.
		intent.putExtra(BBInfoArticleFragment.CATEGORY_EXTRA, categoryId);
		intent.putParcelableArrayListExtra(BBInfoArticlePagerActivity.LIST_EXTRA, summaries);
		intent.putExtra(BBInfoArticlePagerActivity.POSITION_EXTRA, pos);
		startActivity(intent);
	}
}
