/*
 * Shows one article page and a sliding panel of related stock quotes. The fragment reads a channel
 * id and an ArticleSummary from its arguments, builds a BBInfoPresenter from them, and then only
 * reacts to the presenter through the BBInfoCallbacks.Callback methods. Those callbacks can report
 * an article list, a message that offers login, an error that offers retry, or quotes. Articles
 * are turned into views built at runtime inside contentLayout, and a text-size change clears and
 * rebuilds them. The expanded flag is shared by onClick, onResume and onPause, so quote updates
 * run only while the panel is open and the fragment is resumed.
 */
package cn.com.ralvilix.bbi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.LoginTypeListener;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.article.ArticleListRequest.Article;
import cn.com.ralvilix.model.article.ArticlePageRequest.ArticleSummary;
import cn.com.ralvilix.model.article.Channel;
import cn.com.ralvilix.model.hq.QuoteFieldsRequest;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.text.TextSizeListener;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class BBInfoArticleFragment extends Fragment
		implements View.OnClickListener, BBInfoCallbacks.Callback, TextSizeListener {

	/**
	 * Key for the channel id. BBInfoListActivity also uses it as an intent extra, so the list
	 * screen and the pages agree on one name.
	 */
	public static String CATEGORY_EXTRA = "CAT";
	private LegacyInteractiveView interactiveView;
	private LoginTypeListener loginListener;
	private ArticleSummary summary;
	private BBInfoPresenter presenter;

	private ViewGroup rootView;
	private ViewGroup contentLayout;
	private TextView titleView;
	private TextView timeView;
	private TextView disclaimerView;
	private ImageView relevantStocksView;
	private ViewGroup stockFrame;
	private TextView listTitleView;
	private RecyclerView listView;
	/**
	 * Created on the first onQuotesReady call; after that it is only refreshed.
	 */
	private StockListAdapter stockAdapter;
	/**
	 * Inflated on the first onMessage and reused afterwards; onResume takes it out of rootView
	 * before a new load starts.
	 */
	private View loginPrompt;
	/**
	 * Last list passed to onListLoaded, kept so setTextSize can rebuild the views; null until the
	 * first load.
	 */
	private ArrayList<Article> articleList;
	/**
	 * True while the stock panel is open. Only onClick flips it, and onResume and onPause read it
	 * to resume or stop quotes.
	 */
	private boolean expanded;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement LoginTypeListener, because the login button built
			// in onMessage calls it.
			loginListener = (LoginTypeListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement FragmentRequireLoginInteractionListener");
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interactiveView = new DefaultInteractiveView();

		Bundle args = getArguments();
		final int categoryId = args.getInt(CATEGORY_EXTRA);
		final Channel channel = Channel.fromId(categoryId);
		summary = args.getParcelable("Article");

		presenter = new BBInfoPresenter(this, channel, summary.publishTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.bbi_article_fragment, container, false);
		contentLayout = (ViewGroup) rootView.findViewById(R.id.content);
		titleView = (TextView) rootView.findViewById(R.id.title);
		timeView = (TextView) rootView.findViewById(R.id.time);
		disclaimerView = (TextView) rootView.findViewById(R.id.disclaimer);
		relevantStocksView = (ImageView) rootView.findViewById(R.id.relevantStocks);
		stockFrame = (ViewGroup) rootView.findViewById(R.id.stockFrame);
		listTitleView = (TextView) rootView.findViewById(R.id.listTitle);
		listView = (RecyclerView) rootView.findViewById(R.id.listView);
		listView.addItemDecoration(new StockDividerDecoration(getContext()));
		relevantStocksView.setOnClickListener(this);
		// The arrow stays hidden until the first quotes arrive in onQuotesReady.
		relevantStocksView.setVisibility(View.INVISIBLE);
		// The list title and the arrow share onClick, so either one toggles the panel.
		listTitleView.setOnClickListener(this);

		titleView.setText(summary.title);
		timeView.setText(summary.publishTime);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. Only when start() returns true is the old login prompt removed and
		// the loading view shown.
		if (presenter.start()) {
			if (loginPrompt != null)
				rootView.removeView(loginPrompt);
			interactiveView.showLoading(getContext(), rootView);
		}
		// Pairs with onPause, which stops quotes when the panel was open, so updates only run
		// while the page is visible.
		if (expanded)
			presenter.resumeQuotes();
	}

	@Override
	public void onPause () {
		super.onPause();
		if (expanded)
			presenter.stopQuotes();
	}

	@Override
	public final void onNetError(ErrorKind error) {
		// Each failure swaps the loading view for a toast plus a retry view whose click goes to
		// retryListener.
		interactiveView.hideLoading();
		interactiveView.toastNetError(getContext(), error);
		interactiveView.showRetry(getContext(), rootView, null, retryListener);
	}

	@Override
	public final void onError(String errorMsg) {
		interactiveView.hideLoading();
		interactiveView.toastMsg(getContext(), errorMsg);
		interactiveView.showRetry(getContext(), rootView, null, retryListener);
	}

	@Override
	public final void onMessage(String msg) {
		// The presenter can call back after the fragment has left its activity; a null context
		// means there is nothing to draw into.
		if (getContext() == null)
			return;

		interactiveView.hideLoading();
		if (loginPrompt == null) {
			// The message text and button are set only when the prompt is first inflated, so later
			// calls reuse that first text.
			loginPrompt = LayoutInflater.from(getContext()).
					inflate(R.layout.page_msg_button, rootView, false);
			final TextView msgTextView = (TextView) loginPrompt.findViewById(R.id.text);
			final Button button = (Button) loginPrompt.findViewById(R.id.button);
			msgTextView.setText(msg);
			button.setText("立即登录");
			button.setOnClickListener(new ThrottledClickListener() {
				@Override
				public final void dispatchClick(View v) {
					loginListener.onLoginTypeSelected(LoginType.LOGIN_TYPE_CREDIT);
				}
			});
		}
		// Shows the prompt in place of the content; the button asks the host to log in with
		// LOGIN_TYPE_CREDIT.
		rootView.addView(loginPrompt);
	}

	@Override
	public final void onListLoaded(ArrayList<Article> list) {
		if (getContext() == null)
			return;

		interactiveView.hideLoading();
		contentLayout.setVisibility(View.VISIBLE);

		articleList = list;
		renderArticles(articleList);

		// The disclaimer text is replaced only when the tip cache has this notice; otherwise the
		// layout's own text stays.
		final Notice mzsmNotice = TipCache.getTip(TipType.DKB_MZSM);
		if (mzsmNotice != null)
			disclaimerView.setText("免责声明\n"+mzsmNotice.content);

		float textSize = TextSizeHelper.getPixelSize(getContext());
		disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public final void setTextSize(float sizeSp) {
		// renderArticles only appends, so the old views must be cleared first or every size change
		// would duplicate the article.
		contentLayout.removeAllViews();
		if (articleList != null)
			renderArticles(articleList);

		float textSize = TextSizeHelper.getPixelSize(getContext());
		disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Walks the list in order. A divider and an underlined heading are added whenever the block
	 * changes, then an optional title and the content. For blocks A, A, B this gives two headings:
	 * one before the first A and one before B.
	 */
	private void renderArticles(ArrayList<Article> articleList) {
		final int blockTitleColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme);
		final int titleTextColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary);
		final int contentTextColor = ThemeUtils.getAttrColor(getContext(), R.attr.bulletin_text_content);
		final float textSize = TextSizeHelper.getPixelSize(getContext());
		// Adding 0.5 before the int cast rounds the converted value to the nearest pixel instead
		// of truncating it, e.g. 19.95 becomes 20 rather than 19.
		final int marginH = (int)(ThemeUtils.dpToPx(getActivity(), 12)+0.5);
		final int marginH2 = (int)(ThemeUtils.dpToPx(getActivity(), 15)+0.5);

		String lastBlock = null;
		for (Article article : articleList) {
			// lastBlock starts as null, so the first article always opens a heading. Every
			// article.block must be non-null, because equals is called on it.
			if (!article.block.equals(lastBlock)) {
				lastBlock = article.block;
				ImageView divider = new ImageView(getActivity());
				divider.setImageResource(R.drawable.divider_thin);
				LinearLayout.LayoutParams lp =
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								(int)(ThemeUtils.dpToPx(getActivity(), 1)+0.5));
				contentLayout.addView(divider, lp);

				TextView blockTitleView = new TextView(getActivity());
				blockTitleView.setText(article.block);
				blockTitleView.setTextColor(blockTitleColor);
				blockTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				blockTitleView.setPaintFlags(blockTitleView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, marginH2, 0, 0);
				contentLayout.addView(blockTitleView, lp);
			}

			// An article whose title equals its block name would repeat the heading, so the title
			// row is skipped.
			if (!article.title.equals(article.block)) {
				TextView titleView = new TextView(getActivity());
				titleView.setText(article.title);
				titleView.setTextColor(titleTextColor);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(marginH2, marginH2, 0, marginH);
				contentLayout.addView(titleView, lp);
			}

			LinearLayout.LayoutParams lp =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(marginH2, 0, 0, marginH2);

			// Content in this one block is shown as separate single-line rows through buildLines;
			// any other block gets a single wrapping TextView with 1.5× line spacing.
			if (article.block.equals("今日导读"))
				contentLayout.addView(buildLines(article.content, contentTextColor, textSize), lp);
			else {
				TextView contentView = new TextView(getActivity());
				contentView.setText(article.content);
				contentView.setTextColor(contentTextColor);
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				contentView.setLineSpacing(0f, 1.5f);
				contentLayout.addView(contentView, lp);
			}
		}
	}

	/**
	 * Splits on newlines and drops empty pieces, so "a\n\nb" yields two rows. Each row is cut to
	 * one line with an ellipsis at the end.
	 */
	private View buildLines(String lines, int contentTextColor, float textSize) {
		final LinearLayout container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.VERTICAL);

		for (String line : lines.split("\n")) {
			if (line.length() > 0) {
				final TextView lineView = new TextView(getActivity());
				lineView.setText(line);
				lineView.setTextColor(contentTextColor);
				lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				lineView.setSingleLine(true);
				lineView.setEllipsize(TextUtils.TruncateAt.END);
				container.addView(lineView);
			}
		}

		return container;
	}

	@Override
	public final void onQuotesReady(QuoteFieldsRequest quoteFields, Map<String, String> quoteMap) {
		if (getContext() == null)
			return;

		// The first quotes make the toggle arrow visible.
		relevantStocksView.setVisibility(View.VISIBLE);
		if (stockAdapter == null) {
			// Only the first call attaches an adapter; later calls refresh the existing one with
			// notifyDataSetChanged.
			stockAdapter = new StockListAdapter(quoteFields, quoteMap);
			listView.setAdapter(stockAdapter);
		} else
			stockAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggles the stock panel. Quotes start or stop and expanded flips immediately; the 250 ms
	 * animation uses the state captured at the click throughout.
	 */
	@Override
	public void onClick(View view) {
		if (!expanded)
			presenter.resumeQuotes();
		else
			presenter.stopQuotes();
		// The direction is captured before flipping so both animator listeners see the state at
		// click time. A second click during the 250 ms starts a separate animator.
		final boolean wasExpanded = expanded;
		expanded = !expanded;

		final float panelWidth = ThemeUtils.dpToPx(getActivity(), 300);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			@TargetApi(11)
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				// amount runs 0→1 when opening and 1→0 when closing. With a 600 px panel at amount
				// 0.5, the arrow's right margin and the frame's left padding are both 300 px, so
				// the arrow moves left while the list is revealed.
				float amount = (Float)valueAnimator.getAnimatedValue();
				if (wasExpanded)
					amount = 1-amount;
				((ViewGroup.MarginLayoutParams)relevantStocksView.getLayoutParams()).rightMargin = (int)(panelWidth*amount);
				relevantStocksView.requestLayout();
				stockFrame.setPadding((int)(panelWidth*(1-amount)), 0, 0, 0);
				listView.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public final void onAnimationEnd(Animator animation) {
				// Chooses the arrow image for the new state: after closing it points left, after
				// opening it points right.
				if (wasExpanded) {
					relevantStocksView.setImageResource(R.drawable.arrow_left_small_gold);
				} else {
					relevantStocksView.setImageResource(R.drawable.arrow_right_small_gold);
				}
			}
		});
		animator.start();
	}

	/**
	 * Retry hides its own view and restarts the presenter; loading is shown only when start()
	 * returns true, the same rule as onResume.
	 */
	private View.OnClickListener retryListener = new ThrottledClickListener() {
		@Override
		public final void dispatchClick(View view) {
			interactiveView.hideRetry();
			if (presenter.start())
				interactiveView.showLoading(getContext(), rootView);
		}
	};
}
