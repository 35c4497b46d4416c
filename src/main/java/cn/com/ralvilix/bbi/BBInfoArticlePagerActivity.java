/*
 * Hosts a swipeable pager of article pages. It takes the title, the list of ArticleSummary items
 * and the start position from its intent, and hands the whole extras bundle to ArticlePagerAdapter
 * with BBInfoArticleFragment as the page class. It also cycles the stored text size for all pages.
 * It runs the login flow that pages request through LoginTypeListener: first registration if no
 * valid phone number is stored, then login. The chosen login type is saved in the instance state
 * so the registration round trip survives the activity being recreated.
 */
package cn.com.ralvilix.bbi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.LoginTypeListener;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.global.ArticlePagerAdapter;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.article.ArticlePageRequest.ArticleSummary;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.trade.TradeStatusManager;

import java.util.ArrayList;

public class BBInfoArticlePagerActivity extends BaseActivity implements View.OnClickListener, LoginTypeListener {

	public static String TITLE_EXTRA = "TITLE";
	public static String LIST_EXTRA = "LIST";
	public static String POSITION_EXTRA = "POSITION";
	private static String LOGIN_TYPE_KEY = "LoginType";

	private ViewPager viewPager;
	private TextView textSizeView;
	protected LoginType loginType;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the login type chosen before recreation, so onActivityResult can still finish
		// the login.
		if (savedInstanceState != null)
			loginType = (LoginType) savedInstanceState.getSerializable(LOGIN_TYPE_KEY);

		setContentView(R.layout.bbi_article_pager_activity);
		findViewById(R.id.backBtn).setOnClickListener(backListener);
		final TextView titleView = (TextView) findViewById(R.id.title);
		textSizeView = (TextView) findViewById(R.id.textSize);
		textSizeView.setText("-"+TextSizeHelper.getTextSizeLabel());
		textSizeView.setOnClickListener(this);
		final String title = getIntent().getStringExtra(TITLE_EXTRA);
		if (title != null)
			titleView.setText(title);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		final ArrayList<ArticleSummary> list = getIntent().getParcelableArrayListExtra(LIST_EXTRA);
		final int pos = getIntent().getIntExtra(POSITION_EXTRA, 0);
		// With a missing or empty list the pager gets no adapter, which is why onClick checks for
		// null.
		if (list != null && list.size() > 0) {
			// The full extras, including CATEGORY_EXTRA, go to the adapter, because each article
			// page needs the channel id as well as its summary.
			final Bundle extras = getIntent().getExtras();
			final ArticlePagerAdapter adapter = new ArticlePagerAdapter(getSupportFragmentManager(),
					BBInfoArticleFragment.class, list, extras);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(pos);
		}
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(LOGIN_TYPE_KEY, loginType);
	}

	@Override
	public void onClick(View view) {
		// Applies the stored text size, updates the label, then pushes the new pixel size to the
		// pages through the adapter.
		TextSizeHelper.applyStoredTextSize(this);
		textSizeView.setText("-"+TextSizeHelper.getTextSizeLabel());
		final ArticlePagerAdapter adapter = (ArticlePagerAdapter)viewPager.getAdapter();
		if (adapter != null)
			adapter.setTextSize(TextSizeHelper.getPixelSize(this));
	}

	@Override
	public final void onToolbarAction() {
	}

	@Override
	public final void onLoginTypeSelected(LoginType type) {
		loginType = type;
		// Without a valid mobile number, registration comes first under request code 1 and
		// onActivityResult continues from there; otherwise login starts directly under request
		// code 2.
		if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum()))
			RegisterLauncher.startRegisterForResult(this, 1);
		else
			TradeStatusManager.ensureLoggedInForActivity(this, 2, type);

	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// request 1 is the registration started from onLoginTypeSelected
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// loginType is null only if no page has asked for login since it was last saved.
			if (loginType != null)
				TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType);
		}
	}
}
