/*
 * A WebView-based bar chart. init clears the cache, installs a page client and loads a bundled
 * chart page. setData parses a JSON object string and passes it to the page's "initBar" handler
 * through the DSBridge channel. Calls made before the page finishes loading are dropped, so
 * callers can park data in pendingData, which onPageFinished replays once pageLoaded is true. The
 * view keeps its touches instead of handing them to scrolling parents.
 */
package cn.com.ralvilix.hq.detail.f10.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.util.ThemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class GkChartView extends DWebView {

    public boolean pageLoaded = false;
    public String pendingData;

    public GkChartView(Context context) {
        super(context);
        init(context);
    }

    public GkChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Consumes every touch and asks the parent chain not to intercept, so an enclosing scroll
     * container cannot take drags meant for the chart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    public void setData(String data) {
        // Returns early until onPageFinished has run, because the page handler does not exist
        // before that.
        if (!pageLoaded || data == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            callHandler("initBar", new Object[] {object}, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        pageLoaded = false;
        clearCache(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is set before the replay so the guard in setData lets pendingData
                // through.
                pageLoaded = true;
                // A null or empty pendingData causes no replay.
                if (pendingData != null && pendingData.length() > 0) {
                    setData(pendingData);
                }
            }
        });
        setBackgroundColor(ThemeUtils.resolveColor(context, R.attr.global_background_fg));
        loadUrl("file:///android_asset/echartsbar.html");
    }
}
