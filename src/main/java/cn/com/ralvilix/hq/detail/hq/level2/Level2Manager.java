/*
 * Declares Level-2 access management: registering and removing Level2View listeners, requesting
 * access per exchange, asking an exchange's level type and support, and login-elsewhere state.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.content.Context;

import cn.com.ralvilix.level2.Level2Type;

public interface Level2Manager {
    void addListener(Level2View view);

    void removeListener(Level2View view);
    @Deprecated
    void switchLevel(Level2Type level);

    void requestLevelAccess(int exchange);
    Level2Type getLevelType(int exchange);
    boolean isLevel2Supported(int exchangeId);
    void showLoginNotice(Context context, String phoneNumber);
    boolean isLoginElsewhere();
}
