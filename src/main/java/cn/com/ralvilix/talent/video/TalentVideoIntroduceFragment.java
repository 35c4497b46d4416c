/*
 * Shows one video's details above a list of more videos, and lets the user share the video, open
 * the full video list, or subscribe to and unsubscribe from the video's consultant. A video
 * becomes current in three ways: the first item of introduceViewModel's videoList, a tap in the
 * related list, or onVideoUpdated from another VideoStateNotifier listener. Each way sets
 * currentVideo and consultantUid and then calls refreshVideoViews. Subscription calls go through
 * subscribeViewModel.followApi, and the followed and subtitle observers update the button
 * afterwards. talentId holds the signed account, set by onLoaded or by the sign-in callback, and
 * detail lookups are skipped until it is known.
 */
package cn.com.ralvilix.talent.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentIntents;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.EnoRequestHelper;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.talent.widget.SubscribeButton;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.share.ShareHelper;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalentVideoIntroduceFragment extends BaseGetSignedAccFragment
        implements VideoProductAdapter.OnProductClickListener, VideoFocusListener {

    private TextView talentNameView;
    private TextView talentContactView;
    private TextView videoContextView;
    private TextView videoTitleView;
    private TextView publishDateView;
    private TextView playTimesView;
    private TextView signedNumView;

    private CircleImageView talentHeadView;

    private RecyclerViewIgnoreSizeHint videoListView;
    private VideoProductAdapter relatedAdapter;

    private IntroduceViewModel introduceViewModel;
    /**
     * Video id from the "introduceVid" argument; a load is started in onViewCreated only when it
     * is non-empty.
     */
    private String introduceVid;

    private SubscribeButton subscribeButton;
    private View shareView;

    /**
     * Signed account id passed first to loadDetail and unfocusUser; while it is empty,
     * refreshVideoViews skips loadDetail.
     */
    private String talentId;
    private String consultantUid;
    /**
     * True only between a subscribe started by the sign-in callback and the next followed=true or
     * subtitle emission, so the success message is shown once for that subscribe and not for later
     * loadDetail refreshes.
     */
    private boolean subscribePending;
    private VideoDetailViewModel subscribeViewModel;
    private VideoItem currentVideo;
    /**
     * Created in onViewCreated; both the subscribe click and onActivityResult call it, so neither
     * may run before the view exists.
     */
    private BaseVideoFocusFragment signInHelper;
    private InteractivePageHost messageHelper = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_video_introduce_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // checkLogin ends in playVideo with the signed account. Here that callback
        // subscribes instead of playing. It keeps the account in talentId so later unsubscribe and
        // loadDetail calls use it.
        signInHelper = new BaseVideoFocusFragment(getActivity()) {
            @Override
            public final void playVideo(final String signedAccount, final String uid) {
                talentId = signedAccount;
                // Set before focusUser so that the followed observer treats the next true value as
                // the result of this subscribe.
                subscribePending = true;
                subscribeViewModel.followApi.focusUser(signedAccount, uid);
            }
        };

        videoListView = view.findViewById(R.id.rclView);
        relatedAdapter = new VideoProductAdapter(this);
        final LinearLayoutManager lineLayoutManager = new LinearLayoutManager(getContext());
        lineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoListView.setLayoutManager(lineLayoutManager);

        videoListView.setAdapter(relatedAdapter);
        talentNameView = view.findViewById(R.id.talentNameTv);
        talentContactView = view.findViewById(R.id.talentContactTv);
        videoContextView = view.findViewById(R.id.videoContextTv);
        videoTitleView = view.findViewById(R.id.videoTitleTv);
        publishDateView = view.findViewById(R.id.publishDateTv);
        playTimesView = view.findViewById(R.id.playTimesTv);
        subscribeButton = view.findViewById(R.id.focus);
        signedNumView = view.findViewById(R.id.signedNumTv);
        talentHeadView = view.findViewById(R.id.talentHeadIv);
        shareView = view.findViewById(R.id.share);
        shareView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                if (currentVideo != null) {
                    // The share link is a fixed web page address with the current vid appended as
                    // a query parameter.
                    String url = "http://my.polyv.net/front/video/view?vid=" + currentVideo.vid;
                    String title = currentVideo.title;
                    String content = currentVideo.context;
                    String imgUrl = currentVideo.thumbnailUrl;
                    final ShareHelper shareHelper = ShareHelper2.newShareDialog(getContext());
                    if (null != url && !url.isEmpty()) {
                        Bundle params = new Bundle();
                        final String shareTitle
                                = title == null ? shareHelper.appName() : title;
                        params.putString("TITLE", shareTitle);
                        params.putString("CONTENT", content);
                        params.putString("VIDEO_URL", url);
                        params.putInt("IMAGE_RESOURCE", 0);
                        params.putString("IMAGE_URL", imgUrl);

                        shareHelper.dispatch(params);
                    }
                    // The share event is reported after the dialog code, whether or not the dialog
                    // was dispatched.
                    final HashMap videoMap = new HashMap<>();
                    videoMap.put("consultantName", currentVideo.ygName);
                    videoMap.put("videoTitle", currentVideo.title);
                    videoMap.put("consultantID", currentVideo.uid);
                    videoMap.put("programName", currentVideo.category);
                    videoMap.put("pageName", "投顾视频详情页");
                    UacReportKt.reportEvent("video_Share_Click", videoMap);
                }
            }
        });
        final InfoMsgViewStatic tipView = view.findViewById(R.id.tip);
        tipView.setInfoKey("yg_video_tips");
        view.findViewById(R.id.moreVideoTv)
                .setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        super.dispatchClick(v);
                        VideoTracking.trackElementClick("投顾视频详情-本期简介", "更多精彩", null);

                        VideoNavigator.openVideoList(getContext());
                    }
                });
        subscribeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                // The button's state is set by the followed observer and by onLoaded, so it
                // mirrors the last known subscription.
                if (subscribeButton.getSubscribed()) {
                    // Unsubscribing uses the stored talentId; the outcome comes back through the
                    // followed and subtitle observers.
                    subscribeViewModel.followApi.unfocusUser(talentId, consultantUid);
                } else {
                    // Subscribing needs a signed account first; the helper calls back with it
                    signInHelper.currentVid = consultantUid;
                    signInHelper.checkLogin();
                }
                // The label reports the state at click time: "+订阅" when the user was not yet
                // subscribed, "已订阅" when they were.
                VideoTracking.trackSubscribeClick(currentVideo.ygName, currentVideo.title, currentVideo.uid, currentVideo.category, !subscribeButton.getSubscribed() ? "+订阅" : "已订阅", "投顾视频详情-本期简介");
            }
        });
        view.findViewById(R.id.talentInfoLl)
                .setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(final View v) {
                        super.dispatchClick(v);
                        // The consultant page opens only for isTop videos, the same test that
                        // shows the subscribe button.
                        if (currentVideo != null && currentVideo.isTop()) {
                            TalentIntents.openConsultant(getActivity(), currentVideo.uid);
                        }
                    }
                });

        // onCreate runs before onViewCreated, so the view model already exists here; with no
        // introduceVid argument, nothing is loaded.
        if (introduceViewModel != null && !TextUtils.isEmpty(introduceVid)) {
            introduceViewModel.loadByVid(introduceVid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy; while registered, this fragment receives
        // onVideoUpdated calls sent by other fragments.
        VideoStateNotifier.getInstance().addListener(this);

        if (getArguments() != null) {
            introduceVid = getArguments().getString("introduceVid");
        }
        // These view models are created anew on each onCreate, and their LiveData is observed with
        // this fragment as lifecycle owner.
        introduceViewModel = new IntroduceViewModel();
        messageHelper = Interactives.forFragment(this);
        subscribeViewModel = new VideoDetailViewModel();

        introduceViewModel.videoList.observe(this, new Observer<VideoListData>() {
            @Override
            public void onChanged(VideoListData data) {
                // Reset first so that null or empty data leaves no current video, and the
                // notification below then passes null.
                currentVideo = null;
                if (data != null && data.videos != null && data.videos.size() > 0) {
                    // The first video is the current one, the rest are listed below it
                    currentVideo = data.videos.get(0);
                    consultantUid = currentVideo.uid;
                    refreshVideoViews();
                    // A copy is made so that dropping the first item leaves data.videos intact;
                    // for example, videos [A, B, C] make A current and give the adapter [B, C].
                    List<VideoItem> products = new ArrayList<>();
                    products.addAll(data.videos);
                    products.remove(0);
                    relatedAdapter.products = products;
                    relatedAdapter.notifyDataSetChanged();
                }
                // Sent on every emission with refresh false, even when currentVideo is null; the
                // review fragment ignores null, and this fragment's own onFocusChanged is empty.
                VideoStateNotifier.getInstance().notifyFocusChanged(currentVideo, false);
            }
        });
        introduceViewModel.message.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {

            }
        });
        introduceViewModel.toast.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {

            }
        });
        subscribeViewModel.title.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!TextUtils.isEmpty(value)) {
                    // The value is shown as a count with the "人" suffix, for example "120" becomes
                    // "120人"; empty values keep the previous text.
                    signedNumView.setText(String.format("%s人", value));
                }
            }
        });
        subscribeViewModel.followed.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscribed) {
                if (subscribed != null) {
                    // A true value from a loadDetail refresh only updates the button; the message
                    // needs a pending subscribe.
                    if (subscribed && subscribePending) {
                        String content = "您已成功订阅" + currentVideo.ygName +
                                "的视频节目，系统会为您推送最新视频内容";
                        messageHelper.showError(content);
                        subscribePending = false;
                    }
                    // Every non-null value is applied to the button, whatever triggered it.
                    subscribeButton.setSubscribed(subscribed);
                }

            }
        });
        subscribeViewModel.toast.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {

            }
        });
        subscribeViewModel.subtitle.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String content) {
                // Any subtitle emission shows its text, clears the pending flag so a later true is
                // not announced, and reloads the detail so the button and count are read again.
                messageHelper.showError(content);
                subscribePending = false;
                subscribeViewModel.loadDetail(talentId, consultantUid);
            }
        });
    }

    /**
     * Forwarded so the sign-in flow started by checkLogin can complete.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        signInHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLoaded(final SignedInfo signedInfo) {
        // With an account, only talentId is stored and no detail is loaded here; without one, the
        // button shows unsubscribed and talentId keeps its previous value.
        if (null != signedInfo && !TextUtils.isEmpty(signedInfo.custId)) {
            talentId = signedInfo.custId;
        } else {
            // subscribeButton stays null until onViewCreated has run.
            if (subscribeButton != null) {
                subscribeButton.setSubscribed(false);
            }
        }
    }

    private void refreshVideoViews() {
        // Both requests need the consultant uid; loadDetail also needs a signed account, so a
        // signed-out user gets the subscriber count but no subscription state.
        if (currentVideo != null && !TextUtils.isEmpty(consultantUid)) {
            if (!TextUtils.isEmpty(talentId)) {
                subscribeViewModel.loadDetail(talentId, consultantUid);
            }
            // The consultant uid is appended to a fixed parameter string, and the reply is handed
            // to followApi.
            EnoRequestHelper.sendRequest("talent_video_focus_count",
                    "tc_mfuncno=1800&tc_sfuncno=29&uid=".concat(String.valueOf(consultantUid)),
                    subscribeViewModel.followApi);
        }
        if (currentVideo != null) {
            // Shows the consultant's title and name separated by one space.
            talentNameView.setText(String.format("%s %s", currentVideo.ygTitle, currentVideo.ygName));
            talentContactView.setText(currentVideo.ygUrl);
            videoContextView.setText(currentVideo.context);
            // The description line is hidden when the text is empty, so no blank gap is left.
            videoContextView.setVisibility(TextUtils.isEmpty(currentVideo.context) ? View.GONE : View.VISIBLE);
            videoTitleView.setText(currentVideo.title);
            ImageViewExtensionsKt.setImageUrl(talentHeadView, currentVideo.headUrl, R.drawable.default_head);
            publishDateView.setText(String.format("更新：%s", StringUtil2.formatTime(currentVideo.publishTime, true, true)));
            playTimesView.setText(currentVideo.viewCount);
            // The subscribe button and the subscriber count appear only for isTop videos; other
            // videos hide both.
            if (currentVideo.isTop()) {
                subscribeButton.setVisibility(View.VISIBLE);
                signedNumView.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.setVisibility(View.GONE);
                signedNumView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onProductClick(VideoItem video) {
        if (video != null) {
            currentVideo = video;
            // Sent with refresh true so that the other listeners, such as the review list, follow
            // the tapped video.
            VideoStateNotifier.getInstance().notifyFocusChanged(video, true);
            consultantUid = video.uid;
            refreshVideoViews();
            VideoTracking.trackEntryClick(video.ygName, video.title, video.uid, video.category, video.publishTime, "本期简介推荐视频列表", "投顾视频详情页");
        }
    }

    @Override
    public final void onVideoUpdated(VideoItem video) {
        if (video != null) {
            currentVideo = video;
            consultantUid = video.uid;
            refreshVideoViews();
        }
    }

    @Override
    public void onDestroy() {
        VideoStateNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onFocusChanged(VideoItem video, boolean refresh) {
    }
}
