/*
 * Finishes the Activity hosting the login page when the back button is clicked; a non-Activity
 * context makes the cast throw.
 */
package cn.com.ralvilix.trade.login;

import android.app.Activity;
import android.view.View;

final class TradeLoginBackListener
        implements View.OnClickListener {

    final TradeLoginPage page;

    TradeLoginBackListener(TradeLoginPage page) {
        this.page = page;
    }

    public final void onClick(View v) {
        ((Activity) page.getContext()).finish();
    }

}
