/*
 * Shows one news article. The title and date come from the item passed in the arguments, while the
 * source and body are fetched through HotNewsPresenter by the item's pid. onCreate reads the
 * arguments and builds the presenter, onCreateView lays out the views, and onViewCreated starts
 * the load, so the views exist before any result arrives. Results come back through the
 * HotNewsListener callbacks, and a failure shows a retry view whose click repeats loadArticle. The
 * body goes to a WebView for two news types and to a TextView for all others.
 */
package cn.com.ralvilix.hotnews;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.text.TextSizeListener;
import cn.com.ralvilix.util.WebViewHelper;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class HotNewsDetailFragment extends Fragment implements TextSizeListener, HotNewsPresenter.HotNewsListener {
    /**
     * Argument key for the NewsCategory; the article itself is read under "Article".
     */
    public static String TYPE_EXTRA = "TYPE";

    private cn.com.ralvilix.trade.data.NewsCategory newsType;

    private LegacyInteractiveView interactiveHelper;
    private HotNewsPresenter presenter;

    private cn.com.ralvilix.trade.data.NewsItem article;

    private TextView titleView, sourceView, contentView;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be in the arguments; the article is read again in onCreateView and
        // loadArticle.
        article = getArguments().getParcelable("Article");
        newsType = (cn.com.ralvilix.trade.data.NewsCategory) getArguments().getSerializable(TYPE_EXTRA);

        presenter = new HotNewsPresenter(newsType, this);
        interactiveHelper = new DefaultInteractiveView();
    }

    @Override
    public final void setTextSize(float textSize) {
        // Before onCreateView runs, the views are null and a size change is ignored; onCreateView
        // applies the stored size itself. Only the title and body are resized.
        if (null != contentView) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.hot_news_detail_fragment, container, false);

        titleView = (TextView) root.findViewById(R.id.title);
        sourceView = (TextView) root.findViewById(R.id.source);
        final TextView dateView = (TextView) root.findViewById(R.id.date);
        contentView = (TextView) root.findViewById(R.id.content);

        // The title and body start at the stored text size in pixels, the same unit setTextSize
        // applies later.
        float size = TextSizeHelper.getPixelSize(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        titleView.setText(article.title);
        dateView.setText(article.publishDate);

        webView = (WebView) root.findViewById(R.id.webview);
        WebViewHelper.configureWebView(webView, false);
        webView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The WebView stays hidden until onDetailLoaded picks HTML display.
        webView.setVisibility(View.GONE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArticle();
    }

    @Override
    public final void onDetailLoaded(cn.com.ralvilix.trade.data.NewsItem newsItem) {
        // A result that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null)
            return;

        interactiveHelper.hideLoading();

        sourceView.setText(newsItem.source);

        if (newsType != null) {
            switch (newsType) {
                // LRYEWGG falls through to XG, so both render the content as HTML in the WebView;
                // any other type, or a null type, shows plain text.
                case LRYEWGG:
                    //采用html内容，用webview显示
                case XG:
                    webView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    // The charset travels in the MIME type; the null encoding argument means the
                    // data is not treated as base64.
                    webView.loadData(newsItem.content, "text/html; charset=UTF-8", null);
                    return;
                default:
                    break;
            }
        }
        webView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(newsItem.content);
    }

    @Override
    public final void onListLoaded(ArrayList<cn.com.ralvilix.trade.data.NewsItem> newsItems) {
        //discard
    }

    @Override
    public final void onMessage(String message) {
        interactiveHelper.hideLoading();
        // Server messages and network errors both show the retry view plus a toast; only the toast
        // text differs.
        interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryClickListener);
        interactiveHelper.toastMsg(getContext(), message);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHelper.hideLoading();
        interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryClickListener);
        interactiveHelper.toastNetError(getContext(), errorKind);
    }

    private void loadArticle() {
        // Clearing any old retry view first means a retry replaces it with the loading view.
        interactiveHelper.hideRetry();
        interactiveHelper.showLoading(getContext(), (ViewGroup) getView());
        // Only the pid is sent; the outcome returns through onDetailLoaded, onMessage or
        // onNetError.
        presenter.search(article.pid);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            loadArticle();
        }
    };
}
