/*
 * A centred overlay that shows a seek-gesture hint: a direction arrow plus the current time and
 * total duration. setViewMaxValue fills in the total once, and updateProgress then shows or hides
 * the hint, picks the arrow and clamps the current time.
 */
package cn.com.ralvilix.talent.video.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;

/**
 * 视频中间的左右滑动提示
 */
public class VideoPlayProgressView extends FrameLayout {

    private View view;

    RelativeLayout centerLayout;

    private ImageView leftIcon;
    private ImageView rightIcon;

    private TextView currentTimeText;
    private TextView totalTimeText;

    public VideoPlayProgressView(Context context) {
        this(context, null);
    }

    public VideoPlayProgressView(Context context, AttributeSet attribute) {
        this(context, attribute, 0);
    }

    public VideoPlayProgressView(Context context, AttributeSet attribute, int defStyleAttr) {
        super(context, attribute, defStyleAttr);
        // Inflates into this FrameLayout itself, so the lookups below search its own children.
        this.view = LayoutInflater.from(context).inflate(R.layout.video_play_media_center_progress, VideoPlayProgressView.this);
        this.centerLayout = this.view.findViewById(R.id.rl_center_progress);
        this.currentTimeText = this.view.findViewById(R.id.tv_curtime);
        this.totalTimeText = this.view.findViewById(R.id.tv_tottime);
        this.leftIcon = this.view.findViewById(R.id.iv_left);
        this.rightIcon = this.view.findViewById(R.id.iv_right);
    }

    /**
     * 设置最大时长
     */
    public void setViewMaxValue(int duration) {
        // Sets only the total text; updateProgress receives totalTime separately for clamping.
        this.totalTimeText.setText(TimeFormatter.format(duration, true));
    }

    /**
     * 更新进度，传递进度值、总时长、隐藏布局标识、方向
     *
     * @param currentTime      当前进度
     * @param totalTime        总时长
     * @param isHidden         隐藏布局标识
     * @param isFastForwarding 方向
     */
    public final void updateProgress(int currentTime, int totalTime, boolean isHidden, boolean isFastForwarding) {
        // Visibility and arrow are applied before clamping, so they change even when the time is
        // out of range.
        if (isHidden) {
            this.centerLayout.setVisibility(View.GONE);
        } else {
            this.centerLayout.setVisibility(View.VISIBLE);
        }
        // Forward shows only the right arrow; backward shows only the left arrow.
        if (isFastForwarding) {
            this.leftIcon.setVisibility(View.GONE);
            this.rightIcon.setVisibility(View.VISIBLE);
        } else {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setVisibility(View.GONE);
        }
        // Clamps into 0..totalTime, e.g. -300 becomes 0 and 130,000 with a total of 120,000
        // becomes 120,000.
        if (currentTime < 0) {
            currentTime = 0;
        }
        if (currentTime > totalTime) {
            currentTime = totalTime;
        }
        this.currentTimeText.setText(TimeFormatter.format(currentTime, true));
    }

}
