/*
 * Shows one trade notice as plain text, a web page or a PDF, chosen by its type code "T", "W" or
 * "P", inside an inflated container, and reports its title to the host context. The notice comes
 * from the "Content" argument, or from saved state after recreation; in that case the web or PDF
 * view restores its own saved state instead of loading afresh. A main-frame load error sets
 * loadFailed, which keeps onContentReady from firing for that page, and each new URL load resets
 * it. Views are created lazily on first use and released when the view hierarchy goes.
 */
package cn.com.ralvilix.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.WebViewHelper;
import cn.com.ralvilix.widget.PdfDownloadViewer;
import cn.com.ralvilix.widget.TitleTextView;

public class ContentFragment extends Fragment {
    public interface TitleListener {
        void onTitleChanged(String title);
    }
    protected TradeNotice contentInfo;
    protected ViewGroup container;
    protected TitleTextView titleView;
    protected WebView webView;
    protected PdfDownloadViewer pdfViewer;
    protected final InteractivePageHost interactor = Interactives.forFragment(this);
    protected ContentFragment.TitleListener listener;
    /**
     * Set only from the arguments, where it defaults to true; with no arguments it stays false.
     */
    protected boolean showTitle;
    /** WebView 内容加载是否已返回错误（新加载会被重置） */
    protected boolean loadFailed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting context must implement TitleListener; any other context makes attach
            // fail with a ClassCastException.
            listener = (ContentFragment.TitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ContentFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            contentInfo = args.getParcelable("Content");
            showTitle = getArguments().getBoolean("showTitle", true);
        }

        // Saved state wins over the arguments, so a recreated fragment keeps the notice it last
        // saved rather than the one it was first given.
        if (savedInstanceState != null) {
            contentInfo = savedInstanceState.getParcelable("contentInfo");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.content_fragment, container, false);
        return this.container;
    }

    /**
     * 统一的 WebView 配置。
     */
    private void setupWebView() {
        WebViewHelper.configureWebView(webView, true);

        webView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Empty or about:blank finishes, and pages whose main frame failed, do not count
                // as ready content.
                if (url != null && url.length() != 0 && !url.contains("about:blank") && !loadFailed) {
                    onContentReady();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources such as images are ignored; only the main document marks
                // the load as failed.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the text is rebuilt, while the web and PDF views are recreated and given
        // the saved bundle so their state returns instead of a fresh load.
        if (savedInstanceState != null) {
            notifyTitle();
            if(contentInfo != null && contentInfo.type != null) {
                switch (contentInfo.type) {
                    case "T":
                        showContent(contentInfo.title, contentInfo.content);
                        break;
                    case "W":
                        webView = new WebView(getContext());
                        container.addView(webView);
                        setupWebView();
                        webView.restoreState(savedInstanceState);
                        break;
                    case "P":
                        pdfViewer = new PdfDownloadViewer(getContext());
                        container.addView(pdfViewer);
                        pdfViewer.setPdfViewerListener(pdfListener);
                        pdfViewer.restoreState(savedInstanceState);
                        // The PDF is fetched again from its address after restoring, without the
                        // URL check that showPdf applies.
                        pdfViewer.loadUrl(contentInfo.webAddr);
                        break;
                }
            }
        } else {
            if (contentInfo != null) {
               loadContent();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("contentInfo", contentInfo);
        if (webView != null) {
            webView.saveState(outState);
        }
        if (pdfViewer != null) {
            pdfViewer.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Removing every child drops the title and PDF views too, but this happens only when a
            // WebView exists.
            container.removeAllViews();
            webView.destroy();
        }
        webView = null;
        titleView = null;
        pdfViewer = null;
    }

    @Override
    public void onDestroy() {
        // Runs only if onDestroyView did not already release the WebView.
        if (webView != null && container != null) {
            container.removeAllViews();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    protected final void loadContent() {
        notifyTitle();
        // A notice with no type still reports its title but shows nothing; an unknown type does
        // the same.
        if (contentInfo.type == null) {
            return;
        }
        switch (contentInfo.type) {
            case "T":
                showContent(contentInfo.title, contentInfo.content);
                break;
            case "W":
                loadUrl(contentInfo.webAddr);
                break;
            case "P":
                showPdf(contentInfo.webAddr);
                break;
        }
    }

    private void notifyTitle() {
        if (contentInfo != null) {
            if (contentInfo.type != null) {
                contentInfo.type.equals("T");
            }
            listener.onTitleChanged(contentInfo.title);
        }
    }

    /**
     * 内容就绪回调，子类可覆盖。默认实现为空。
     */
    protected void onContentReady() {
    }

    private void showContent(String title, String content) {

        // The literal text "null", in any case, is treated as missing content.
        if (content == null || content.length() == 0 || content.equalsIgnoreCase("null")) {
            interactor.showError("内容不存在");
            return;
        }

        // The title view is added once and reused on later calls, so repeated loads replace its
        // text rather than stacking views.
        if(titleView==null)
        {
            titleView = new TitleTextView(getContext());
            container.addView(titleView);
        }
        titleView.setTitleVisible(showTitle);
        titleView.setTitle(title);
        titleView.setText(content);
        titleView.setTextSize(TextSizeHelper.getTextSize());
        // Text content is ready at once, unlike web and PDF content, which signal readiness from
        // their callbacks.
        onContentReady();
    }

    private boolean isValidUrl(String url) {
        // 使用 Patterns.WEB_URL 验证 URL 格式，且只接受 http/https
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
            // Shows an error only when the address is null or not a web URL at all.
            interactor.showError("内容地址不存在");
            return false;
        }
        // An address that matches the pattern but has another scheme, or none, such as
        // "example.com", returns false without showing an error.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private void loadUrl(String url) {
        if (!isValidUrl(url))
            return;

        if (webView == null) {
            webView = new WebView(getContext());
            container.addView(webView);
            setupWebView();
        }
        // Reset before each load so that a failure on an earlier page does not suppress readiness
        // for this one.
        loadFailed = false;
        webView.loadUrl(url);
    }

    /** PdfDownloadViewer 回调，用于在 PDF 加载完成后通知 onContentReady。 */
    private PdfDownloadViewer.PdfViewerListener pdfListener = new PdfDownloadViewer.PdfViewerListener() {
        @Override
        public void onLoadComplete(boolean success) {
            if (success) {
                onContentReady();
            }
        }
    };

    /**
     * 加载 PDF 链接。
     */
    private void showPdf(String url) {
        if (!isValidUrl(url)) {
            return;
        }
        if (pdfViewer == null) {
            pdfViewer = new PdfDownloadViewer(getContext());
            container.addView(pdfViewer);
        }
        // The listener is set on every call, also when the viewer already existed.
        pdfViewer.setPdfViewerListener(pdfListener);
        pdfViewer.loadUrl(url);
    }

}
