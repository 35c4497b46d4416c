/*
 * Runs a two-party AnyChat video session. onCreate registers this activity for SDK events, enters
 * the room named in the Intent extras and picks a front camera. It then starts a timer that posts
 * message 1 to uiHandler every 100 ms; that handler binds the remote and local video to their
 * surfaces once each camera reports state 2 with a nonzero width. SDK callbacks open the peer's
 * camera and mic, show incoming chat text, and finish the activity with RESULT_OK or
 * RESULT_CANCELED. A background thread fetches a customer-service number and hands it to
 * clientNoHandler for display.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.R;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four SDK event interfaces only take effect after the Set*Event calls in onCreate and
 * onRestart register this instance with the SDK.
 */
public class RalvilixVideoActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AnyChatBaseEvent, AnyChatObjectEvent,
		AnyChatTransDataEvent, AnyChatVideoCallEvent {
	AnyChatCoreSDK anyChatCore = null;
	/**
	 * Read from the "dwTargetUserId" extra. If the extra is absent it defaults to -1, the same id
	 * this class uses for the local user in its SDK calls.
	 */
	int targetUserId;
	private AnyChatConfig config;
	SurfaceView localSurface;
	SurfaceView remoteSurface;
	/**
	 * Each flag latches after its surface is bound, so the timer does the binding only once. SDK
	 * callbacks reset a flag to false after reopening a camera, and the next tick binds that
	 * surface again.
	 */
	boolean localVideoReady = false;
	boolean remoteVideoReady = false;
	boolean layoutReady =false;
	
	private Button endButton;
	Handler uiHandler;																	   
	/**
	 * Stays 0 unless SDK option 83 is 5, in which case it holds the handle returned by
	 * mVideoHelper.bindVideo for the remote surface.
	 */
	int remoteVideoHandle = 0; 
	int spare = 0;
	TextView messageText;
	TextView clientNoText;
	private Timer timer;
	private TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // precedes setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);	// 不显示标题栏
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (anyChatCore == null)
			anyChatCore = AnyChatCoreSDK.getInstance(this);
		anyChatCore.SetBaseEvent(this);
		anyChatCore.SetVideoCallEvent(this);
		anyChatCore.SetObjectEvent(this);

		anyChatCore.SetTransDataEvent(this);

		// The sensor and camera helpers receive this activity as their context before any capture
		// device is selected further down.
		anyChatCore.mSensorHelper.InitSensor(this);
		AnyChatCoreSDK.mCameraHelper.SetContext(this);

		setContentView(R.layout.uex_anychat_video_activity);

		targetUserId=getIntent().getIntExtra("dwTargetUserId",-1);
		// A missing extra gives -1. The outcome of EnterRoom arrives later through
		// OnAnyChatEnterRoomMessage.
		int roomId = getIntent().getIntExtra("roomId",-1);

		anyChatCore.EnterRoom(roomId,"");		
		
		localSurface = (SurfaceView) this.findViewById(R.id.surface_local);

		remoteSurface = (SurfaceView) this.findViewById(R.id.surface_remote);
		messageText = (TextView) this.findViewById(R.id.uex_anychat_tv);
		clientNoText = (TextView) this.findViewById(R.id.uex_tv_clientNo);
		endButton = (Button) this.findViewById(R.id.btn_endsession);
		endButton.setOnClickListener(this);
		remoteSurface.setTag(targetUserId);
		config = AnyChatOptionsLoader.load(this);
		
		if(config.localSurfaceType != 0)
		{
			// 设置Surface需要的缓冲类型
			localSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// 获取是否使用系统的视频采集功能
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			//设置本地点对点的回调
			localSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}

		// When option 83 is 5, the remote surface is bound through the video helper at startup and
		// the timer only re-assigns the user. Otherwise the timer places the remote video with
		// SetVideoPos.
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			remoteVideoHandle = anyChatCore.mVideoHelper.bindVideo(remoteSurface.getHolder());
			anyChatCore.mVideoHelper.SetVideoUser(remoteVideoHandle, targetUserId);
		}
		
		findViewById(R.id.frame_local_area).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(!layoutReady)
				{
					layoutReady = true;
				}
			}
		});
		// With option 95 at 3, camera index 1 is selected when more than one camera exists.
		// Otherwise the enumerated capture devices are searched and the first name containing
		// "Front" is selected. With zero or one device, the SDK's default device stays in use.
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1){
				// 默认打开前置摄像头
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
			}
		}else{	
			String[] strVideoCaptures = anyChatCore.EnumVideoCapture();
			if(strVideoCaptures != null && strVideoCaptures.length > 1){
				// 默认打开前置摄像头
				for(int i=0;i<strVideoCaptures.length;i++){
					String strDevices = strVideoCaptures[i];
					if(strDevices.indexOf("Front")>=0){
						anyChatCore.SelectVideoCapture(strDevices);
						break;
					}
				}
			}
		}
		// The layout is adjusted for landscape or portrait; any other orientation value skips the
		// adjustment.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ||
				getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
			//如果手机横向或纵向切割
			adjustLocalLayoutWidth();
		}
		// A Handler built without an explicit Looper uses the current thread's looper, here the
		// main thread. Timer posts can therefore touch views safely.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 检查对方和本地视频是否就绪，就绪后绑定显示
				case 1: 	
					// The remote surface is bound only when the peer's camera state is 2 and its
					// width is nonzero; otherwise the check repeats on the next tick 100 ms later.
					if(!remoteVideoReady && anyChatCore.GetCameraState(targetUserId)==2 && anyChatCore.GetUserVideoWidth(targetUserId)!=0){
						SurfaceHolder holder = remoteSurface.getHolder();
						// Outside option-83 mode 5, the buffer is fixed to RGB_565 at the stream's
						// pixel size. For example, a 640x480 stream gives a 640x480 buffer that
						// the view scales to fit.
						if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
							holder.setFormat(PixelFormat.RGB_565); 	
							holder.setFixedSize(anyChatCore.GetUserVideoWidth(targetUserId), anyChatCore.GetUserVideoHeight(targetUserId));
						}
						
						Surface surface = holder.getSurface(); 
						// 显示对方视频
						
						if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5)	
						{
							anyChatCore.mVideoHelper.SetVideoUser(remoteVideoHandle, targetUserId);
						}
						else
						{
							anyChatCore.SetVideoPos(targetUserId,surface,0,0,0,0);
						}						
						remoteVideoReady = true;	
					}
					if(!localVideoReady && anyChatCore.GetCameraState(-1)==2 && anyChatCore.GetUserVideoWidth(-1)!=0){	
						SurfaceHolder holder = localSurface.getHolder();
						if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
							holder.setFormat(PixelFormat.RGB_565); 	
							holder.setFixedSize(anyChatCore.GetUserVideoWidth(-1), anyChatCore.GetUserVideoHeight(-1));
						}
						
						Surface surface = holder.getSurface(); 
						// 显示本地视频
						anyChatCore.SetVideoPos(-1, surface, 0, 0, 0, 0);
						localVideoReady = true;
					}
					break;
				// Hides the chat overlay; OnAnyChatTransBuffer posts this message 10 s after the
				// latest chat.
				case 1008:
					messageText.setVisibility(View.INVISIBLE);
					break;
				}
			}
		};
		if (null == timer) {    
			timer = new Timer(); 
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// 需要做的事:发送消息
				uiHandler.sendEmptyMessage(1); 
			}
		};
		// The first tick comes after 1000 ms and then every 100 ms until onDestroy cancels the
		// timer. The task runs on the timer's own thread, so it only posts to uiHandler.
		timer.schedule(timerTask, 1000, 100);
		// 查询客服编号
		UrlFetchTask urlFetchTask = new UrlFetchTask(getIntent().getStringExtra("clientUrl")+"?funcNo=501596"
                        + "&uid2=" + getIntent().getStringExtra("clientName"));
		// Android forbids network access on the main thread, so the fetch runs on its own thread.
		new Thread(urlFetchTask).start();
	}
	
	/* 将本地视频窗口的宽度设为屏幕高度的3/8 */
	private void adjustLocalLayoutWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float newLocalWidth = ((float)dm.heightPixels / 8) * 3;
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame_local_area);
		LinearLayout.LayoutParams localLp = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
		localLp.width = (int)newLocalWidth;
		layout.setLayoutParams(localLp);
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// 进入房间成功后，打开本地视频，使对方能够看见
		if(dwErrorCode==0){
			// Only on error code 0 are the local camera and mic opened. Clearing localVideoReady
			// makes the timer bind the local surface again.
			anyChatCore.UserCameraControl(-1, 1);			
			anyChatCore.UserSpeakControl(-1, 1);
			localVideoReady = false;

		}
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// Closes both directions of audio and video before returning RESULT_CANCELED to the
		// caller.
		anyChatCore.UserCameraControl(-1, 0);
		anyChatCore.UserSpeakControl(-1, 0);
		anyChatCore.UserSpeakControl(targetUserId, 0);
		anyChatCore.UserCameraControl(targetUserId, 0);
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		// 打开对方视频
		anyChatCore.UserCameraControl(targetUserId, 1); 
		anyChatCore.UserSpeakControl(targetUserId, 1);
		remoteVideoReady = false;

	}
	
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// Reacts the same way whether a user entered or left and whichever dwUserId is reported:
		// it always targets targetUserId.
		anyChatCore.UserCameraControl(targetUserId, 1); 
		anyChatCore.UserSpeakControl(targetUserId, 1);
		remoteVideoReady = false;
	}

	@Override
	public void onClick(View view) {
		// The session ends only after the user confirms in the dialog, and it ends with
		// RESULT_CANCELED.
		if(view==endButton){
			new AlertDialog.Builder(this).setTitle("是否结束视频认证?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
					finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int currentOrientation = newConfig.orientation;
		// Recomputes the local width from the new screen height and reapplies the camera display
		// orientation after a rotation.
		adjustLocalLayoutWidth();
		AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
	}
	
	@Override
	protected void onDestroy() {
		anyChatCore.UserCameraControl(-1, 0);
		anyChatCore.UserSpeakControl(-1, 0);
		anyChatCore.UserSpeakControl(targetUserId, 0);
		anyChatCore.UserCameraControl(targetUserId, 0);

		// Cancelling the timer stops further message-1 posts once the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A toast is shown, but the default key handling still runs afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Toast.makeText(getApplicationContext(), "退出?", Toast.LENGTH_LONG).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		if (anyChatCore == null)
			anyChatCore = AnyChatCoreSDK.getInstance(this);
		// Registers this activity as the SDK's event target again and, in option-83 mode 5, binds
		// the remote surface to a newly returned handle.
		anyChatCore.SetBaseEvent(this);
		anyChatCore.SetVideoCallEvent(this);
		anyChatCore.SetObjectEvent(this);
		anyChatCore.SetTransDataEvent(this);
		super.onRestart();
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			remoteVideoHandle = anyChatCore.mVideoHelper.bindVideo(remoteSurface.getHolder());
			anyChatCore.mVideoHelper.SetVideoUser(remoteVideoHandle, targetUserId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Publishes this activity so that VideoCallManager.startVideoActivity launches from it.
		VideoCallManager.activity = this; 

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		// Only event type 4 is handled. dwParam 2 ends with RESULT_OK and dwParam 0 ends with
		// RESULT_CANCELED; other values leave the session running.
		if(dwEventType== 4)
		{
			if(dwParam==2)
			{
				AnyChatToast.show("认证成功", this);
				this.setResult(RESULT_OK);
				finish();
			}else if(dwParam==0)
			{
				AnyChatToast.show("见证失败", this);
				this.setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
	
	@Override
	public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId,
			int dwEventType, int dwParam1, int dwParam2, int dwParam3,
			int dwParam4, String strParam) {
		// Compares against the "userId" extra, which defaults to -1 when absent. This path
		// finishes without setting a result.
		if((dwEventType==4||dwEventType==601)
				&& dwObjectId==this.getIntent().getIntExtra("userId", -1))
		{
			finish();
		}
		
	}
	
	@Override
	public void OnAnyChatSDKFilterData(byte[] bySDKFilterData, int nLen) {

	}

	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] btBuffer, int nLen) {
		if(btBuffer!=null){
			String message;
			JSONObject messageJson;
			try {
				// The bytes are decoded as GBK and parsed as JSON. Any decoding or parsing error
				// is caught and printed, leaving the UI unchanged. Only commandType "messageChat"
				// is acted on.
				message = new String(btBuffer,"GBK");
				messageJson = new JSONObject(message);
			
				String commandType = messageJson.optString("commandType");
				if("messageChat".equals(commandType)){
					String title = messageJson.optString("content");
					messageText.setText(title);
					messageText.setVisibility(View.VISIBLE);
					// Each chat message replaces any pending hide with one 10 s later.
					uiHandler.removeMessages(1008);
					uiHandler.sendEmptyMessageDelayed(1008, 10000);
				}
				
		    } catch (Exception e) {
		        e.printStackTrace();
		    } 
		}

	}

	@Override
	public void OnAnyChatTransBufferEx(int arg0, byte[] arg1, int arg2,
			int arg3, int arg4, int arg5) {
	}

	@Override
	public void OnAnyChatTransFile(int arg0, String arg1, String arg2,
			int arg3, int arg4, int arg5, int arg6) {
	}
	// 请求客服信息并取出客服编号
	final class UrlFetchTask implements Runnable {    

		private String url;    

		public UrlFetchTask(String url){    

			this.url = url;    

		}    

		public void run(){    

			HttpURLConnection conn = null;
			InputStream inputStream = null;
			try {    
				StringBuilder result = new StringBuilder();    
				URL url = new URL(this.url);    
				conn = (HttpURLConnection) url.openConnection();

				if(conn.getResponseCode()==200) {    
					inputStream = conn.getInputStream();    
					BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));    
					String line = null;    
					while(true) {    
						line = in.readLine();    
						if(line == null) {    
							break;    
						}    
						result.append(line+"\n");    
					}    
					// 关闭    
					inputStream.close(); 

					JSONObject clientJson = new JSONObject(result.toString()); 
					JSONArray results = clientJson.getJSONArray("results");
					JSONObject uidJson = results.getJSONObject(0);
					String clientNoStr = uidJson.getString("mobile");
					// obtainMessage targets clientNoHandler's thread, so the TextView is updated
					// off this worker thread.
					clientNoHandler.obtainMessage(0, clientNoStr).sendToTarget();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// finally disconnects on every path, including after an exception.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}            

	}
	// 显示客服编号
	private Handler clientNoHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			clientNoText.setText("客服编号:"+(String) msg.obj);
		}
	};
}
