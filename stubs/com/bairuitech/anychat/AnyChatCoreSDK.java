// Stand-in for the AnyChat video SDK's core (com.bairuitech.anychat.AnyChatCoreSDK), used for
// video identity checks with a remote agent. No AnyChat server is reachable here: Connect answers
// OnAnyChatConnectMessage(false) and no session, room, call or video follows. SDK options and
// object values are kept, so what is set reads back.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> intOptions = new HashMap<>();
    private static final Map<Integer, String> stringOptions = new HashMap<>();
    private static final Map<String, Integer> objectInts = new HashMap<>();

    /**
     * Connect posts its failure callback through this main-thread handler, so the callback arrives
     * after Connect has already returned 0, never during the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatObjectEvent objectEvent;
    private AnyChatVideoCallEvent videoCallEvent;
    private AnyChatTransDataEvent transDataEvent;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) instance = new AnyChatCoreSDK();
        return instance;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetObjectEvent(AnyChatObjectEvent e) {
        objectEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transDataEvent = e;
    }

    /**
     * Empty body in this stub: nothing is set up, and every later call behaves the same whether or
     * not this ran.
     */
    public void InitSDK(int osVersion, int flags) {
    }

    /**
     * Only drops the four listeners in this stub. Options and object values stay in the static
     * maps across Release and into any later use of the instance.
     */
    public void Release() {
        baseEvent = null;
        objectEvent = null;
        videoCallEvent = null;
        transDataEvent = null;
    }

    public static void SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
    }

    public static void SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
    }

    /**
     * An option that was never set reads back as 0 in this stub.
     */
    public static int GetSDKOptionInt(int option) {
        Integer value = intOptions.get(option);
        return value == null ? 0 : value;
    }

    /** The server cannot be reached: the base event hears of a failed connection. */
    public int Connect(String address, int port) {
        handler.post(() -> {
            if (baseEvent != null) baseEvent.OnAnyChatConnectMessage(false);
        });
        return 0;
    }

    public int Login(String user, String password) {
        return -1;
    }

    public int LoginEx(String nickName, int userId, String strUserId, String appId, int timestamp,
                       String sigStr, String strParam) {
        return -1;
    }

    public int Logout() {
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return -1;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        return -1;
    }

    public int UserCameraControl(int userId, int open) {
        return -1;
    }

    public int UserSpeakControl(int userId, int open) {
        return -1;
    }

    /** 0: no camera open for the user. */
    public int GetCameraState(int userId) {
        return 0;
    }

    public int GetUserVideoWidth(int userId) {
        return 0;
    }

    public int GetUserVideoHeight(int userId) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public void SelectVideoCapture(String name) {
    }

    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        return 0;
    }

    /**
     * Object values are keyed by the joined numbers, so type 1, id 2 and info 3 give "1:2:3". A
     * later set with the same three numbers overwrites the earlier value.
     */
    private static String key(int type, int id, int info) {
        return type + ":" + id + ":" + info;
    }

    public static int ObjectSetIntValue(int type, int id, int info, int value) {
        objectInts.put(key(type, id, info), value);
        return 0;
    }

    public static int ObjectGetIntValue(int type, int id, int info) {
        Integer value = objectInts.get(key(type, id, info));
        return value == null ? 0 : value;
    }

    public static String ObjectGetStringValue(int type, int id, int info) {
        return "";
    }

    public static int[] ObjectGetIdList(int type) {
        return new int[0];
    }

    public static int ObjectControl(int type, int id, int ctrl, int param1, int param2, int param3, int param4,
                                    String strParam) {
        return -1;
    }
}
