/*
 * A detail screen for one article, identified by the uid and gid arguments. When the sign argument
 * is set, it can first show a panel asking the customer to sign. Once the signed-account lookup
 * reaches onLoaded, refreshFocusView binds the follow button and asks TalentDetailRequest for the
 * detail. onDetail then fills the views and may embed a video child fragment. PovActionManager
 * records reads and likes and returns the counts through onReadCount and onPraiseCount. The share
 * button requests a URL through TalentUrlRequest, and onUrl opens the share dialog once that URL
 * arrives.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.db.MsgDBOpenHelper;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.consult.ConsultType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentFragmentCallback;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.PovActionManager;
import cn.com.ralvilix.talent.consult.PovPraiseDbAction;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.TalentDetailRequest;
import cn.com.ralvilix.talent.consult.TalentUrlRequest;
import cn.com.ralvilix.talent.video.TalentViewDetailVideoFragment;
import cn.com.ralvilix.talent.widget.ConsultViewFocusView;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.TagView;

import com.talvirex.net.ErrorKind;

public class TalentViewDetailFragment extends BaseGetSignedAccFragment implements
        View.OnClickListener,
        PovActionManager.PovListener,
         TalentUrlRequest.UrlCallback,
        TalentDetailRequest.DetailCallback
         {

    private InteractivePageHost interactiveHelper = null;
    /**
     * Gates how often onError10 and the ErrorKind onNetError show their error UI.
     */
    private ThrottleGate stateHelper = new ThrottleGate();
    private TalentUrlRequest sharePresenter;
    private PovActionManager praisePresenter;
    private TalentDetailRequest readPresenter;
    private OnNameClickListener consultViewClickListener;
    private OnTagClickListener consultPersonClickListener;
    private TalentFragmentCallback checkSignListener;
    private NestedCallbackF clickFocusListener;
    private View shareButton;
    private ImageView headImage;
    private View headBack;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView watchView;
    private TextView contactView;
    private TextView praiseView;
    private TextView orgView;
    private TagView tagView;
    private ConsultViewFocusView focusView;
    /**
     * Null until onDetail runs. The click handlers and count callbacks check it before use.
     */
    public ArticleData detail;
    private String uid;
    private String gid;
    /* 启动该页面是否需要获取签约账户 */
    private boolean needSign;

    private View detailBack;
    private View signBack;
    private View confirmSign;
    private SignedInfo focusInfo;


    /**
     * Public so the host can apply a new text-size setting. It does nothing before the view
     * exists. The size is a dimension in pixels for the current level, so it is applied with
     * COMPLEX_UNIT_PX rather than sp.
     */
    public final void updateTextSize() {
        if (contentView != null) {
            float size = TextSizeHelper.getDimensionForLevel(getContext(), TextSizeHelper.getTextSize());
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments Bundle must be set, because reading it here would fail on a null bundle.
        uid = getArguments().getString("uid");
        gid = getArguments().getString("gid");
        needSign = getArguments().getBoolean("sign");

        interactiveHelper = Interactives.forFragment(this);
        // Likes and read recording are turned off when no gid is given. Each use of
        // praisePresenter checks it for null.
        if (gid != null)
            praisePresenter = new PovActionManager(getContext(), this, gid);
        sharePresenter = new TalentUrlRequest(this);
        readPresenter = new TalentDetailRequest(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement all four callback interfaces. Each failed cast is
        // rethrown with a message that names the missing one.
        try {
            checkSignListener = (TalentFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CheckSignListener");
        }

        try {
            clickFocusListener = (NestedCallbackF) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement mClickFocusListener");
        }

        try {
            consultViewClickListener = (OnNameClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConsultViewClickListener");
        }

        try {
            consultPersonClickListener = (OnTagClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConsultPersonClickListener");
        }
    }

    @Override
    public final void onLoaded(SignedInfo signedInfo) {
        // The signed-account result is stored first, so the later click handlers can read its
        // customer id. With an id, the fragment loads at once. Without an id and with needSign
        // set, it shows the sign panel and loads nothing. Without an id and with needSign unset,
        // it still loads, using an empty customer id.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        focusInfo = signedInfo;
        if (signedInfo != null && signedInfo.custId.length() > 0) {
            if (needSign) {
                interactiveHelper.hideNoData();
                signBack.setVisibility(View.GONE);
            }
            refreshFocusView();
        } else if (needSign) {
            signBack.setVisibility(View.VISIBLE);
            detailBack.setVisibility(View.GONE);
        } else
            refreshFocusView();
    }

    /**
     * Shared by onLoaded and the retry in onNetError. The no-data text stays up until onDetail
     * makes the detail panel visible.
     */
    private void refreshFocusView() {
        focusView.bindConsultant(uid, focusInfo != null ? focusInfo.custId : "");
        readPresenter.loadDetail(gid);
        interactiveHelper.showNoDataText((ViewGroup) getView(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_view_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailBack = view.findViewById(R.id.detailBack);
        shareButton = view.findViewById(R.id.share);
        headImage = view.findViewById(R.id.head);
        headBack = view.findViewById(R.id.headBack);
        headBack.setOnClickListener(this);
        nameView = view.findViewById(R.id.name);
        timeView = view.findViewById(R.id.time);
        contentView = view.findViewById(R.id.content);
        watchView = view.findViewById(R.id.watch);
        contactView = view.findViewById(R.id.contact);
        praiseView = view.findViewById(R.id.praise);
        orgView = view.findViewById(R.id.org);
        tagView = view.findViewById(R.id.tag);
        tagView.setDrawableStyle(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_link), getContext().getResources().getDrawable(R.drawable.tag_back_blue_padding));
        shareButton.setOnClickListener(this);
        praiseView.setOnClickListener(this);

        focusView = view.findViewById(R.id.foucsView);
        focusView.setFocusViewClickListener(clickFocusListener);
        focusView.setOnClickListener(this);
        // The detail and sign panels start hidden. onLoaded and onDetail decide which one
        // becomes visible.
        detailBack.setVisibility(View.GONE);

        signBack = view.findViewById(R.id.signBack);
        signBack.setVisibility(View.GONE);

        confirmSign = view.findViewById(R.id.confirmSign);
        confirmSign.setOnClickListener(this);

        // Runs after praiseView is bound, because onPraiseDone ignores results while praiseView
        // is still null.
        if (praisePresenter != null) {
            // The key from computeExpireCutoff goes to a database action that PovPraiseDbAction
            // runs on the message database.
            String recordKey = praisePresenter.computeExpireCutoff();
            MsgDBOpenHelper.Companion.open(praisePresenter.getContext(), new PovPraiseDbAction(praisePresenter, recordKey));
        }
    }

    /**
     * Returns the article time for the expiry checks in fetchIfExpired, or null before the detail
     * has loaded.
     */
    private String getTime() {
        return detail != null ? detail.time : null;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(shareButton)) {
            if (detail != null) {
                // Without a signed customer, custid is sent empty. The OS version is added
                // directly after "Android", with no separator.
                String custId = focusInfo != null ? focusInfo.custId : null;
                String params = "tc_mfuncno=1100&tc_sfuncno=223&qrytype=2&symbol=" + detail.gid
                        + "&custid=" + (custId != null ? custId : "")
                        + "&os=Android" + PhoneInfo.osVersion
                        + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                        + "&phone_num=" + PhoneHolder.getPhoneNum();
                // sharePresenter receives the reply through onUrl, onError10 or onNetError, and
                // each of those dismisses the dialog started by showToastCode.
                HqRequestSender.send(sharePresenter.filter.withSequence("share_talent"), params, sharePresenter);
                interactiveHelper.showToastCode(null, Toast.LENGTH_SHORT);
            }
        }else if (v.equals(praiseView)) {
            //点赞
            if (praisePresenter != null) {
                String custId = focusInfo != null ? focusInfo.custId : "";
                // The like goes through fetchIfExpired with the article time. Its result comes
                // back through onPraiseDone and onPraiseCount.
                praisePresenter.fetchIfExpired(praisePresenter.getContext(), ConsultType.CONSULT_VIEWPRAISE, custId, getTime());
            }
        } else if (v.equals(focusView)) {
            if (detail != null)
                consultViewClickListener.onNameClick(detail.uid);
        } else if (v.equals(headBack)) {
            if (detail != null)
                consultPersonClickListener.onTagClick(detail.uid);
        } else if (v.equals(confirmSign)) {
            // 签约
            checkSignListener.onSetupDone();
        }
    }

    @Override
    public final void onUrl(String url) {
        // The share dialog is skipped when the activity is going away.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        interactiveHelper.dismissDialogs();
        if (detail != null) {
            String content = detail.content;
            // Long text is cut for the share preview. For example, 60 characters become the first
            // 52 plus "..." for 55 in all. Text of exactly 53 characters is kept whole.
            if (content.length() > 53)
                content = content.substring(0, 52) + "...";
            ShareHelper2.showMessage(getContext(), detail.name + "发布的观点", content, url);
        }
    }

    @Override
    public final void onError10(String info) {
        interactiveHelper.dismissDialogs();
        // The error is shown only when stateHelper.tryAcquire() grants it.
        if (stateHelper.tryAcquire())
            interactiveHelper.showError(info);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHelper.dismissDialogs();
        if (stateHelper.tryAcquire())
            interactiveHelper.showNetError(errorKind);
    }

    @Override
    public final void onReadCount(String reqId, String count) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // A count is applied only when its request id matches the gid of the article on screen, so
        // replies for another article are ignored.
        if (detail != null && detail.gid.equals(reqId)) {
            detail.viewCount = count;
            watchView.setText("浏览 " + CountFormatter.format(count));
        }
    }

    @Override
    public final void onPraiseCount(String reqId, String count) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (detail != null && detail.gid.equals(reqId)) {
            detail.likeCount = count;
            // A count that arrives here follows a like, so the icon switches to the liked drawable
            // along with the new number.
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agree_icon, 0, 0, 0);
            praiseView.setText(" 赞 " + CountFormatter.format(count));
        }
    }

    @Override
    public final void onPraiseDone(boolean isPraised) {
        // Praise state can come from the database lookup started in onViewCreated. Results that
        // arrive before praiseView is bound are dropped.
        if (praiseView == null)
            return;
        if (isPraised)
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agree_icon, 0, 0, 0);
        else
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.agree_icon_sec, 0, 0, 0);
    }

    @Override
    public final void onError(String msg) {
        interactiveHelper.hideRetry();
        interactiveHelper.showToastWithTitle(null, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onNetError() {
        interactiveHelper.hideRetry();
        // The retry reruns refreshFocusView, which binds the follow view again and repeats the
        // detail request.
        interactiveHelper.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFocusView();
            }
        });
    }

    @Override
    public void onDetail(ArticleData detail) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        interactiveHelper.hideRetry();
        this.detail = detail;

        // Each detail load also records a read through fetchIfExpired, and the new view count
        // comes back through onReadCount.
        if (praisePresenter != null) {
            String custId = focusInfo != null ? focusInfo.custId : "";
            praisePresenter.fetchIfExpired(praisePresenter.getContext(), ConsultType.CONSULT_VIEWREAD, custId, getTime());
        }

        if (this.detail != null && getActivity() != null && !getActivity().isFinishing()) {
            ImageViewExtensionsKt.setImageUrl(headImage, this.detail.headUrl, R.drawable.default_head);
            nameView.setText(this.detail.name);
            timeView.setText(StringUtil2.formatTime(this.detail.time, true, true));
            contentView.setText(this.detail.content);
            watchView.setText("浏览 " + CountFormatter.format(this.detail.viewCount));
            praiseView.setText(" 赞 " + CountFormatter.format(this.detail.likeCount));
            contactView.setText(this.detail.contactInfo);
            orgView.setText(this.detail.orgName);

            if (this.detail.tag != null && !this.detail.tag.isEmpty()) {
                // Tags are separated by '|', so "a|b" gives two tags. The pipe is escaped because
                // split takes a regex. When the split gives no tags, the tag view keeps its
                // current visibility.
                String[] tags = this.detail.tag.split("\\|");
                if (tags.length > 0) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setTags(tags);
                }
            } else
                tagView.setVisibility(View.GONE);

            // The saved text-size level is applied again after the content text is set.
            updateTextSize();
        }

        detailBack.setVisibility(View.VISIBLE);

        // 若为视频观点
        if (detail.contentType != null && (detail.contentType.equals("2") || detail.contentType.equals("3"))){
            // The container lookup keeps a repeated onDetail from adding a second video fragment.
            // commitAllowingStateLoss lets the add go through even after the state has been saved.
            if (getChildFragmentManager().findFragmentById(R.id.videoContainer) == null) {
                Fragment videoFragment = new TalentViewDetailVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                videoFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().add(R.id.videoContainer, videoFragment).commitAllowingStateLoss();
            }
        }
    }
}
