/*
 * Displays one recommended fund's detail for a customer, taking the customer id and fund code from
 * the fragment arguments. onResume sends the detail request with the view model's detailRequest as
 * its receiver, and LiveData observers registered in onCreate fill the views from the result. The
 * order matters: the view model is made in onAttach, observers are registered in onCreate, views
 * are bound in onViewCreated and the request is sent in onResume. Click handlers on the bound
 * views toggle following the manager, open product and consultant pages, page in more comments,
 * add or remove the fund from the watch list and start a purchase.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.net.URLEncoder;
import java.util.List;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.watch.WatchStore;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentIntents;
import cn.com.ralvilix.talent.fund.data.FundDetailData;
import cn.com.ralvilix.talent.fund.data.FundDetailRequest;
import cn.com.ralvilix.talent.widget.FocusButton;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.StarView;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class FundDetailFragment extends BaseFragment {
    /**
     * Argument keys; FundDetailActivity fills both before adding the fragment, and onCreate
     * expects the arguments bundle to be present.
     */
    public final static String PARAM_CUSTID = "param_custid";
    public final static String PARAM_CODE = "param_code";

    String custId;
    String fundCode;
    /**
     * Whether the fund is in the watch list, refreshed from WatchStore by updateWatchButton and
     * used by the watch button to choose between removing and adding.
     */
    boolean inWatchlist;

    /**
     * Latest detail delivered by the view model, null until the first response, which is why most
     * click handlers check it before use.
     */
    FundDetailData.FundDetail detailData;

    private StarView starView;
    private View descClickTitleView;
    private CircleImageView descPhotoView;
    private TextView descTitleView;
    private TextView descNameView;
    private TextView descText;

    private TextView dispClassView;
    private FocusButton attentionButton;

    private TextView reasonTitleView;
    private TextView reasonDataView;
    private TextView reasonContentView;

    private View tipView;
    /**
     * Follow state last reported by loadingFlag, null until the first report; the attention button
     * sends its negation.
     */
    Boolean attentionState;

    private TextView commentTitleView;
    private View addMoreView;
    private RecyclerViewIgnoreSizeHint commentList;
    private CommentAdapter commentAdapter;

    private AutoResizeTextView basicView;
    private AutoResizeTextView basicValueView;
    private AutoResizeTextView basicTitleView;

    private InfoMsgViewStatic reliefView; // 免责
    private View purchaseView;
    private View commentView;
    /**
     * Number of comments currently shown; the comments observer compares each new list against it
     * to tell whether loading more added anything.
     */
    private int commentCount;
    private TextView addWatchText;

    FundDataViewModel viewModel;
    private InteractivePageHost infoMessenger;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new view model and adapter are made on each attach, before onCreate registers its
        // observers on that view model.
        viewModel = new FundDataViewModel();
        this.commentAdapter = new CommentAdapter();

        // Used for the toasts raised by the userInfo and messageState observers.
        infoMessenger = Interactives.forFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        this.custId = arguments.getString(FundDetailFragment.PARAM_CUSTID);
        this.fundCode = arguments.getString(FundDetailFragment.PARAM_CODE);

        viewModel.tradeDetail.observe(this, new Observer<FundDetailData.FundDetail>() {
            @Override
            public void onChanged(FundDetailData.FundDetail fundDetail) {
                if (fundDetail != null) {
                    detailData = fundDetail;
                    // Seeds the count so that a later comments update of the same size is read as
                    // nothing more to load.
                    commentCount = fundDetail.comments.size();

                    // 基本信息
                    String title = fundDetail.basic.name + fundDetail.basic.code;
                    String code = fundDetail.basic.code;
                    if (getActivity() != null && !getActivity().isFinishing() && basicView != null
                            && title != null && code != null) {
                        // The code part is drawn in the smaller secondary size. With name "Alpha"
                        // and code "001234", the title is "Alpha001234", indexOf finds the code at
                        // 5 and the span covers 5 to 11. An empty name puts the code at 0, so no
                        // span is set and the whole title keeps one size.
                        SpannableStringBuilder builder = new SpannableStringBuilder(title);
                        int index = title.indexOf(code);
                        if (index > 0) {
                            float textsize = getResources().getDimensionPixelSize(R.dimen.global_textsize_secondary);
                            builder.setSpan(new AbsoluteSizeSpan((int) textsize), index, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        basicView.setText(builder);
                    }

                    if (fundDetail.basic != null) {
                        // A grade of zero or less hides the rating tip; otherwise the grade sets
                        // the number of stars.
                        if (fundDetail.basic.year3Grade <= 0) {
                            tipView.setVisibility(View.GONE);
                        } else {
                            tipView.setVisibility(View.VISIBLE);
                            starView.setStar(fundDetail.basic.year3Grade);
                        }
                        // A missing or empty title hides the title view instead of showing blank
                        // text.
                        if (fundDetail.basic.value1Title != null && !fundDetail.basic.value1Title.equals("")) {
                            basicTitleView.setText(fundDetail.basic.value1Title);
                        } else {
                            basicTitleView.setVisibility(View.GONE);
                        }
                        TextViewKt.setSpannableText(basicValueView, fundDetail.basic.value);
                    }

                    // desc
                    if (fundDetail.manager != null) {
                        descNameView.setText(fundDetail.manager.name);
                        descTitleView.setText(fundDetail.manager.title);
                        descText.setText(fundDetail.manager.desc);
                        ImageViewExtensionsKt.setImageUrl(descPhotoView, fundDetail.manager.photoUrl, R.drawable.default_head);

                        // Asks whether the customer already follows this manager; the answer
                        // arrives through loadingFlag and sets the attention button.
                        if (fundDetail.manager.uid != null && !TextUtils.isEmpty(fundDetail.manager.uid)) {
                            viewModel.talentCheck.requestCheckFocus(custId, fundDetail.manager.uid);
                        }
                    }

                    // notice
                    if (fundDetail.notice != null) {
                        reasonTitleView.setText(fundDetail.notice.title);
                        reasonDataView.setText(fundDetail.notice.date);
                        reasonContentView.setText(fundDetail.notice.content);
                    }

                    // comments
                    if (fundDetail.comments != null && fundDetail.comments.size() > 0) {
                        commentView.setVisibility(View.VISIBLE);
                        commentTitleView.setText(fundDetail.commentsTitle);
                        commentAdapter.setData(fundDetail.comments);
                        // The more control stays visible only when the first batch says more
                        // exist.
                        if (!fundDetail.hasMore) {
                            addMoreView.setVisibility(View.GONE);
                        }
                    }

                    // The disclaimer key is set again on every detail update.
                    reliefView.setInfoKey("yxhj_fxts");
                }
            }
        });

        viewModel.loadingFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Stores the state for the next toggle and makes the button visible once a state
                // has arrived.
                attentionState = aBoolean;
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setFocused(aBoolean);
            }
        });

        viewModel.userInfo.observe(this, new Observer<NoticeInfo>() {
            @Override
            public void onChanged(NoticeInfo noticeInfo) {
                // Fired both by a fetched notice and by the tip click republishing the cached
                // noticeInfo.
                infoMessenger.showToastWithTitle(null, noticeInfo.content, Toast.LENGTH_SHORT);
            }
        });

        viewModel.comments.observe(this, new Observer<List<FundDetailData.CommentItem>>() {
            @Override
            public void onChanged(List<FundDetailData.CommentItem> comments) {
                // With 10 comments shown, a list of 25 replaces the adapter data and sets the
                // count to 25. A following list still of 25 only hides the more control, and an
                // empty list hides the whole comment section.
                if (comments.size() == commentCount) { // 没有更多的
                    addMoreView.setVisibility(View.GONE);
                } else if ( comments != null && comments.size() > 0) { // 加载更多
                    commentAdapter.setData(comments);
                    commentCount = comments.size();
                } else { // 隐藏评论区
                    commentView.setVisibility(View.GONE);
                }
            }
        });

        // 文字提醒消息
        viewModel.messageState.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Messages that arrive while the activity is gone or finishing are dropped, and so
                // are null messages.
                if (getActivity() == null || getActivity().isFinishing() || message == null) {
                    return;
                }
                infoMessenger.showToastWithTitle(null, message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_fund_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        starView = view.findViewById(R.id.fund_detail_star);
        tipView = view.findViewById(R.id.fund_detail_tip);

        basicView = view.findViewById(R.id.fund_detail_basic);
        basicValueView = view.findViewById(R.id.fund_detail_basic_value1);
        basicTitleView = view.findViewById(R.id.fund_detail_basic_title);
        dispClassView = view.findViewById(R.id.fund_detail_basic_dispclass);

        // desc
        descClickTitleView = view.findViewById(R.id.fund_detail_desc_click_title);
        descTitleView = view.findViewById(R.id.fund_detail_desc_title);
        descNameView = view.findViewById(R.id.fund_detail_desc_name);
        descPhotoView = view.findViewById(R.id.fund_detail_desc_photo);
        descText = (TextView) view.findViewById(R.id.fund_detail_desc);

        attentionButton = view.findViewById(R.id.fund_detail_attention);

        // reason
        reasonTitleView = view.findViewById(R.id.fund_detail_reason_title);
        reasonDataView = view.findViewById(R.id.fund_detail_reason_data);
        reasonContentView = view.findViewById(R.id.fund_detail_reason_content);

        // comment
        commentTitleView = view.findViewById(R.id.fund_detail_commentTitle);
        commentList = view.findViewById(R.id.fund_detail_comments);
        commentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        commentList.setAdapter(commentAdapter);
        commentList.setFocusable(false);

        // relief
        reliefView = view.findViewById(R.id.fund_detail_relief);
        addMoreView = view.findViewById(R.id.fund_detail_addMore);
        addWatchText = view.findViewById(R.id.fund_detail_addZx);
        purchaseView = view.findViewById(R.id.fund_detail_purchase);
        commentView = view.findViewById(R.id.fund_detail_comment);

        attentionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Nothing is sent before the detail has loaded, since the manager uid comes from
                // it.
                if (detailData != null) {
                    // 点击后取反
                    viewModel.personToggle.toggleFocus(custId, detailData.manager.uid, !attentionState);
                }
            }
        });

        dispClassView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (fundCode == null || fundCode.equals("") || detailData == null) {
                    return;
                }

                FragmentActivity activity = getActivity();
                TitleTextLink titleTextLink = new TitleTextLink();
                titleTextLink.type = "G";
                // The URL is first built with the raw name, so a link remains if encoding throws.
                // The try block then rebuilds it with the name URL-encoded as UTF-8, so "A B"
                // becomes "A+B".
                String url = "page:/financial/cpxq?"
                        + "code=" + fundCode + "&"
                        + "name=" + detailData.basic.name + "&"
                        + "dispclass=" + detailData.basic.dispClass;
                try {
                    String nameEncoded = URLEncoder.encode(detailData.basic.name, "UTF-8");
                    url = "page:/financial/cpxq?"
                            + "code=" + fundCode + "&"
                            + "name=" + nameEncoded + "&"
                            + "dispclass=" + detailData.basic.dispClass;
                } catch (Exception e) {
                }

                titleTextLink.link = url;
                InfoViewLauncher.open(activity, titleTextLink);
            }
        });

        tipView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (viewModel != null) {
                    // 已有缓存的说明则直接显示，否则请求
                    if (viewModel.noticeInfo != null) {
                        // Setting userInfo re-runs its observer, which shows the toast, so a
                        // cached notice needs no new query.
                        viewModel.userInfo.setValue(viewModel.noticeInfo);
                        return;
                    }
                    viewModel.infoMsgQuery.queryInfo("yxhj_year3grade_desc");
                }
            }
        });

        descClickTitleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (detailData != null) {
                    TalentIntents.openConsultant(getActivity(), detailData.manager.uid);
                }
            }
        });

        addMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Paging uses the request object's own comment list, which onResume clears; when
                // that list is empty the click does nothing.
                String code = detailData.basic.code;
                String uid = detailData.manager.uid;
                FundDetailRequest request = viewModel.detailRequest;
                if (request.comments != null && !request.comments.isEmpty()) {
                    // When the server reported no more comments, the cached list is handed
                    // straight back to the listener instead of sending a request.
                    if (!request.hasMore) {
                        ((FundDetailRequest.FundDetailListener) request.listener).onCommentsLoaded(request.comments, request.hasMore);
                        return;
                    }
                    // 从最后一条评论处继续加载
                    String postStr = request.comments.get(request.comments.size() - 1).postText;
                    // The key joins the manager uid and fund code; poststr carries the last
                    // comment's postText to continue after it, and count asks for 15 more.
                    String params = "tc_mfuncno=1100&tc_sfuncno=332&key=jjchi_tjrdp_list_" + uid + "_" + code;
                    String pagedParams = params + "&poststr=" + postStr;
                    HqRequestSender.send("talent_fund_detail_comment", pagedParams + "&count=15", request);
                }
            }
        });

        addWatchText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Removing needs a non-empty fund code; adding takes the code, display class and
                // name from the loaded detail, with the display class passed as both the second
                // and third arguments.
                if (inWatchlist) { // 删除自选
                    if (fundCode != null && !fundCode.equals("")&& detailData != null) {
                        FundClickStats.trackSelectFund(fundCode, detailData.basic.name, "删自选");
                        WatchStore.getInstance().remove(fundCode);
                    }
                } else { // 添加自选
                    if (detailData != null) {
                        FundClickStats.trackSelectFund(fundCode, detailData.basic.name, "加自选");
                        WatchStore.getInstance().add(
                                detailData.basic.code,
                                detailData.basic.dispClass,
                                detailData.basic.dispClass,
                                detailData.basic.name);
                    }
                }
                // Re-reads membership from WatchStore so the label follows the store whether or
                // not a branch above ran.
                updateWatchButton();
            }
        });

        purchaseView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Purchase needs both the fund code and the loaded name; the click is tracked
                // before the purchase page opens.
                if (fundCode == null || fundCode.equals("") || detailData == null) {
                    return;
                }

                String channel = "严选好基推荐详情页";
                FundClickStats.trackPurchase(channel, fundCode, detailData.basic.name);
                FundNavigator2.openPurchase(getActivity(), fundCode, detailData.basic.name, "严选好基");
            }
        });

        updateWatchButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page fetches the detail again.
        if (viewModel != null) {
            String code = this.fundCode;
            FundDetailRequest request = viewModel.detailRequest;
            if (code != null && !code.isEmpty()) {
                // 重新加载详情，清空已加载的评论
                request.hasMore = true;
                request.comments.clear();
                // The request object itself is passed to receive the response.
                HqRequestSender.send("talent_fund_detail", "tc_mfuncno=1100&tc_sfuncno=331&key=jjchi_tjxq_" + code,
                        request);
            }
        }
    }

    /**
     * Sets the watch label from WatchStore. With no fund code, inWatchlist keeps its previous
     * value, which starts as false. Called once the views are bound and after each watch click.
     */
    final void updateWatchButton() {
        if (fundCode != null && !fundCode.equals("")) {
            inWatchlist = WatchStore.getInstance().contains(fundCode);
        }

        if (inWatchlist) {
            addWatchText.setText("删除自选");
        } else {
            addWatchText.setText("加自选");
        }
    }
}
