/*
 * Fragment hosting a WebView whose target page and intercept rules come from a server request
 * keyed by urlId. onViewCreated sends the request through RequestSender; RequestCallback reports
 * back through the ResultListener methods, which either load the page and store the rules or show
 * an error through the presenter. On each navigation the client scans the rules in order, and the
 * first rule whose pattern occurs in the URL blocks the load and reports to the host. The host
 * activity must implement OnUrlInterceptListener.
 */
package cn.com.ralvilix.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.InterceptRule;
import cn.com.ralvilix.model.intercept.InterceptItem;
import cn.com.ralvilix.model.intercept.RequestCallback;
import cn.com.ralvilix.model.net.RequestSender;
import cn.com.ralvilix.util.WebViewUtil;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class InterceptUrlWebViewFragment extends Fragment implements RequestCallback.ResultListener {
  private WebView webView;
  /**
   * Stays null until loadUrlWithRules runs, so navigations before then are never intercepted.
   */
  private ArrayList<InterceptItem> interceptRules;
  private OnUrlInterceptListener listener;
  /**
   * Assigned in onViewCreated just before the request is sent.
   */
  private InteractivePageHost presenter;

  /**
   * Creates a new instance of this fragment for the given url id.
   *
   * @return A new instance of fragment InterceptUrlWebViewFragment.
   */
  public static Fragment newInstance(String urlId) {
    Fragment fragment = new InterceptUrlWebViewFragment();
    Bundle args = new Bundle();
    args.putString("urlId", urlId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void showError(String error) {
    presenter.showMessage(error);
  }

  @Override
  public final void loadUrlWithRules(String url, ArrayList<InterceptItem> rules) {
    webView.loadUrl(url);
    // The new list replaces any earlier rules in full.
    interceptRules = rules;
  }

  @Override
  public final void showNetError(ErrorKind error) {
    presenter.showNetError(error);
  }

  /**
   * isSuccess is true only when the matched rule has status 1.
   */
  public interface OnUrlInterceptListener {
    void onIntercept(boolean isSuccess, InterceptRule interceptRule);
  }

  public final class UrlInterceptWebViewClient extends WebViewUtil.UrlLoadingWebViewClient {
    @Override
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      String url = request.getUrl().toString();
      if (interceptRules != null) {
        for (InterceptItem item : interceptRules) {
          if (url.contains(item.urlPattern)) {
            listener.onIntercept(item.status == 1, item.rule);
            // Returning true stops the WebView from loading the URL; false lets the navigation go
            // ahead.
            return true;
          }
        }
      }

      return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (interceptRules != null) {
        for (InterceptItem item : interceptRules) {
          if (url.contains(item.urlPattern)) {
            listener.onIntercept(item.status == 1, item.rule);
            return true;
          }
        }
      }

      return false;
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host without the interface fails at attach time with a ClassCastException that names the
      // host.
      listener = (OnUrlInterceptListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement FragmentListener");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the view is recreated, the previous WebView is destroyed before it is replaced.
    if (webView != null) {
      webView.destroy();
    }
    webView = new WebView(getActivity());
    return webView;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // The WebView is configured before its clients are set and before any page can load.
    WebViewUtil.setup(webView, true);
    WebViewUtil.initSettings(webView);
    webView.setWebViewClient(new UrlInterceptWebViewClient());
    webView.setWebChromeClient(new WebChromeClient());


    String urlId = getArguments().getString("urlId");
    final RequestCallback callback = new RequestCallback(this);

    presenter = Interactives.forFragment(this);
    // urlId is appended directly after "tc_sfuncno=7" with no separator, so an id "X" gives
    // "tc_mfuncno=1500&tc_sfuncno=7X"; the caller must supply any delimiter.
    RequestSender.send("interceptUrl", "tc_mfuncno=1500&tc_sfuncno=7" + urlId, callback);
  }

  @Override
  public void onDestroyView() {
    // The field still refers to the destroyed WebView after this; onCreateView replaces it.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroyView();
  }

}
