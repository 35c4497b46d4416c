/*
 * A WebView-based pie chart that works like the bar chart but loads a pie page. setData parses the
 * series string as a JSON array, pairs it with pendingLabelData parsed the same way, and passes
 * both to the page's "initPie" handler. Labels come only from the pendingLabelData field, so
 * callers set it before any series call. onPageFinished replays pendingSeriesData once the page is
 * ready.
 */
package cn.com.ralvilix.hq.detail.f10.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.util.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;

import wendu.dsbridge.DWebView;

public class PieChartView extends DWebView {

    public boolean pageLoaded = false;
    public String pendingSeriesData;
    public String pendingLabelData;

    public PieChartView(Context context) {
        super(context);
        init(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(String data) {
        if (!pageLoaded || data == null) {
            return;
        }
        try {
            JSONArray seriesArr = new JSONArray(data);
            // Labels are read from the field, not from a parameter, so the same labels are paired
            // with every series passed in.
            JSONArray labelArr = new JSONArray(pendingLabelData);
            callHandler("initPie", new Object[] {seriesArr, labelArr}, null);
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
                pageLoaded = true;
                // Only pending series trigger a replay; labels set on their own trigger none.
                if (pendingSeriesData != null && pendingSeriesData.length() > 0) {
                    setData(pendingSeriesData);
                }
            }
        });
        setBackgroundColor(ThemeUtils.resolveColor(context, R.attr.global_background_fg));
        loadUrl("file:///android_asset/echartspie.html");
    }
}
