package cn.com.ralvilix.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.widget.PdfDownloadViewer;
import cn.com.ralvilix.widget.TitleTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * A trade text page (agreements, rules, notices): the "protocolContent" argument, or else the reply
 * to the request that subclasses send in onRetry (a TradeNotice of type T text, W web address or P
 * PDF address), is shown in rootView and its title goes to the host's toolbar. Errors show a retry
 * that calls onRetry again.
 */
public class ContentFragment extends GlobalBaseTradeFragment implements NoticeRequestBase.NoticeListener {

    public interface ContentFragmentListener {
        void setToolbarTitle(String title);

        void setRightButtonVisible(boolean visible);
    }

    protected ContentFragmentListener contentListener;
    protected ViewGroup rootView;
    protected final InteractivePageHost interaction = Interactives.forFragment(this);
    private TitleTextView titleView;
    private TradeNotice notice;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            contentListener = (ContentFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ContentFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // A page handed in with the arguments is shown as it is; otherwise onRetry asks for it.
        if (args != null && args.getParcelable("protocolContent") instanceof TradeNotice) {
            notice = args.getParcelable("protocolContent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.content_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentListener.setRightButtonVisible(false);
        if (notice == null) {
            interaction.showLoadingText(rootView, null);
            onRetry();
        } else {
            onNotice(notice);
        }
    }

    /** Asks for the content; subclasses send their request here. */
    protected void onRetry() {
    }

    /** The content is shown; subclasses enable what depends on it having been read. */
    protected void onLoadSucceeded() {
    }

    /** The content could not be had; a retry is shown. */
    protected void onLoadFailed() {
    }

    /** Applies the text size chosen with the toolbar's text-size action. */
    public final void updateTextSize() {
        if (titleView != null) {
            titleView.setTextSize(TextSizeHelper.getTextSize());
        }
    }

    private final ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            interaction.hideRetry();
            interaction.showLoadingText(rootView, null);
            onRetry();
        }
    };

    @Override
    public void onNotice(TradeNotice notice) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        this.notice = notice;
        interaction.hideLoading();
        contentListener.setToolbarTitle(notice.title);
        if ("W".equals(notice.type) || "P".equals(notice.type)) {
            if (notice.webAddr == null || !(notice.webAddr.startsWith("http://") || notice.webAddr.startsWith("https://"))) {
                interaction.showRetry(rootView, "内容地址不存在", retryListener);
                return;
            }
            if ("W".equals(notice.type)) {
                final WebView webView = new WebView(getContext());
                rootView.addView(webView);
                webView.loadUrl(notice.webAddr);
            } else {
                final PdfDownloadViewer pdfViewer = new PdfDownloadViewer(getContext());
                rootView.addView(pdfViewer);
                pdfViewer.loadUrl(notice.webAddr);
            }
        } else {
            if (notice.content == null || notice.content.length() == 0) {
                interaction.showRetry(rootView, "内容不存在", retryListener);
                return;
            }
            if (titleView == null) {
                titleView = new TitleTextView(getContext());
                rootView.addView(titleView);
            }
            titleView.setTitle(notice.title);
            titleView.setText(notice.content);
            titleView.setTextSize(TextSizeHelper.getTextSize());
        }
        contentListener.setRightButtonVisible(true);
        onLoadSucceeded();
    }

    @Override
    public void onNetError(ErrorKind err) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        interaction.hideLoading();
        interaction.showRetryForNet(rootView, err, retryListener);
        onLoadFailed();
    }

    @Override
    public void onError(String msg) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        interaction.hideLoading();
        interaction.showRetry(rootView, msg, retryListener);
        onLoadFailed();
    }
}
