/*
 * Shows a financing web page whose address is fetched at runtime, together with payback and borrow
 * buttons that forward clicks to the host. The host must implement FinancingListener, or attaching
 * fails. onViewCreated looks up the views, wires both buttons and starts the URL query.
 * WebUrlQuery reports back through onUrl, onError4 or onData, and each of these first dismisses
 * stateView's dialogs. The web view is only configured and loaded once a URL arrives.
 */
package cn.com.ralvilix.supermarket.financing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.WebUrlQuery;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.util.WebViewHelper;
import cn.com.ralvilix.widget.PrimaryButton;

import com.talvirex.net.ErrorKind;

public class FinancingMainFragment extends Fragment implements View.OnClickListener, WebUrlQuery.UrlCallback {
    public WebView mWebView;
    private FinancingListener listener;
    private View paybackButton;
    private View borrowButton;
    private WebUrlQuery presenter;
    protected InteractivePageHost stateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked at attach time, so a host without the interface fails immediately
        // with a message naming it, rather than on the first click.
        try {
            this.listener = (FinancingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements FinancingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter and state host are created once in onCreate, before any view exists, so a
        // re-created view reuses them.
        this.presenter = new WebUrlQuery(this);
        this.stateView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.financing_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PrimaryButton payback = view.findViewById(R.id.payback);
        payback.setBackGroundAttr(new int[]{R.attr.global_fourth_button_normal,
                R.attr.global_fourth_button_pressed,
                R.attr.global_fourth_button_disabled});
        // The buttons are kept as plain views so onClick can tell them apart by identity, since
        // View does not override equals.
        paybackButton = payback;
        borrowButton = view.findViewById(R.id.borrow);
        mWebView = view.findViewById(R.id.webView);

        paybackButton.setOnClickListener(this);
        borrowButton.setOnClickListener(this);

        stateView.showToastCode(null, 0);
        // The query starts only after mWebView is assigned, because onUrl uses it as soon as the
        // address arrives.
        presenter.queryWebUrl("financial_rzsy");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(paybackButton)) {
            listener.onPaybackClick();
        } else if (v.equals(borrowButton)) {
            listener.onBorrowClick();
        }
    }

    @Override
    public final void onUrl(String url) {
        stateView.dismissDialogs();
        // Configuration and both clients are set before loadUrl so they already apply to the first
        // page load.
        WebViewHelper.configureWebView(mWebView, true);
        mWebView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
    }

    @Override
    public final void onError4(String message) {
        stateView.dismissDialogs();
        stateView.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onData(ErrorKind kind) {
        stateView.dismissDialogs();
        stateView.showNetError(kind);
    }
}
