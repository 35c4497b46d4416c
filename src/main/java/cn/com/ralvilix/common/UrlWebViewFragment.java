/*
 * Loads one fixed URL, given to newInstance and stored in the arguments, into a full-screen
 * WebView, and lets back presses walk the page history. The WebView is paused and resumed with the
 * fragment and survives onDestroyView. It is destroyed in onDestroy, or when a new view is
 * created.
 */
package cn.com.ralvilix.common;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.util.WebViewHelper;

public class UrlWebViewFragment extends Fragment implements BackPressHandler {
    private int zoomLevel = 0;
    private WebView mWebView;

    public static Fragment newInstance(String url) {
        Fragment fragment = new UrlWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new WebView(getActivity());
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must hold the URL, as newInstance sets them; the page loads again each time
        // the view is created.
        String url = getArguments().getString("URL");
        WebViewHelper.configureWebView(mWebView, true);
        WebViewHelper.setDownloadHandler(mWebView);
        mWebView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API levels below Honeycomb the WebView is not paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean handleBackPressed(){
        // Returns true after going back one page; with no history it returns false so the caller
        // handles the press.
        if (mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return false;
    }


}
