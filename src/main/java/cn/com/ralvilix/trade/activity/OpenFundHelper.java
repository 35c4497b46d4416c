/*
 * Opens the fund account-opening screen for a result and reports the outcome. startOpenAccount
 * stores the TA code, fund code and callback, and the host activity must pass its results to
 * onActivityResult. On success that method hands the stored codes to the callback; on
 * RESULT_FIRST_USER it finishes the host with that same result. Each new start overwrites the
 * stored values.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund2.FundInfo;
import cn.com.ralvilix.trade.openfund.OrderResultCallback;

public final class OpenFundHelper {

    protected Activity mActivity;
    private String taCode;
    private String fundCode;
    private OrderResultCallback callback;

    public OpenFundHelper(Activity activity) {
        this.mActivity = activity;
    }

    public final void onActivityResult(int requestCode, int resultCode) {
        // 190 is the request code that startOpenAccount uses; other request codes and other
        // results, such as a cancel, are ignored.
        if (requestCode == 190) {
            if (resultCode == Activity.RESULT_OK) {
                if (this.callback != null)
                    this.callback.onResult(this.taCode, this.fundCode);
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                mActivity.setResult(resultCode);
                mActivity.finish();
            }
        }
    }

    public final void startOpenAccount(LoginType loginType, String taCode, String taName, String fundCode, FundInfo fundInfo, OrderResultCallback callback) {
        this.taCode = taCode;
        this.fundCode = fundCode;
        this.callback = callback;

        Activity activity = this.mActivity;
        Intent intent = new Intent(activity, OpenFundOpenAccActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("taName", taName);
        intent.putExtra("taCode", taCode);
        intent.putExtra("fundInfo", fundInfo);
        activity.startActivityForResult(intent, 190);
    }
}
