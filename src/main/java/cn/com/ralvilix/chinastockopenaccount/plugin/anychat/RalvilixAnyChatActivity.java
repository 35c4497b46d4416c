/*
 * Runs a video-queue session on the AnyChat SDK. It reads the server, branch, queue and app id
 * from the launching intent, obtains camera and audio permissions, applies SDK options and
 * connects. Each SDK callback starts the next step: a successful connect triggers login, and a
 * successful login sends an object control. Object events then find the agent object named by
 * branch and the queue object named by queue. Joining the queue starts a one-second timer that the
 * main-thread handler turns into a waiting-time display. Incoming transparent data can start an
 * automatic video call, whose events are handed to VideoCallManager. Cancel, link loss, failed
 * lookups and destruction all stop the session and end the activity with a cancelled result.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.ralvilix.chinastockopenaccount.R;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RalvilixAnyChatActivity extends Activity implements AnyChatBaseEvent, AnyChatObjectEvent, AnyChatTransDataEvent, AnyChatVideoCallEvent {
    private AnyChatCoreSDK anyChatSdk;
    private String serverIp;
    private int serverPort;
    private String branch;
    private String queue;
    private String appId;
    Timer pollTimer;
    /**
     * Ids of the queue and agent objects, picked by name in OnAnyChatObjectEvent. Both stay 0
     * until the matching event arrives, and the cancel button and status display use whatever
     * value they hold at that moment.
     */
    int queueObjectId;
    int agentObjectId;
    private TextView queueStatusView;
    private TextView queueTimeView;
    /**
     * Set only by a videoCall command in OnAnyChatTransBuffer and read when call event 3 looks up
     * the peer name, so it is 0 if no such command has arrived.
     */
    private int targetUserId;
    private int loginUserId;
    private String userName;
    /**
     * Filled by object event 1 with each reported object id and its name, then scanned by event 2
     * to find the agent whose name equals branch. A later event for the same id replaces the
     * stored name.
     */
    private Map<Integer, String> userNamesById = new HashMap();

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity. This lets the background Timer thread post message 1 while the
     * TextView is updated on that thread.
     */
    Handler queueTimeHandler = new Handler() {
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                int remainingSeconds = AnyChatCoreSDK.ObjectGetIntValue(5, RalvilixAnyChatActivity.this.queueObjectId, 508);
                // Formats the value as zero-padded hours, minutes and seconds. For 3725: 3725/3600
                // = 1 gives "01", 3725/60 % 60 = 2 gives "02", and 3725 % 60 = 5 gives "05", so
                // the text reads 您已等待了 01时02分05秒. Hours of 100 or more print all their digits.
                queueTimeView.setText(new StringBuilder().append("您已等待了 ").append(new StringBuilder().append(new String()).append(remainingSeconds / 3600 >= 10 ? String.valueOf(remainingSeconds / 3600) : "0" + String.valueOf(remainingSeconds / 3600)).append("时" + (remainingSeconds / 60 % 60 >= 10 ? String.valueOf(remainingSeconds / 60 % 60) : "0" + String.valueOf(remainingSeconds / 60 % 60)) + "分" + (remainingSeconds % 60 >= 10 ? String.valueOf(remainingSeconds % 60) : "0" + String.valueOf(remainingSeconds % 60)) + "秒").toString()).toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uex_anychat_main_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        userName = getIntent().getStringExtra("userName");
        serverIp = getIntent().getStringExtra("ip");
        // The port arrives as a string extra, so a missing or non-numeric value makes parseInt
        // throw here, before any SDK setup.
        serverPort = Integer.parseInt(getIntent().getStringExtra("port"));
        branch = getIntent().getStringExtra("branch");
        queue = getIntent().getStringExtra("queue");
        appId = getIntent().getStringExtra("appid");

        // 判断AnyChatCoreSDK是否初始化过，如果初始化那么不需要再初始化
        if (anyChatSdk == null) {
            anyChatSdk = AnyChatCoreSDK.getInstance(this);
        }
        // Listeners are registered before the SDK is initialised and connected, so the callbacks
        // that drive login and queue lookup reach this activity.
        anyChatSdk.SetBaseEvent(this);
        anyChatSdk.SetObjectEvent(this);
        anyChatSdk.SetVideoCallEvent(this);
        anyChatSdk.SetTransDataEvent(this);
        anyChatSdk.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionInt(98, 1);
        // Option 300 is set only when the appid extra is present.
        if (appId != null) {
            AnyChatCoreSDK.SetSDKOptionString(300, appId);
        }
        queueStatusView = findViewById(R.id.queue_show);
        queueStatusView.setText("正在载入");
        queueTimeView = findViewById(R.id.queue_time);

        // 取消按钮单击事件
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            // Leaving the queue: the timer is stopped first so no more ticks are posted. Then
            // control 502 goes to the queue object and 402 to the agent object before
            // RESULT_CANCELED is returned.
            public void onClick(View v) {
                if (pollTimer != null) {
                    pollTimer.cancel();
                    pollTimer = null;
                }
                AnyChatCoreSDK.ObjectControl(5, queueObjectId, 502, 0, 0, 0, 0, "");
                AnyChatCoreSDK.ObjectControl(4, agentObjectId, 402, 0, 0, 0, 0, "");
                RalvilixAnyChatActivity.this.setResult(Activity.RESULT_CANCELED);
                RalvilixAnyChatActivity.this.finish();
            }
        };

        findViewById(R.id.queue_btn1).setOnClickListener(btnClickListener);
        // On Android 6.0 and later, if any of camera, record-audio or modify-audio-settings is
        // missing, all three are requested under code 1 and setup continues in
        // onRequestPermissionsResult. Otherwise options are applied and the connection is started
        // at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS },
                    1);
        } else {
            this.configureSdkOptions();
            this.connectServer();
        }
    }

    /**
     * Tear-down clears VideoCallManager's static references to the SDK, media player, activity and
     * instance. It then stops the timer and drops any pending tick message so the handler cannot
     * touch the view afterwards. Finally it leaves the room, logs out and releases the SDK, in
     * that order.
     */
    protected void onDestroy() {
        super.onDestroy();
        VideoCallManager videoCallManager = VideoCallManager.getInstance();
        VideoCallManager.anyChatSdk = null;
        videoCallManager.mediaPlayer = null;
        VideoCallManager.activity = null;
        VideoCallManager.instance = null;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        queueTimeHandler.removeMessages(1);
        anyChatSdk.LeaveRoom(-1);
        anyChatSdk.Logout();
        anyChatSdk.Release();
    }

    /**
     * Object events arrive as a chain. Event 1 records object names, event 2 on object type 4
     * picks the agent, event 402 picks the queue and starts the timer, and events 501 and 502
     * refresh the queue position. Events 405 and 505 are accepted and ignored.
     */
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String szParam) {
        switch (dwEventType) {
            case 1:
                // The name is always read as a type-4 object property, whatever dwObjectType this
                // event carried.
                userNamesById.put(dwObjectId, AnyChatCoreSDK.ObjectGetStringValue(4, dwObjectId, 8));
                break;
            case 2:
                if (dwObjectType == 4) {
                    boolean find = false;
                    // The first entry whose name equals branch wins, and HashMap iteration order
                    // is unspecified, so with duplicate names the chosen agent is not fixed. If
                    // none matches, the user is told the server configuration failed and the
                    // activity ends cancelled.
                    for (Map.Entry<Integer, String> entry : userNamesById.entrySet()) {
                        if (entry.getValue().equals(branch)) {
                            agentObjectId = entry.getKey();
                            AnyChatCoreSDK.ObjectControl(4, entry.getKey(),
                                    401, 0, 0, 0, 0, "");
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        Toast.makeText(RalvilixAnyChatActivity.this, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
                        RalvilixAnyChatActivity.this.setResult(Activity.RESULT_CANCELED);
                        RalvilixAnyChatActivity.this.finish();
                    }
                }
                break;
            case 402:
                // Scans every type-5 object for the one named queue, remembers its id and sends
                // control 501 to it. If no name matches, the activity ends cancelled with the same
                // message as the agent lookup.
                int[] ids = AnyChatCoreSDK.ObjectGetIdList(5);
                boolean find = false;
                for (int i = 0; i < ids.length; i++) {
                    String objectName = AnyChatCoreSDK.ObjectGetStringValue(5, ids[i],
                            8);
                    if (objectName.equals(queue)) {
                        queueObjectId = ids[i];
                        AnyChatCoreSDK.ObjectControl(5, ids[i],
                                501, 0, 0, 0, 0, "");
                        if (pollTimer == null) {
                            pollTimer = new Timer();
                            // Thanks to the null check, a repeated 402 event reuses the running
                            // timer. The delay of 0 and period of 1000 ms make the first tick fire
                            // immediately and then once per second, each refreshing the
                            // waiting-time text.
                            pollTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    queueTimeHandler.sendEmptyMessage(1);
                                }
                            }, 0, 1000);
                        }
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    Toast.makeText(this, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case 501:
                if (queueObjectId == dwObjectId) {
                    int queueCount = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId,
                            504);
                    int no = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId,
                            502);
                    // The position property is shown plus one, so a value of 0 is displayed as 第 1
                    // 位. Updates for any other object id are ignored.
                    queueStatusView.setText("当前排队人数共:" + queueCount + "人," + "您现在排在第 " + (no + 1) + " 位");
                }
                break;
            // Unlike event 501, this branch does not compare dwObjectId and always reads the
            // remembered queue id.
            case 502:
                int queueCount = AnyChatCoreSDK.ObjectGetIntValue(5, queueObjectId,
                        504);
                int no = AnyChatCoreSDK.ObjectGetIntValue(5, queueObjectId,
                        502);
                queueStatusView.setText(
                        "当前排队人数共:" + queueCount + "人," + "您现在排在第 " + (no + 1) + " 位");
                break;
            case 405:
            case 505:
                break;
        }
    }

    /**
     * Call events: 1 forwards an incoming request to VideoCallManager, 3 opens the video screen
     * with the peer name and the clientUrl extra, 2 reports a call error, and 4 ends this activity
     * unless dwParam is 2.
     */
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                        String userStr) {
        switch (dwEventType) {
            case 1: {
                VideoCallManager.getInstance();
                VideoCallManager.requestVideoCall(dwUserId, "");
                break;
            }
            case 3: {
                // The peer name is read for targetUserId, the id set by the last videoCall
                // command, rather than for dwUserId from this event.
                String targetName = AnyChatCoreSDK.ObjectGetStringValue(8, targetUserId, 8);
                VideoCallManager.getInstance();
                VideoCallManager.startVideoActivity(dwUserId, dwParam, targetName,
                        getIntent().getStringExtra("clientUrl"));
                break;
            }
            case 2: {
                VideoCallManager videoCallManager = VideoCallManager.getInstance();
                // Codes 100101, 100102 and 100106 also release the media player and finish the
                // activity held by VideoCallManager, and 100106 sets RESULT_CANCELED on it first.
                // The other codes only show a message.
                switch (dwErrorCode) {
                    case 100102:
                        AnyChatToast.show("呼叫用户不在线", VideoCallManager.activity);
                        videoCallManager.releaseMediaPlayer();
                        VideoCallManager.activity.finish();
                        break;
                    case 100101:
                        AnyChatToast.show("座席取消呼叫", VideoCallManager.activity);
                        videoCallManager.releaseMediaPlayer();
                        VideoCallManager.activity.finish();
                        break;
                    case 100103:
                        AnyChatToast.show("呼叫对象正忙，请稍后再试", VideoCallManager.activity);
                        break;
                    case 100104:
                        AnyChatToast.show("认证失败，请重试", VideoCallManager.activity);
                        break;
                    case 100105:
                        AnyChatToast.show("呼叫超时", VideoCallManager.activity);
                        break;
                    case 100106:
                        AnyChatToast.show("对方网络异常", VideoCallManager.activity);
                        videoCallManager.releaseMediaPlayer();
                        VideoCallManager.activity.setResult(Activity.RESULT_CANCELED);
                        VideoCallManager.activity.finish();
                        break;
                }
                // When VideoCallManager.videoReady is set, the user id is broadcast through the
                // held activity under the backcancelsession action.
                if (VideoCallManager.videoReady) {
                    Bundle bundleBack = new Bundle();
                    bundleBack.putInt("USERID", dwUserId);
                    Intent intentBack = new Intent();
                    intentBack.setAction("com.bairuitech.callcenter.backcancelsession");
                    intentBack.putExtras(bundleBack);
                    VideoCallManager.activity.sendBroadcast(intentBack);
                }
                videoCallManager.releaseMediaPlayer();
                // Any non-zero error code also finishes this queue activity. Code 0 leaves it open
                // after the media player is released.
                if (dwErrorCode != 0) {
                    finish();
                }
                break;
            }
            case 4: {
                if (dwParam != 2) {
                    finish();
                }
                break;
            }
        }

    }

    /**
     * Only starts the connection; the outcome arrives later in OnAnyChatConnectMessage.
     */
    private void connectServer() {
        anyChatSdk.Connect(serverIp, serverPort);
    }

    /**
     * Runs after InitSDK and before Connect. Options 30 to 34, 38 and 39 are applied only when
     * audioMode is 1, and within that option 31 only when timeoutMillis is 0. Option 32 gets four
     * times retryCount, so 3 retries gives 12.
     */
    private void configureSdkOptions() {
        AnyChatConfig config = AnyChatOptionsLoader.load(RalvilixAnyChatActivity.this);
        if (config.audioMode == 1) {
            AnyChatCoreSDK.SetSDKOptionInt(30, config.timeoutMillis);
            if (config.timeoutMillis == 0) {
                AnyChatCoreSDK.SetSDKOptionInt(31, config.logLevel);
            }
            AnyChatCoreSDK.SetSDKOptionInt(33, config.retryCount);
            AnyChatCoreSDK.SetSDKOptionInt(32, config.retryCount * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38, config.videoMode);
            AnyChatCoreSDK.SetSDKOptionInt(39, config.reserved);
            AnyChatCoreSDK.SetSDKOptionInt(34, config.bandwidthMode);
        }
        AnyChatCoreSDK.SetSDKOptionInt(35, config.audioMode);
        AnyChatCoreSDK.SetSDKOptionInt(40, config.codecMode);
        AnyChatCoreSDK.SetSDKOptionInt(92, config.localSurfaceType);

        // Option 3 is written here from encryptMode and again with 1 at the end of this method, so
        // the value left after the method is 1.
        AnyChatCoreSDK.SetSDKOptionInt(3, config.encryptMode);
        AnyChatCoreSDK.SetSDKOptionInt(18, config.proxyMode);

        AnyChatCoreSDK.SetSDKOptionInt(94, config.cameraIndex);
        AnyChatCoreSDK.SetSDKOptionInt(96, config.micIndex);
        AnyChatCoreSDK.SetSDKOptionInt(84, config.speakerIndex);

        // This replaces the value 1 set for option 98 in onCreate, because this method runs later.
        AnyChatCoreSDK.SetSDKOptionInt(98, config.resolutionMode);

        AnyChatCoreSDK.SetSDKOptionInt(1, 0);
        AnyChatCoreSDK.SetSDKOptionInt(2, 1);
        AnyChatCoreSDK.SetSDKOptionInt(3, 1);
        AnyChatCoreSDK.SetSDKOptionInt(4, 1);
    }

    /**
     * A failed connect ends the activity cancelled. On success, LoginEx with the app id is used
     * when the id is non-empty, otherwise Login with an empty second argument. The result comes
     * back in OnAnyChatLoginMessage.
     */
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (!bSuccess) {
            Toast.makeText(RalvilixAnyChatActivity.this, "链接服务器失败", Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            this.anyChatSdk.Login(userName, "");
        } else {
            this.anyChatSdk.LoginEx(userName, -1, userName, appId, 0, "", "");
        }
    }

    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    /**
     * Lost link: leaves, logs out and stops the timer, then returns RESULT_CANCELED. The SDK
     * itself is released later in onDestroy.
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int i) {
        anyChatSdk.LeaveRoom(-1);
        anyChatSdk.Logout();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        Toast.makeText(this, "网络已断开!", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // The flow continues only on success. The user id is stored, two integer properties of the
        // user's own object are set, and control 3 is sent to type-4 objects with id -1, after
        // which the object events take over. On failure only a toast is shown and the activity
        // stays open.
        if (dwErrorCode == 0) {
            loginUserId = dwUserId;
            int nSet = 0;
            AnyChatCoreSDK.SetSDKOptionInt(200, 0);
            AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
                    9, 10);
            AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
                    10, nSet);
            AnyChatCoreSDK.ObjectControl(4, -1,
                    3, dwUserId, 0, 0, 0, "");
        } else {
            Toast.makeText(getApplicationContext(), "链接失败，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    public void OnAnyChatSDKFilterData(byte[] arg0, int arg1) {
    }

    /**
     * Peer data is decoded as GBK JSON. A videoCall command with isAutoMode 1 stores targetUserId
     * and sends call control 1 to it, while messageChat shows its content as a toast. Missing keys
     * become empty or 0 through optString and optInt, other commands are ignored, and decode or
     * parse errors are printed and dropped.
     */
    @Override
    public void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen) {
        if (lpBuf != null) {
            try {
                String transBuffer = new String(lpBuf, "GBK");
                JSONObject jsonObject = new JSONObject(transBuffer);
                String commandType = jsonObject.optString("commandType");
                if ("videoCall".equals(commandType)) {
                    int dwAutoAnswer = jsonObject.optInt("isAutoMode");
                    if (1 == dwAutoAnswer) {
                        targetUserId = jsonObject.optInt("targetUserId");
                        anyChatSdk.VideoCallControl(1, targetUserId, 0, 0, 0,
                                "");
                    }
                } else if ("messageChat".equals(commandType)) {
                    String message = jsonObject.optString("content");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void OnAnyChatTransBufferEx(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5) {
    }

    public void OnAnyChatTransFile(int arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6) {
    }

    public void OnAnyChatUserAtRoomMessage(int arg0, boolean arg1) {
    }

    /**
     * Whatever result the launched activity returns is passed on unchanged and this activity
     * finishes, for any request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setup continues only if all three permissions were granted. Any denial finishes without
        // setting a result, so the caller receives the activity default of RESULT_CANCELED.
        if (requestCode == 1) {
            // an interrupted request delivers empty results
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                this.configureSdkOptions();
                this.connectServer();
            } else {
                this.finish();
            }
        }

    }

    @Override
    protected void onResume() {
        // VideoCallManager's error handling in OnAnyChatVideoCallEvent shows its toasts on, and
        // finishes, the activity stored here. That is the one most recently resumed, until
        // onDestroy clears the reference.
        VideoCallManager.activity = this;
        super.onResume();
    }
}
