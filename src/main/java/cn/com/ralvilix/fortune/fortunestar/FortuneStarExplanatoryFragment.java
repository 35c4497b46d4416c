/*
 * Shows an introduction web page whose URL is looked up under the key "cfx_introduction".
 * onViewCreated opens a pending dialog and starts the lookup. WebUrlQuery then calls back onUrl
 * with the address or an error method, and each callback closes the dialog. A continue button is
 * visible only on the first entry ever recorded in preferences, and its click goes to the host
 * through FortuneStarExplanatoryListener.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.fortune.FortuneBlueButton;
import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.WebUrlQuery;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.WebViewHelper;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class FortuneStarExplanatoryFragment extends GlobalBaseTradeFragment implements WebUrlQuery.UrlCallback {
    private FortuneStarExplanatoryListener listener;

    WebView webView;
    FortuneBlueButton explanatoryButton;

    /**
     * True only when the preference had not yet been set to "1" on entering this view.
     */
    boolean firstEnter;

    /**
     * Created in onCreate with this fragment as its callback, so the URL lookup reports back
     * through onUrl, onError4 and onData.
     */
    private WebUrlQuery presenter;
    private InteractivePageHost interactiveHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FortuneStarExplanatoryListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FortuneStarExplanatoryListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new WebUrlQuery(this);
        interactiveHelper = Interactives.forFragment(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fortunestar_explanatory_fragment,
                container, false);

        webView = view.findViewById(R.id.fortune_star_wv);

        explanatoryButton = view.findViewById(R.id.fortune_star_explanatory_btn);

        return view;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing value or any value other than "1" counts as the first entry. "1" is written at
        // once, so later entries see it and hide the button.
        String firstEnter = LegacyPrefs.getString("pref_fortune", "CFX_FIRST_ENTER");

        if (firstEnter != null && firstEnter.equals("1")) {
            this.firstEnter = false;
        } else {
            this.firstEnter = true;

            LegacyPrefs.putString("pref_fortune", "CFX_FIRST_ENTER", "1");
        }

        if (this.firstEnter) {
            explanatoryButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, so the web view's size is the same on
            // first and later entries.
            explanatoryButton.setVisibility(View.INVISIBLE);
        }

        // Opens the pending dialog that every lookup callback dismisses.
        interactiveHelper.showToastCode(null, 0);

        presenter.queryWebUrl("cfx_introduction");

        explanatoryButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onExplanatoryClick();
                }
            }
        });
    }

    /**
     * The web view is configured when the URL arrives, not in onCreateView, and error-logging and
     * default chrome clients are set before loadUrl.
     */
    @Override
    public final void onUrl(String url) {
        interactiveHelper.dismissDialogs();

        WebViewHelper.configureWebView(webView, true);
        webView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * onError4 gets a message text and onData a network ErrorKind. Both close the pending dialog
     * first.
     */
    @Override
    public final void onError4(String msg) {
        interactiveHelper.dismissDialogs();

        interactiveHelper.showToastWithTitle(null, msg, 0);
    }

    @Override
    public final void onData(ErrorKind kind) {
        interactiveHelper.dismissDialogs();

        interactiveHelper.showErrorKind(kind);
    }

    /**
     * Implemented by the host activity, which decides what follows a click on the explanatory
     * button.
     */
    public interface FortuneStarExplanatoryListener {
        void onExplanatoryClick();
    }
}
