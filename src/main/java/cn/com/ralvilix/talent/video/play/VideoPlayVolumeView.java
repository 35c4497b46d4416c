/*
 * A centred overlay that shows the volume as a percentage; setVolume toggles its visibility and
 * sets the text in one call.
 */
package cn.com.ralvilix.talent.video.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;

/**
 * 视频中间的音量滑块
 */
public class VideoPlayVolumeView extends FrameLayout {

    private View view;

    RelativeLayout volumeLayout;

    private TextView volumeText;

    public VideoPlayVolumeView(Context context) {
        this(context, null);
    }

    public VideoPlayVolumeView(Context context, AttributeSet attribute) {
        this(context, attribute, 0);
    }

    public VideoPlayVolumeView(Context context, AttributeSet attribute, int defStyleAttr) {
        super(context, attribute, defStyleAttr);
        // Inflates into this FrameLayout, so the views found below are its children.
        this.view = LayoutInflater.from(context).inflate(R.layout.video_play_media_center_volume, VideoPlayVolumeView.this);
        this.volumeLayout = (RelativeLayout) this.view.findViewById(R.id.rl_center_volume);
        this.volumeText = (TextView) this.view.findViewById(R.id.tv_volume);
    }

    /**
     * 设置音量信息
     */
    public final void setVolume(int volume, boolean isHidden) {
        if (isHidden) {
            this.volumeLayout.setVisibility(View.GONE);
        } else {
            this.volumeLayout.setVisibility(View.VISIBLE);
        }
        // No clamping is done; the number is shown as given, e.g. 45 becomes "45%".
        this.volumeText.setText(volume + "%");
    }

}
