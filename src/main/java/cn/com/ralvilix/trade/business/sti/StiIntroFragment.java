/*
 * Introduces the STI service. onCreateView shows a code 0 toast and sends a getweburlstr request
 * for the kcb_introduction key through HqRequestSender. The result comes back to this fragment
 * through WebUrlQuery. onUrl sets up and loads the web view. The two error callbacks dismiss
 * dialogs and show either a titled message or a network error. Two buttons choose the credit or
 * common login type, open the rights-setting screen with "openRight", and finish the host
 * activity.
 */
package cn.com.ralvilix.trade.business.sti;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.WebUrlQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.TradeNavigator;
import cn.com.ralvilix.util.WebViewHelper;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class StiIntroFragment extends BaseFragment implements View.OnClickListener, WebUrlQuery.UrlCallback {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private WebUrlQuery webUrlQuery;
    private InteractivePageHost dialogController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webUrlQuery = new WebUrlQuery(this);
        dialogController = Interactives.forFragment(this);
    }

    private View creditButton;
    private View commonButton;

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sti_intro_fragment, container, false);
        // mWebView is assigned before the request below is sent, so it is already set when onUrl
        // uses it.
        mWebView = (WebView) view.findViewById(R.id.webView);

        creditButton = view.findViewById(R.id.rzrqBtn);
        creditButton.setOnClickListener(clickListener);
        commonButton = view.findViewById(R.id.commonBtn);
        commonButton.setOnClickListener(clickListener);

        dialogController.showToastCode(null, 0);
        // The request is sent on every view creation, so rebuilding the view fetches the URL
        // again.
        HqRequestSender.send("getweburlstr",
                new StringBuilder().append("tc_mfuncno=1100&tc_sfuncno=314").append("&key=").append("kcb_introduction")
                        .toString(), webUrlQuery);

        return view;
    }

    /**
     * A field initializer, so it exists before onCreateView attaches it. It is built with this
     * fragment as its target.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    @Override
    public void onClick(View v) {
        // A view that is neither button leaves loginType null, and the click does nothing.
        LoginType loginType = null;
        if (v.equals(creditButton)) {
            loginType = LoginType.LOGIN_TYPE_CREDIT;
        } else if (v.equals(commonButton)) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        if (loginType != null) {
            TradeNavigator.gotoStiRightset(getActivity(), loginType, "openRight");
            // Finishing the host activity removes the intro from the back stack once the rights
            // screen opens.
            getActivity().finish();
        }
    }

    @Override
    public final void onUrl(String url) {
        dialogController.dismissDialogs();
        // The web view is configured and its clients are set before loadUrl, so they apply to this
        // load.
        WebViewHelper.configureWebView(mWebView, true);
        mWebView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
    }

    @Override
    public final void onErrorMessage(String message) {
        dialogController.dismissDialogs();
        dialogController.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        dialogController.dismissDialogs();
        dialogController.showNetError(errorKind);
    }
}
