/*
 * Tracks whether one attached view should show level-1 or level-2 quotes, using a lazily created
 * shared instance that combines permission checks with the level-2 service connection. addListener
 * clears the cached level, and getCurrentLevel then recomputes it once from checkPermission for
 * the view's exchange and caches it. Permission callbacks (onExchids, onForcedLogout, onKickedOff)
 * and service callbacks (onInitSuccess, onInitFailed, onLevelChanged) lead to switchLevel or
 * updateView. These report back to the view, mostly through Runnables posted to a Handler.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.l2perms.permission.Level2PermListener;
import cn.com.ralvilix.l2perms.permission.Level2PermissionManager;
import cn.com.ralvilix.level2.Level2Callback;
import cn.com.ralvilix.level2.Level2Factory;
import cn.com.ralvilix.level2.Level2Service;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.util.Logger;

import com.talvirex.net.ErrorKind;
import com.drateto.core.AppInfo;

import java.util.Set;

public final class Level2Manager2 implements Level2Manager, Level2PermListener, Level2Callback {
    /**
     * Null means not yet computed; addListener resets it and getCurrentLevel fills it in.
     */
    private Level2Type level;
    // 权限检查结果: 1 已开通, -1 在别处登录, 0 未检查
    private int permissionState = 0;
    private Level2Service level2Service;
    private String serverAddress;
    private String accountKey;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and view
     * updates are posted to it; each posted task checks listener again because the view may be
     * removed before the task runs.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only in showLoginNotice; the posted error tasks read their tip text from it.
     */
    Context mContext;
    // 当前状态监听对象
    Level2View listener;

    public Level2Manager2() {
        level2Service = Level2Factory.getInstance();

        // Registers this object for the service's init, level-change and kick-off callbacks.
        level2Service.setListener(this);
    }

    private static Level2Manager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static Level2Manager getInstance() {
        if (instance == null) {
            instance = new Level2Manager2();
        }
        return instance;
    }

    @Override
    public final void showLoginNotice(Context context, String address) {
        mContext = context;
        accountKey = null;
        serverAddress = address;
        // Starts the service with the address and no account key; the same address is used again
        // when switchLevel reconnects.
        level2Service.init(context, address, null);

        NoticeConfig.noticeContent = AppInfo.hid;
    }

    @Override
    public final void switchLevel(Level2Type type) {
        // Asking for LEVEL2 while disconnected only starts init and returns; the outcome arrives
        // later through onInitSuccess or onInitFailed.
        if (type == Level2Type.LEVEL2) {
            if (!level2Service.isConnected()) {
                level2Service.init(mContext, serverAddress, accountKey);
                return;
            }
        }

        if (listener == null) {
            return;
        }

        // For the same level again, LEVEL2 is checked again through updateView, and anything else
        // just dismisses the progress indicator.
        if (level == type) {
            if (type == Level2Type.LEVEL2) {
                updateView();
            } else {
                listener.dismissProgress();
            }
        } else {
            level = type;

            // A move to LEVEL1 is reported directly, while LEVEL2 goes through updateView, which
            // confirms it with the service first.
            if (level == Level2Type.LEVEL1) {
                listener.onLevelChanged(type);
            } else {
                updateView();
            }
        }
    }

    @Override
    public final void requestLevelAccess(int exchangeId) {
        final Level2PermissionManager manager = Level2PermissionManager.INSTANCE;

        // Cached permissions are reused when the exchange is listed, a token and expiry exist, and
        // the server time string sorts before the expiry; this works as a time check only when
        // both strings share one fixed-width format.
        if (Level2PermissionManager.exchids.contains(exchangeId) && Level2PermissionManager.token != null
                && Level2PermissionManager.expireDate != null &&
                 TradingTime.getServerTimeString().compareTo(Level2PermissionManager.expireDate) < 0) {
            Logger.d("Level2", "activateLevel2 " + Level2PermissionManager.exchids.toString());
            Level2PermissionManager.INSTANCE.setActiveStat(1);
            Level2PermListener listener = Level2PermissionManager.callback;
            if (listener != null) {
                listener.onExchids(Level2PermissionManager.exchids);
            }
        } else {
            // Otherwise a fresh activation is requested for the exchange.
            manager.activate(exchangeId);
        }
    }

    @Override
    public final void addListener(Level2View level2View) {
        listener = level2View;
        // Clearing the cached level makes getCurrentLevel recompute it for the new view.
        level = null;
        //第一次进入页面如果是level2， 那么进行level2激活
        if (getCurrentLevel() == Level2Type.LEVEL2) {
            // 检查开通状态
            Level2PermissionManager.INSTANCE.startActiveMonitor();
        }
    }

    @Override
    public final void removeListener(Level2View level2View) {
        // Only the view that is currently attached is removed, which also clears the permission
        // callback and resets permissionState to 0.
        if (listener == level2View) {
            listener = null;

            final Level2PermissionManager manager = Level2PermissionManager.INSTANCE;
            manager.clearCallback();

            permissionState = 0;
        }
    }

    @Override
    public final boolean isLoginElsewhere() {
        return permissionState == -1;
    }

    /**
     * Returns the cached level if there is one; with no view or no exchange it caches LEVEL1, and
     * otherwise it caches LEVEL2 only when checkPermission returns 1.
     */
    private Level2Type getCurrentLevel() {
        if (level != null) {
            return level;
        }
        if (listener == null) {
            level = Level2Type.LEVEL1;
            return level;
        }

        Exchange exchange = listener.getStockTypeInfo();
        if (exchange == null) {
            level = Level2Type.LEVEL1;
            return level;
        }

        //检查登录用户的开通状态
        permissionState = Level2PermissionManager.INSTANCE.checkPermission(exchange.id, this);
        if (permissionState == 1) {
            level = Level2Type.LEVEL2;
        } else {
            level = Level2Type.LEVEL1;
        }

        return level;
    }

    @Override
    public final Level2Type getLevelType(int marketId) {
        // Gives LEVEL2 only when permission is 1, the service is connected and the service returns
        // a non-null level for the exchange; every other path gives LEVEL1, and permissionState is
        // overwritten along the way.
        Exchange exchange = Exchange.findById(marketId);
        if (exchange != null) {
            //判断用户权限
            permissionState = Level2PermissionManager.INSTANCE.checkPermission(exchange.id, this);
            if ((permissionState == 1 ? Level2Type.LEVEL2 : Level2Type.LEVEL1)
                    == Level2Type.LEVEL2) {
                if (level2Service.isConnected()) {
                    Level2Type type = level2Service.getLevel(exchange);
                    if (type != null) {
                        return type;
                    }
                }
            }
        }
        return Level2Type.LEVEL1;
    }

    @Override
    public final boolean isLevel2Supported(int exchangeId) {
        Exchange type = Exchange.findById(exchangeId);
        if (type == null) {
            return false;
        }

        // Only these four exchanges count as supporting level 2.
        switch (type) {
            case SHANGHAI:
            case SHENZHEN:
            case HONGKONG:
            case GGT:
                return true;
        }
        return false;
    }

    @Override
    public final void onInitSuccess() {
        // A finished init refreshes the view only when the current level is not LEVEL1.
        if (getCurrentLevel() != Level2Type.LEVEL1 && listener != null) {
            updateView();
        }
    }

    @Override
    public final void onInitFailed() {
        if (getCurrentLevel() != Level2Type.LEVEL1 && listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onConnectError(mContext.getString(R.string.level2_error_tip));
                }
            });
        }
    }

    @Override
    public final void onLevelChanged(final Exchange exchange, final Level2Type level, final String msg) {
        if (listener == null || exchange == null) {
            return;
        }

        // A GGT view is matched as HONGKONG, so events for the HONGKONG exchange also apply to it.
        Exchange type = listener.getStockTypeInfo();
        if (type == Exchange.GGT) {
            type = Exchange.HONGKONG;
        }
        if (type == null || exchange.id != type.id) {
            return;
        }

        // Level changes are ignored while the view is on LEVEL1.
        if (getCurrentLevel() == Level2Type.LEVEL1) {
            return;
        }

        this.level = level;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // On a downgrade the service message is shown, or the default tip if there is
                // none, and onLevelChanged is called in both cases.
                if (level == Level2Type.LEVEL1) {
                    listener.onConnectError(msg == null ? mContext.getString(R.string.level2_error_tip) : msg);
                }
                listener.onLevelChanged(level);
            }
        });
    }

    private void updateView() {
        if (listener == null) {
            return;
        }

        // Does nothing unless the service is connected and the permission level is LEVEL2; it then
        // asks the service for the view's exchange level and posts either a level change or a
        // connect error.
        if (level2Service.isConnected() && getCurrentLevel() == Level2Type.LEVEL2) {
            Level2Type type = level2Service.getLevel(listener.getStockTypeInfo());

            if (type == Level2Type.LEVEL2) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        listener.onLevelChanged(Level2Type.LEVEL2);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        listener.onConnectError(mContext.getString(R.string.level2_error_tip));
                    }
                });
            }
        }
    }

    //Level2 登录被抢
    @Override
    public final void onKickedOff() {
        Logger.i("Level2", "on kick off");
        if (listener != null) {
            // After the offline notice, the view is switched to LEVEL1.
            listener.showOfflineNotice();

            // 重新刷新状态 ， 如果登陆状态异常， 进入一档
            switchLevel(Level2Type.LEVEL1);
        }
    }

    @Override
    public final void onActivated() {
        Logger.i("Level2", "onShouldBuy");
        if (listener != null) {
            listener.onRequestLevel();
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        Logger.i("Level2", "onPermissionError");
        if (listener != null) {
            listener.onNetError(errorKind);
        }
    }

    @Override
    public final void onWarning(String msg) {
        Logger.i("Level2", "onPermissionError " + msg);
        if (listener != null) {
            listener.showMessage(msg);
        }
    }

    @Override
    public final void onExchids(Set<Integer> permList) {
        Logger.i("Level2", "onActive");
        if (listener == null) {
            return;
        }
        Exchange exchange = listener.getStockTypeInfo();
        if (exchange == null) {
            return;
        }
        // When the view's exchange is in the permitted set, monitoring starts and LEVEL2 is
        // requested, which may start an init if the service is disconnected; otherwise the view
        // falls back to LEVEL1.
        if (permList.contains(exchange.id)) {
            Level2PermissionManager.INSTANCE.startActiveMonitor();
            switchLevel(Level2Type.LEVEL2);
        } else {
            switchLevel(Level2Type.LEVEL1);
        }
    }

    @Override
    public final void onForcedLogout(String msg) {
        if (listener == null) {
            return;
        }
        // The message is shown before the view is switched to LEVEL1.
        listener.showDialogMessage(msg);
        switchLevel(Level2Type.LEVEL1);
    }
}
