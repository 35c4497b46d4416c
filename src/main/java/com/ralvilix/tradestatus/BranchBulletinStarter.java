/*
 * Starts BranchBulletinService from the given activity with the account attached under the extra
 * key "loginEntity", which the service must read back under that same key.
 */
package com.ralvilix.tradestatus;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.trade.BranchBulletinService;

/**
 * 我的营业部公告服务启动类
 */
public final class BranchBulletinStarter {

    public static void startBulletin(Activity activity, AccountInfo accountInfo) {
        Intent intent = new Intent(activity, BranchBulletinService.class);
        intent.putExtra("loginEntity", accountInfo);
        activity.startService(intent);
    }

}
