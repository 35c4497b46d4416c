/*
 * Builds the digest screen with five sections. When the activity is created, it sends one category
 * request through ArticleNetwork, and onLoaded fills two title views and three line lists from the
 * result. Every "more" view and section layout is mapped to a channel id on click. The host, which
 * must implement DigestListener, then opens either the whole category or the one loaded article.
 * The same ArticleCategoryRequest object is both the network callback target and the store of
 * loaded articles that onClick reads.
 */
package cn.com.ralvilix.bbi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.article.ArticleCategoryRequest;
import cn.com.ralvilix.model.article.ArticleCategoryRequest.CategoryArticle;
import cn.com.ralvilix.model.article.ArticleNetwork;
import cn.com.ralvilix.model.article.ArticlePageRequest.ArticleSummary;

import com.talvirex.net.ErrorKind;

public class BBInfoDigestFragment extends Fragment
				implements View.OnClickListener, ArticleCategoryRequest.CategoryCallback {

	/**
	 * Implemented by the host activity: one method opens a single article in a channel, the other
	 * opens the channel's list.
	 */
	public interface DigestListener {
		void onArticleSelected(int category, ArticleSummary summary);
		void onCategorySelected(int category);
	}

	private LegacyInteractiveView interactiveView;
	/**
	 * Created once in onCreateView and kept when the view is rebuilt. It holds the loaded articles
	 * that onClick turns into summaries.
	 */
	private ArticleCategoryRequest category;

	private DigestListener listener;
	private TextView yhtgTitleView;
	private TextView pzckTitleView;
	private View dkbMoreView;
	private View yhtgMoreView;
	private View pzckMoreView;
	private View efiMoreView;
	private View gsMoreView;
	private ViewGroup dkbDodLayout;
	private ViewGroup yhtgDodLayout;
	private ViewGroup pzckDodLayout;
	private ViewGroup efiDodLayout;
	private ViewGroup gsDodLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (DigestListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interactiveView = new DefaultInteractiveView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bbi_digest_fragment, container, false);
		yhtgTitleView = (TextView) root.findViewById(R.id.yhtg_dod_title);
		pzckTitleView = (TextView) root.findViewById(R.id.pzck_dod_title);
		dkbMoreView = root.findViewById(R.id.dkb_more);
		yhtgMoreView = root.findViewById(R.id.yhtg_more);
		pzckMoreView = root.findViewById(R.id.pzck_more);
		efiMoreView = root.findViewById(R.id.efi_more);
		gsMoreView = root.findViewById(R.id.gs_more);
		dkbMoreView.setOnClickListener(this);
		yhtgMoreView.setOnClickListener(this);
		pzckMoreView.setOnClickListener(this);
		efiMoreView.setOnClickListener(this);
		gsMoreView.setOnClickListener(this);
		dkbDodLayout = (ViewGroup) root.findViewById(R.id.dkb_dod);
		yhtgDodLayout = (ViewGroup) root.findViewById(R.id.yhtg_dod);
		pzckDodLayout = (ViewGroup) root.findViewById(R.id.pzck_dod);
		efiDodLayout = (ViewGroup) root.findViewById(R.id.efi_dod);
		gsDodLayout = (ViewGroup) root.findViewById(R.id.gs_dod);
		dkbDodLayout.setOnClickListener(this);
		yhtgDodLayout.setOnClickListener(this);
		pzckDodLayout.setOnClickListener(this);
		efiDodLayout.setOnClickListener(this);
		gsDodLayout.setOnClickListener(this);
		if (category == null)
			category = new ArticleCategoryRequest(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sent each time onActivityCreated runs; the reply comes back on onNetError, onError or
		// onLoaded.
		ArticleNetwork.send("BBI_DIGEST", "tc_mfuncno=1100&tc_sfuncno=43", category);
	}

	@Override
	public final void onNetError(ErrorKind error) {
		interactiveView.toastNetError(getActivity(), error);
	}

	@Override
	public final void onError(String errorMsg) {
		interactiveView.toastMsg(getActivity(), errorMsg);
	}

	@Override
	public final void onLoaded(ArticleCategoryRequest articleCategory) {
		// Each section is filled only if the reply holds its article; missing ones keep the
		// layout's own content.
		if (articleCategory.yhtgArticle != null)
			yhtgTitleView.setText(articleCategory.yhtgArticle.title);
		if (articleCategory.pzckArticle != null)
			pzckTitleView.setText(articleCategory.pzckArticle.title);
		if (articleCategory.dkbArticle != null) {
			// Non-empty lines become single-line, ellipsized rows appended to the section, e.g.
			// "a\n\nb" adds two rows.
			for (String line : articleCategory.dkbArticle.content.split("\n")) {
				if (line.length() > 0) {
					final TextView tv = new TextView(getActivity());
					tv.setTextAppearance(getActivity(), R.style.TextAppearance_InfoContent);
					tv.setText(line);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					dkbDodLayout.addView(tv);
				}
			}
		}
		if (articleCategory.efiArticle != null) {
			for (String line : articleCategory.efiArticle.content.split("\n")) {
				if (line.length() > 0) {
					final TextView tv = new TextView(getActivity());
					tv.setTextAppearance(getActivity(), R.style.TextAppearance_InfoContent);
					tv.setText(line);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					efiDodLayout.addView(tv);
				}
			}
		}
		if (articleCategory.gsArticle != null) {
			for (String line : articleCategory.gsArticle.content.split("\n")) {
				if (line.length() > 0) {
					final TextView tv = new TextView(getActivity());
					tv.setTextAppearance(getActivity(), R.style.TextAppearance_InfoContent);
					tv.setText(line);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					gsDodLayout.addView(tv);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// channel ids handed to the listener; -1 means the view is not handled
		int categoryId = -1;
		// The "more" views leave this null and always open the category; a section layout sets it
		// to that section's loaded article.
		CategoryArticle article = null;
		if (view == dkbMoreView)
			categoryId = 35;
		else if (view == yhtgMoreView)
			categoryId = 58;
		else if (view == pzckMoreView)
			categoryId = 59;
		else if (view == efiMoreView)
			categoryId = 5;
		else if (view == gsMoreView)
			categoryId = 62;
		else if (view == dkbDodLayout) {
			// A section tap uses the same channel id as its "more" view, so both lead to the same
			// channel.
			categoryId = 35;
			article = category.dkbArticle;
		} else if (view == yhtgDodLayout) {
			categoryId = 58;
			article = category.yhtgArticle;
		} else if (view == pzckDodLayout) {
			categoryId = 59;
			article = category.pzckArticle;
		} else if (view == efiDodLayout) {
			categoryId = 5;
			article = category.efiArticle;
		} else if (view == gsDodLayout) {
			categoryId = 62;
			article = category.gsArticle;
		}
		if (categoryId != -1) {
			// Before the data has loaded, the article is null, so a section tap falls back to
			// opening the category.
			if (article == null)
				listener.onCategorySelected(categoryId);
			else {
				// Only the title and publish time are passed on; the article page loads the rest
				// by itself.
				final ArticleSummary summary = new ArticleSummary(article.title, article.publishTime);
				listener.onArticleSelected(categoryId, summary);
			}
		}
	}
}
