/*
 * Shows a stock diagnosis page in a WebView. Once the view exists, it sends a stockdiagnose
 * request for the stock code, reporting to the listener taken from a DetailCallbackRelay built
 * around this fragment. The DiagnoseView methods load a URL into the WebView or show text as a
 * toast. Back presses walk the WebView history first.
 */
package cn.com.ralvilix.hq.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.common.BackPressHandler;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.DiagnoseListener;
import cn.com.ralvilix.util.WebViewHelper;

public class StockDiagnoseFragment extends Fragment implements BackPressHandler, DiagnoseView {
    private StockItem stockItem;
    private WebView mWebView;
    private DetailCallbackRelay presenter;
    private LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The item argument is required, because onViewCreated builds the request query from its
        // stock code.
        stockItem = getArguments().getParcelable("item");

        final View ret = inflater.inflate(R.layout.stockdetail_diagnose_fragment, container, false);
        mWebView = ret.findViewById(R.id.webView);

        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new DetailCallbackRelay(this);
        final DiagnoseListener model = presenter.model;
        HqRequestSender.send("stockdiagnose",
                "tc_mfuncno=1100&tc_sfuncno=35&code=" + stockItem.stockCode + "&isautoadapt=1", model);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void loadUrl(String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (null == mWebView) {
                return;
            }
            WebViewHelper.configureWebView(mWebView, true);
            mWebView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.loadUrl(url);
        }
    }

    @Override
    public final void openExternal(String url) {
        // Shows the given text as a toast instead of opening anything, and only while the activity
        // is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.showToast(getContext(), url);
        }
    }

    @Override
    public final boolean handleBackPressed() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
