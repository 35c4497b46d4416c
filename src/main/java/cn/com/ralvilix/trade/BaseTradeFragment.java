/*
 * Base for trade fragments that reads the required LoginType from the "loginType" argument in
 * onCreate and fails fast without it. isTradeEnabled reports true only when a page exists for that
 * type and AccountManager.isVerified() is false.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;

public class BaseTradeFragment extends BaseFragment {

    public LoginType loginType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argument = getArguments();
        if (argument != null) {
            loginType = (LoginType) argument.getSerializable("loginType");
        }
        // Throwing here means subclasses can rely on loginType being non-null from onCreate
        // onward.
        if (loginType == null) {
            throw new RuntimeException("没有传递登录类型参数，this="+this);
        }
    }

    protected final boolean isTradeEnabled() {
        return AccountManager.hasPage(loginType) && !AccountManager.isVerified();
    }
}
