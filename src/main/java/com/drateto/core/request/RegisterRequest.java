/*
 * Starts the app's authentication and tracks its progress through EventBus messages posted to this
 * instance. The send methods claim the shared Network.authStatus flag under a class-wide lock, so
 * that only one authentication runs at a time, and then start the handshake through
 * EchoController. onDratetoEvent advances the handshake on message types 3, 4 and 5. On success of
 * type 5 it resets the flag to 0, delivers the RegisterResponse and posts follow-up events. Any
 * failure of those types sets the flag to 2 and reports the error. The constructor registers the
 * instance, and completion or failure unregisters it.
 */
package com.drateto.core.request;

import android.content.Context;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.controller.AuthController;
import com.drateto.core.controller.EchoController;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.mitakebus.Subscribe;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.serverip.ServerIpManager;

public class RegisterRequest {
    static {
        // The native library must be loaded when the class initializes, before TripleDES is ever
        // called. If it cannot be found, class initialization fails.
        System.loadLibrary("JNI_TripleDES");
    }

    private final String TAG = RegisterRequest.class.getSimpleName();

    /**
     * Holds the caller's callback from send until it has been used once. After that it is set to
     * null.
     */
    IResponseCallback callback;

    /**
     * Receives authentication steps from EventBus. The constructor registers this instance, and
     * completion or failure unregisters it.
     */
    @Subscribe
    void onDratetoEvent(BusMessage message) {
        L.i(TAG, "RegisterRequest:onDratetoEvent: [message]=" + message.type + " " + message.success);
        if (message.success) {
            switch (message.type) {
                case 3:
                    // Step 3 expects the sender to be an AuthController. The sender is nulled
                    // after use, so a repeated step-3 message with the same object is ignored.
                    if (message.sender == null) {
                        return;
                    }
                    // The byte payload is passed through the native TripleDES method to get the
                    // token string that the AuthController consumes.
                    String token = TripleDES((byte[]) message.data);
                    ((AuthController) message.sender).handleAuthResponse(token);
                    message.sender = null;
                    return;
                case 4:
                    // Step 4 starts a fresh AuthController request using the string carried in the
                    // message.
                    new AuthController().requestAuth((String) message.data);
                    return;
                case 5:
                    L.i(TAG, "RegisterRequest:onDratetoEvent: [0000000]=");
                    // Resetting the status to 0 frees the guard in send, so a later authentication
                    // can start.
                    Network.authStatus = 0;
                    RegisterResponse registerResponse = (RegisterResponse) message.data;
                    //注销事件订阅并回调结果
                    finish(registerResponse);
                    // The follow-up posts, the server IP refresh and the level change all run
                    // after the caller's callback has been delivered by finish.
                    EventBus.getInstance().post(new BusEvent(7, ""), NetworkManager.class);
                    EventBus.getInstance().post(new BusEvent(6, ""), TCPManager.class);
                    new AuthenticationSuccess().syncOnLogin();
                    ServerIpManager.getInstance().requestServerIpRefresh();
                    NetworkManager.getInstance().changeLevel();
                    if (MarketPermission.getInstance().isChinaIp()) {
                        EventBus.getInstance().post("china", NetworkManager.class);
                    } else {
                        EventBus.getInstance().post("other", NetworkManager.class);
                    }
                    return;
            }
        } else {
            switch (message.type) {
                case 5:
                case 4:
                case 3:
                    // Status 2 marks the failure. Because send only blocks on status 1, a new
                    // attempt is allowed.
                    Network.authStatus = 2;
                    XmlModel.getInstance().clearTokenTime();
                    EventBus.getInstance().unregister(this);
                    ErrorInfo errorInfo = message.errorInfo;
                    // Callbacks that take an ErrorInfo receive it whole. Plain callbacks get the
                    // code and message separately.
                    if (callback instanceof IResponseInfoCallback) {
                        ((IResponseInfoCallback) callback).exception(errorInfo);
                    } else {
                        callback.exception(errorInfo.getErr_code(), errorInfo.getMessage());
                    }

                    callback = null;
                    // NetworkManager is told about the failure through event 8, with the original
                    // message attached.
                    EventBus.getInstance().post(new BusEvent(8, message), NetworkManager.class);
                    break;
            }
        }
    }

    /**
     * Unregistering first stops further bus messages from reaching this instance after the result
     * has been delivered.
     */
    private void finish(RegisterResponse response) {
        EventBus.getInstance().unregister(this);
        callback.callback(response);
        callback = null;
    }

    /**
     * 注册
     *
     * @param callback
     */
    @Deprecated
    public void send(String appKey, String level, Context context, IResponseCallback callback) {
        // The deprecated form also stores the app key, level and context, resolves the auth server
        // address and builds AppInfo before starting. The callback is stored before the guard, and
        // if an authentication is already in progress (status 1) nothing new is started.
        this.callback = callback;
        synchronized (RegisterRequest.class) {
            if (Network.authStatus == 1) {
                return;
            } else {
                Network.authStatus = 1;
            }
            AppInfo.appKey = appKey;
            MarketPermission.getInstance().setLevel(level);
            NetworkManager.getInstance().initLevel();

            Network.getInstance().setContext(context);
            Network.getInstance().getAuthServerIP();
            AppInfo.build();
            ServerIpManager.getInstance();
            new EchoController().startAuth();
            //初始化市场权限实例
            MarketPermission.getInstance();


        }
    }

    /**
     * Starts authentication without any of the configuration steps, relying on state that has
     * already been set.
     */
    public void send(IResponseCallback callback) {
        this.callback = callback;
        synchronized (RegisterRequest.class) {
            if (Network.authStatus == 1) {
                return;
            } else {
                Network.authStatus = 1;
            }
            new EchoController().startAuth();
            //初始化市场权限实例
            MarketPermission.getInstance();
        }
    }

    /**
     * Registering in the constructor means events reach this instance before send starts the
     * handshake.
     */
    public RegisterRequest() {
        EventBus.getInstance().register(this);
    }

    /**
     * Returns this so that level and permission setters can be chained before send.
     */
    public RegisterRequest setCffLevel(String cffLevel) {
        MarketPermission.getInstance().setCffLevel(cffLevel);
        return this;
    }

    /**
     * 增加港股权限
     * @param hkPermision
     * @return
     */
    public RegisterRequest addHkPermission(String hkPermision){
        MarketPermission.getInstance().addHkPermission(hkPermision);
        return this;
    }

    /**
     * Implemented in the JNI_TripleDES native library loaded above.
     */
    public static native String TripleDES(byte[] bytes);
}
