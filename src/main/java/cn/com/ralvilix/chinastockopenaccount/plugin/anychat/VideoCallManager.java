/*
 * Keeps process-wide static state for video calls: the activity that launches the video screen,
 * the SDK handle, and an optional MediaPlayer. getInstance creates the single instance lazily, and
 * its constructor fetches the SDK using activity, so activity must already be set.
 * requestVideoCall sends VideoCallControl type 2 to a user. startVideoActivity starts
 * RalvilixVideoActivity with the extras that activity reads.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * Static holder shared across the process. activity is set by RalvilixVideoActivity.onResume.
 */
public final class VideoCallManager {
	
	MediaPlayer mediaPlayer;
	static VideoCallManager instance;
	public static Activity activity;
	public static boolean videoReady = false;
	public static AnyChatCoreSDK anyChatSdk;
	public static VideoCallManager getInstance() {
		if (instance == null) {
			instance = new VideoCallManager();
		}
		return instance;
	}
	private VideoCallManager() {
		// Within this class anyChatSdk is assigned only here, so requestVideoCall depends on
		// getInstance having run first.
		anyChatSdk = AnyChatCoreSDK.getInstance(activity);

	}
	public static void requestVideoCall(int userid, String comment) {
		anyChatSdk.VideoCallControl(2, userid, 0, 0, 0, comment);
	}
	
	public  static void startVideoActivity(int dwTargetUserId,int roomId,String clientName,String clientUrl) {
		Intent intent = new Intent();
		intent.putExtra("dwTargetUserId", dwTargetUserId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("clientName",clientName);
        intent.putExtra("clientUrl",clientUrl);
        intent.setClass(activity, RalvilixVideoActivity.class);
        // The result is delivered to onActivityResult of whichever activity is currently stored in
        // activity.
        activity.startActivityForResult(intent, 1);
	}
	public void releaseMediaPlayer() {
		if (mediaPlayer == null) {
			return;
		}
		// pause and stop can throw in some player states. finally still releases the player and
		// nulls it, so a repeated call returns early.
		try {
			mediaPlayer.pause();
			mediaPlayer.stop();
		} catch (Exception e) {
			Log.i("media-stop", "er");
		} finally {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
