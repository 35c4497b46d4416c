/*
 * Shows a web page whose address is looked up by a function key. The key passed to newInstance is
 * stored in the arguments, a fresh WebView is created and configured, and a WebUrlQuery reports
 * back through onUrl, onError or onData. Lookup errors are shown through the page host, and a URL
 * arriving after the view is gone is ignored.
 */
package cn.com.ralvilix.common;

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
import cn.com.ralvilix.util.WebViewHelper;

import com.talvirex.net.ErrorKind;

public class UrlWebViewByKeyFragment extends Fragment implements WebUrlQuery.UrlCallback {
    private WebView mWebView;
    private InteractivePageHost interactor;

    public static Fragment newInstance(String funcKey) {
        Fragment fragment = new UrlWebViewByKeyFragment();

        Bundle bundle = new Bundle();
        bundle.putString("funcKey", funcKey);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any WebView left from an earlier view is destroyed before a new one replaces it.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new WebView(getActivity());
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WebViewHelper.configureWebView(mWebView, true);
        WebViewHelper.setDownloadHandler(mWebView);
        mWebView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // Arguments must be set, as newInstance does, or this call throws.
        String funcKey = getArguments().getString("funcKey");

        WebUrlQuery query = new WebUrlQuery(this);
        // Assigned before the query starts so that the error callbacks find it set.
        interactor = Interactives.forFragment(this);
        query.queryWebUrl(funcKey);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onError(String msg) {
        interactor.showError(msg);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        interactor.showNetError(errorKind);
    }


    @Override
    public final void onUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

}
