/*
 * Background service that configures and runs the push connection and turns pushed messages into
 * status-bar notifications. Each start reads the ID and Server extras, parses the server list into
 * the application's host and port lists, and clears its session. It then registers a connectivity
 * receiver, initialises PushManager with the application and registers a callback on
 * AppState.pushChannel. The connectivity receiver starts PushManager when a network is available
 * and stops it otherwise. onDestroy unregisters that receiver and destroys PushManager.
 */
package com.talvirex.push.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.talvirex.net.data.ServerMessage;
import com.talvirex.core.log.MessageLogger;
import com.talvirex.util.StringUtils;
import com.talvirex.system.ENOSystem;
import com.sytenia.stock.AppState;
import com.sytenia.stock.MessageCenterActivity;
import com.sytenia.stock.MessageViewerActivity;
import com.sytenia.stock.R;

import java.util.ArrayList;

public class PushMsgService extends Service {

	/**
	 * Binder with no methods; binding clients get only a handle to this service.
	 */
	private IBinder binder = new PushBinder();
	LocalBroadcastManager broadcaster;

	public final class PushBinder extends Binder {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		System.out.println("------>服务停止ֹ");
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		PushManager.destroy();
	}

	/**
	 * Set on each start from the ID extra; the callback reads it for its key and its request
	 * parameters.
	 */
	int pushId;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The starting intent must carry extras; ID becomes the callback key and the name
			// parameter of the push request.
			pushId = bundle.getInt("ID");
			String netString = bundle.getString("Server");
            // A missing or empty Server extra falls back to a single built-in entry in the same
            // format.
            if (netString == null || netString.length() == 0) {
                netString = "default:203.0.113.10:8003,";
            }

            // Entries are name:host:port, separated by commas; for example a:h1:80,b:h2:81 gives
            // hosts [h1, h2] and ports [80, 81]. An entry without exactly three parts is skipped,
            // and String.split drops the empty piece after a trailing comma.
            String netArray[] = netString.split(",");
            ArrayList<String> hosts = new ArrayList<String>();
            ArrayList<String> ports = new ArrayList<String>();
            for (int i = 0; i < netArray.length; i++) {
                String item[] = netArray[i].split(":");
                if (item.length != 3) {
                    // 配置不合法时，跳过
                    continue;
                }
                hosts.add(item[1]);
                ports.add(item[2]);
            }

			ENOSystem system = (ENOSystem) getApplication();
			Log.v("推送服务", "推送服务重新运行！");
			system.serverHosts = hosts;
	        system.serverPorts = ports;

			// The application's session is dropped before PushManager.init receives the
			// application.
			system.session = null;

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, intentFilter);
			PushManager.init(system);

			broadcaster = LocalBroadcastManager.getInstance(this);

			PushManager.addCallback(AppState.pushChannel, new MessageCallback() {
						// Fixed from pushId when the callback is created, whereas getParams reads
						// pushId on each call.
						String key = Integer.toString(pushId);

						@Override
						public void onMessage(ServerMessage message) {
							Log.v("推送服务", "##################收到登陆消息####################  ");
							MessageLogger.log(message, "");
							// 没有错误且有数据时才处理
							if (!message.hasError() && (message.getRowCount() != 0)) {
								// 先获取报文中的数据
								String mt = null; // 消息类型
								String md = null; // 特殊消息跳转的id
								// Example: data mt=1|md=42 yields mt 1 and md 42; unknown keys are
								// ignored, and a later duplicate key overwrites an earlier one.
								String data = message.toString("data"); // data数据格式为：mt=...|md=...
								String[] datas = StringUtils.split(data, "|"); // 报文中通过"|"将参数区分
								for (String value : datas) { // 遍历所有参数
									if (value.startsWith("mt=")) {
										mt = value.substring(3);
									} else if (value.startsWith("md=")) {
										md = value.substring(3);
									}
								}

								// 根据消息类型选择打开的页面
								Intent notificationIntent;
								// No type, or a type starting with 0, opens the message center;
								// any other type opens the viewer with the msg text, and a type
								// starting with 1 also passes md as jump.
								if ((mt == null) || mt.startsWith("0")) {
									notificationIntent = new Intent(getApplicationContext(),
											MessageCenterActivity.class);
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("content", message.toString("msg"));
									if (mt.startsWith("1")) { // 带跳转的特殊消息
										bundle.putString("jump", md);
                                    }
									notificationIntent = new Intent(getApplicationContext(),
											MessageViewerActivity.class);
                                    notificationIntent.putExtra("msg", bundle);
								}

								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

								// Request code 0 with FLAG_UPDATE_CURRENT makes these
								// notifications share one pending intent, whose extras are
								// replaced by the newest message.
								PendingIntent pendInt = PendingIntent.getActivity(
										getApplicationContext(), 0, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

								NotificationCompat.Builder builder = new NotificationCompat.Builder(PushMsgService.this);
								builder.setContentIntent(pendInt);

								builder.setSmallIcon(R.drawable.yh_pushic);//设置通知栏消息提示icon
								String msg = message.toString("msg");
								builder.setTicker(msg);//设置通知时提示的内容
								long when = System.currentTimeMillis();
								builder.setWhen(when);//设置通知时间
								builder.setAutoCancel(true);//点击后取消通知
								CharSequence contentTitle = "提示信息";
								builder.setContentTitle(contentTitle);
								CharSequence contentText = message.toString("msg");
								builder.setContentText(contentText);

	                            // Posted below with the fixed id 1, so each new message replaces
	                            // the previous notification.
	                            Notification notification = builder.build();
								((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE))
										.notify(1, notification);

								// Broadcast our message
								if ((mt != null) && mt.startsWith("0")) {
									// Only message-center type messages are also announced in the
									// app, through a local broadcast restricted to this package.
									Intent intent1 = new Intent();
									intent1.setPackage(getPackageName());
									intent1.setAction("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION");
									broadcaster.sendBroadcast(intent1);
								}
							}
						}

						@Override
						public String getKey() {
							return key;
						}

						@Override
						public String getParams() {
							// Example: pushId 7 gives
							// tc_mfuncno=199&tc_sfuncno=1&appid=202&name=7.
							StringBuffer buffer = new StringBuffer();
							buffer.append("tc_mfuncno=199&tc_sfuncno=1");
							buffer.append("&appid=202&name=").append(pushId);
							return buffer.toString();
						}

						@Override
						public String getBody() {
							return "";
						}
					});
		}

	}

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // On a connectivity change, the active network decides whether the push connection
                // is started or stopped; any exception is printed and swallowed.
                if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    Log.d("mark", "网络状态已经改变");
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        String name = info.getTypeName();
                        Log.d("mark", "-----------NO---------当前网络已连接:" + name);
                        PushManager.start();
                    } else {
                        Log.d("mark", "-----------OFF-----------没有可用网络停止长连接维护");
                        PushManager.stop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
