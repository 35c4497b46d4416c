/*
 * Web view that loads a chart page from the url layout attribute and sends data to it through the
 * bridge handler "initView". Data given before the page has finished loading is held in
 * pendingData and sent from onPageFinished; once loaded, later calls send it at once. pageLoaded
 * is the only gate, so no data is sent before the first page finish.
 */
package cn.com.ralvilix.assets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.util.ThemeUtils;

import wendu.dsbridge.DWebView;

public class CommonEchartsView extends DWebView {

    private boolean pageLoaded;
    /**
     * Latest data set; each updateData call overwrites it, so only the newest data reaches the
     * page once it loads.
     */
    private Object[] pendingData;

    public CommonEchartsView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonEchartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // 数据更新
    public final void updateData(Object... data) {
        // Kept even when sent at once, so any later page finish, such as a reload, sends the same
        // data again.
        pendingData = data;
        if (pageLoaded) {
            setData(pendingData);
        }
    }

    // 设置数据，需要通过页面中的js方法initView将数据推送过去
    private void setData(Object[] data) {
        if (pageLoaded && data != null) {
            try {
                callHandler("initView", data, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        pageLoaded = false;
        // clear cache
        clearCache(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                if (pendingData != null) {
                    setData(pendingData);
                }
            }
        });

        // When the viewbg attribute is absent, the background falls back to the theme's
        // global_background_fg color.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommonEchartsView);
        String url = attributes.getString(R.styleable.CommonEchartsView_url);
        int backgroundColor = attributes.getColor(R.styleable.CommonEchartsView_viewbg, ThemeUtils.getAttrColor(context, R.attr.global_background_fg));
        attributes.recycle();
        setBackgroundColor(backgroundColor);
        loadUrl(url);
    }
}
