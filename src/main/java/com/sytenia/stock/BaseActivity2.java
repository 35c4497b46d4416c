package com.sytenia.stock;

import android.app.Activity;

import com.talvirex.net.RequestConfig;

/** The legacy screens' base: the sessions their pages send over (trade and quotes/info). */
public class BaseActivity2 extends Activity {
    /** The trade session (the encrypted trade connection). */
    public RequestConfig session = new RequestConfig(RequestConfig.TRADE);
    /** The quote and info session. */
    public RequestConfig hq = new RequestConfig(RequestConfig.INFO);

    /** Ends the guide: the screen that started it comes back. */
    protected void finishGuide() {
        finish();
    }
}
