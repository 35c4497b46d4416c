/*
 * Renders one page of the home video carousel from a VideoItem passed as the serializable "data"
 * argument. It shows the cover, the consultant's head image, the formatted publish time, the play
 * count, the consultant's name with title, and the video title. The whole page is clickable: a tap
 * records the entry click and starts the player for the item's vid.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ImageViewExtensionsKt;

/**
 * <p>优顾视频分页显示</p>
 */
@Secured(enabled = false)
public class TalentHomeVideoPageFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Package-private and set only from the arguments in onCreate; it is null when the argument is
     * absent.
     */
    VideoModels.VideoItem video;

    private ContextHolder reporter;


    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Bundle bundle = getArguments();
        video = (VideoModels.VideoItem) bundle.getSerializable("data");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reporter = new ContextHolder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_home_video_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view,saveInstanceState);
        // Without an item the page stays unbound and gets no click listener.
        if(video ==  null){
            return ;
        }
        view.setOnClickListener(this);
        VideoImageView imageView = view.findViewById(R.id.image);
        imageView.setImageUrl(video.coverUrl);
        ImageView imageTv = view.findViewById(R.id.head) ;
        ImageViewExtensionsKt.setImageUrl(imageTv, video.headUrl);
        TextView timeTv = view.findViewById(R.id.time);
        timeTv.setText(StringUtil2.formatTime(video.publishTime,true,true));
        TextView countTv = view.findViewById(R.id.tag);
        // An empty count or the literal text "null" hides the count with INVISIBLE, so its space
        // is kept.
        if( TextUtils.isEmpty(video.viewCount) || video.viewCount.equals("null")){
            countTv.setVisibility(View.INVISIBLE);
        }else{
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(video.viewCount +"次播放");
        }
        TextView nameTv = view.findViewById(R.id.name);
        String name = video.ygName;
        // The title is appended after a space only when present, so name "A" with title "B" shows
        // "A B", and with no title just "A".
        if(video.ygTitle != null){
            name += " " + video.ygTitle;
        }
        nameTv.setText(name);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(video.title);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // The click is guarded too, though the listener is only set when video was non-null.
        if(video != null) {
            VideoTracking.trackEntryClick(video.ygName,
                    video.title,
                    video.uid,
                    video.category,
                    video.publishTime,
                    "优顾视频区域",
                    "优顾首页");
            VideoNavigator.startVideoPlayer(getContext(), video.vid);

        }
    }
}
