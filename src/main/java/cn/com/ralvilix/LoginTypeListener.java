/*
 * Callback that reports which login type was chosen.
 */
package cn.com.ralvilix;

import cn.com.ralvilix.model.account.LoginType;

public interface LoginTypeListener {
    void onLoginTypeSelected(LoginType loginType);
}
