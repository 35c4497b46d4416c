/*
 * Bridges a binding client and a remote stock service in another app: when a client binds, the
 * service binds to that remote service and hands back a listener whose startSync call posts
 * message 0. The Handler then fetches stock codes over the remote interface and passes them to a
 * quote request that has LoginManager as its callback. LoginManager reports back through the
 * SyncCallback methods here, which post failure messages for toasts or relaunch the app on
 * success. Overlapping syncs are refused through the static LoginManager.syncingCodes field, and
 * remote calls are made only while the bound flag is set.
 */
package cn.com.ralvilix;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.ralvilix.hq.StockSync;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.sync.LoginManager;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.SafeToast;

import com.talvirex.net.ErrorKind;
import com.remote.aidl.RemoteStockService;

/**
 * 自选股同步服务类
 */
public class ZxgAIDLService extends Service implements LoginManager.SyncCallback {
  /**
   * Set only in onServiceConnected, so a startSync that arrives before the connection completes
   * takes the failure path in message 0.
   */
  private boolean bound = false;
  /**
   * Records that bindService was called, so onDestroy unbinds only when a binding exists;
   * unbinding a connection that was never bound throws IllegalArgumentException.
   */
  private boolean bindRequested = false;
  /**
   * Created in onCreate, which runs before onBind, and used in message 1 as the request callback.
   */
  private LoginManager syncManager;

  // UI更新消息处理

  private final Handler handler;

  private final StockSync.StockSyncListener binder;

  private final ServiceConnection connection;

  /**
   * Every callback ends up on this one Handler. Codes: 0 start sync, 1 codes fetched, 2 failure
   * text, 3 ErrorKind.
   */
  public ZxgAIDLService() {
    // The callback-only Handler constructor uses the looper of the constructing thread, the main
    // thread for a Service, so toasts and the activity start run there.
    handler = new Handler(new MessageHandler());

    binder = new StockSync.StockSyncListener() {
      @Override
      public final void startSync() {
        // Only posts message 0, so the remote call and any toast happen on the Handler's thread
        // and not on the caller's thread.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
      }
    };

    connection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName name, IBinder service) {
        // The proxy is stored before bound becomes true, so message 0 never sees bound set with a
        // null proxy.
        remoteService = RemoteStockService.RemoteStockServiceStub.asInterface(service);
        bound = true;
      }

      @Override
      public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the stale proxy stays but is not used while bound is false.
        bound = false;
      }
    };

  }


  private RemoteStockService remoteService;


  @Override
  public final void onSyncFailed(String info) {
    Message msg = new Message();
    msg.what = 2;
    msg.obj = info;
    handler.sendMessage(msg);
  }

  @Override
  public final void onSyncNetError(ErrorKind errInfo) {
    Message msg = new Message();
    msg.what = 3;
    msg.obj = errInfo;
    handler.sendMessage(msg);
  }

  /**
   * 同步成功后的处理
   */
  @Override
  public final void onSyncSuccess() {
    // The success text is kept in a static field before the app's launch activity is brought
    // forward.
    LoginManager.syncMessage = "自选股同步成功。";

    Intent intent = getApplicationContext().getPackageManager()
      .getLaunchIntentForPackage(getPackageName());
    // NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP removes activities
    // above an existing instance.
    intent.setFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  public IBinder onBind(Intent intent) {
    final String ACTION = "com.sytenia.stock.aidl.zxg";
    Intent intentNew = new Intent();
    intentNew.setAction(ACTION);
    intentNew.setPackage("com.sytenia.stock");
    // Each onBind call issues its own bindService on the same connection object.
    getApplicationContext().bindService(intentNew, connection, BIND_AUTO_CREATE);
    bindRequested = true;
    return binder;
  }

  @Override
  public void onDestroy() {
    // Both flags are reset after unbinding so a later check cannot use the released connection.
    if (bindRequested) {
      getApplicationContext().unbindService(connection);
      bindRequested = false;
      bound = false;
    }
    super.onDestroy();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (syncManager == null) syncManager = new LoginManager(this);
  }

  private final class MessageHandler implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // Message 1 is sent only if the remote call returns; if the service is not bound or
          // getStockCodes throws, control falls through to a message 2 with the generic failure
          // text.
          if (bound) {
            try {
              Message msgRet;
              msgRet = new Message();
              msgRet.what = 1;
              msgRet.obj = remoteService.getStockCodes();
              handler.sendMessage(msgRet);
              return true;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          Message msgRet;
          msgRet = new Message();
          msgRet.what = 2;
          msgRet.obj = "同步失败";
          handler.sendMessage(msgRet);
          break;
        case 1:
          String result = "";
          // A null or empty result is dropped silently, with no toast and no request.
          if (msg.obj != null) {
            result = msg.obj.toString();
          }
          if (result.length() > 0) {
            LoginManager manager = syncManager;
            // 上一次同步的代码尚未处理完
            if (LoginManager.syncingCodes != null && LoginManager.syncingCodes.length() > 0) {
              manager.callback.onSyncFailed("上次同步尚未完成，请稍后再试！");
              break;
            }
            // For codes "600000" the request query ends with "&code=600000" and asks for the CODE,
            // NAME, EXCHID and CLASSID fields, joined by "|".
            LoginManager.syncingCodes = result;
            EnoRequests.request("localSyncGetStock",
              "tc_mfuncno=1100&tc_sfuncno=1&field=" + QuoteField.CODE.numericCode + "|"
                + QuoteField.NAME.numericCode + "|" + QuoteField.EXCHID.numericCode + "|"
                + QuoteField.CLASSID.numericCode + "&code=" + LoginManager.syncingCodes, manager);
          }
          break;
        case 2:
          String strErr = "同步失败：";
          // A null payload shows only the prefix.
          if (msg.obj != null) {
            strErr += msg.obj.toString();
          }
          SafeToast.makeCustomToast(getApplicationContext(), strErr).show();
          break;
        case 3:
          String stErr = "同步失败:";
          // Any payload that is not an ErrorKind also gives the bare prefix.
          if (msg.obj instanceof ErrorKind) {
            stErr += StringUtil2.getErrorMessage((ErrorKind) msg.obj);
          }
          SafeToast.makeCustomToast(getApplicationContext(), stErr).show();
          break;
      }
      // Every code, including unknown ones, is reported as handled.
      return true;
    }
  }

}
