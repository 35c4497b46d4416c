/*
 * Plays a short beep and/or a vibration as scan feedback, controlled by two shared preferences.
 * The constructor and updatePreferences read the settings and lazily build a single MediaPlayer
 * from the raw beep resource, and playBeepAndVibrate uses that player and the vibrator service.
 * The player is shared state guarded by synchronized methods and released by close; after a
 * playback error other than server death it is released and rebuilt through updatePreferences.
 */
package cn.com.ralvilix.qr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

  private static final String TAG = "a";

  private final Activity activity;
  /**
   * Null while beeping is off, after close, or when creation failed; playBeepAndVibrate checks for
   * null before starting it.
   */
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;

  public BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updatePreferences();
  }

  /**
   * 更新与声音和震动相关的成员变量
   */
  public synchronized void updatePreferences() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    Context activity = this.activity;
    boolean playBeep = prefs.getBoolean("preferences_play_beep", true);
    if (playBeep) {
      AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      // Silent and vibrate ringer modes suppress the beep even when the preference enables it.
      if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
        playBeep = false;
      }
    }
    this.playBeep = playBeep;
    vibrate = prefs.getBoolean("preferences_vibrate", false);
    // Built only once; later calls reuse the existing player.
    if (this.playBeep && mediaPlayer == null) {
      this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);//这里设置多媒体播放音量控制
      mediaPlayer = createMediaPlayer(this.activity);//创建多媒体播放器并返回
    }
  }

  /**
   * 播放声音和震动。
   */
  public synchronized void playBeepAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();//这里使用多媒体播放器播放声音。
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(200L);//这里使用震动播放
    }
  }

  private MediaPlayer createMediaPlayer(Context activity) {
    MediaPlayer mediaPlayer = new MediaPlayer();//创建多媒体播放器
    try {
      AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);//这里读取raw资源中的声音文件beep。
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(),
                file.getStartOffset(),
                file.getLength());
      } finally {
        // Closed in finally so the descriptor does not leak when setDataSource throws.
        file.close();
      }
      mediaPlayer.setOnErrorListener(this);//这里设置错误监听
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//这里设置多媒体播放到音频 音量
      mediaPlayer.setLooping(false);//不循环播放
      mediaPlayer.setVolume(0.10f, 0.10f);//设置左右声道的音量（float型）。
      mediaPlayer.prepare();//同步准备播放
      return mediaPlayer;//返回多媒体播放器。
    } catch (IOException ioe) {
      Log.w(TAG, ioe);
      mediaPlayer.release();
      return null;
    }
  }

  @Override
  public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
    // A dead media server finishes the activity; any other error releases the broken player, and
    // updatePreferences rebuilds it if beeping is still enabled. Returning true marks the error as
    // handled.
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      //媒体服务已终止
      activity.finish();
    } else {
      //其他情况
      close();
      updatePreferences();
    }
    return true;
  }

  @Override
  public synchronized void close() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
}
