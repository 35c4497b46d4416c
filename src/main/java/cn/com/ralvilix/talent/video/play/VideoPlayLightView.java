/*
 * Inflates a layout holding a box with a text label and shows a percentage in it; setLightPercent
 * toggles the box's visibility and always updates the text.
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

public class VideoPlayLightView extends FrameLayout {
    
    RelativeLayout lightLayout;
    private TextView lightText;
    
    private View view;
    
    public VideoPlayLightView(Context context) {
        this(context, null);
    }
    
    public VideoPlayLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public VideoPlayLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        view = LayoutInflater.from(context).inflate(R.layout.video_play_media_center_light, this);
        
        lightLayout = (RelativeLayout) view.findViewById(R.id.rl_center_light);
        lightText = (TextView) view.findViewById(R.id.tv_light);
    }
    
    //亮度百分比
    public final void setLightPercent(int lightPercent, boolean darkMode) {
        //隐藏提示
        if (darkMode) {
            // In dark mode the box is hidden, but the text below is still updated, so it is
            // current when the box shows again.
            lightLayout.setVisibility(View.GONE);
        } else {
            lightLayout.setVisibility(View.VISIBLE);
        }
        // Writes the value with a percent sign, so 75 becomes "75%"; no clamping is done here.
        lightText.setText(lightPercent + "%");
    }
}
