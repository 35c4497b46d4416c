/*
 * Shows the detail page of one product and lets the user start signing it or cancel an existing
 * signing. onAttach requires the host to implement FortuneStarDetailListener, and onCreate reads
 * the product code and name from the arguments. Each onResume calls loadData, which asks
 * StarViewModel for the detail. The view model's LiveData observers then show messages, errors and
 * retry views, or fill four "floor" containers with child fragments whose order depends on the
 * sign state. Dialog results come back through onConfirm and onOkClicked, keyed by integer tags,
 * and the nested listeners serve the actions of a bottom sheet dialog.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.FortuneStarDetail;
import cn.com.ralvilix.fortune.fortunestar.data.ProtocolQuery;
import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FortuneStarDetailFragment extends GlobalBaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener {

    /**
     * Set in onAttach. A host that does not implement the interface fails there with a
     * ClassCastException, so later calls reach a real host.
     */
    private FortuneStarDetailListener listener;
    /**
     * Package-private so that AgreementAddressClickListener can read it. It stays null without
     * arguments, and then the cancel and agreement requests leave out the prdcode parameter.
     */
    String prdCode;
    private String prdName;
    /**
     * The last non-null detail delivered by starLive. The sign button and onConfirm read it, and
     * it stays null until the first load succeeds.
     */
    private FortuneStarDetail detailData;

    private Button signButton;
    private ViewGroup rootView;

    private LinearLayout dataLayout;

    StarViewModel viewModel;
    /**
     * Created at field initialisation, so it already exists when onAttach runs. The nested
     * listeners use it through their fragment reference.
     */
    InteractivePageHost interactiveHelper = Interactives.forFragment(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FortuneStarDetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FortuneStarDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Constructed directly with new, so a recreated fragment starts with an empty view model
        // and reloads in onResume.
        viewModel = new StarViewModel();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // prdName is only used for the host title before any detail arrives; after that,
            // updateSignState receives the name from the server data.
            prdCode = bundle.getString("prdcode");
            prdName = bundle.getString("prdname");
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fortunestar_detail_fragment,
                container, false);

        rootView = view.findViewById(R.id.rootView);
        dataLayout = view.findViewById(R.id.dataLL);

        signButton = view.findViewById(R.id.signBtn);
        // Signing needs at least one fund id from the detail. With a non-empty list, the whole
        // flow goes to the host; otherwise the server's signErrorMsg is shown with tag 0, which
        // onOkClicked ignores.
        signButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(detailData.fundIds != null && detailData.fundIds.size() > 0) {
                    listener.onSignRequested(detailData.productCode, detailData.productName, detailData.serviceDesc, detailData.fundIds);
                } else {
                    interactiveHelper.showToastWithTitle(null, detailData.signErrorMsg, 0);
                }
            }
        });

        ((InfoMsgViewStatic) view.findViewById(R.id.tips)).setInfoKey("cfx_fxts_tips");

        // Reports an unsigned state early so the host can set its title; the starLive observer
        // replaces it with the real state.
        if(listener != null) {
            listener.updateSignState(false, this.prdName);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // firstInfoLive and secondInfoLive are handled the same way: a non-null notice becomes a
        // titled message with tag 0, so acknowledging it triggers nothing.
        LiveData<NoticeInfo> liveData = viewModel.firstInfoLive;
        liveData.observe(this, new Observer<NoticeInfo>() {
            @Override
            public void onChanged(NoticeInfo noticeInfo) {
                if(noticeInfo != null) {
                    interactiveHelper.showToastWithTitle(noticeInfo.title, noticeInfo.content, 0);
                }
            }
        });

        liveData = viewModel.secondInfoLive;
        liveData.observe(this, new Observer<NoticeInfo>() {
            @Override
            public void onChanged(NoticeInfo noticeInfo) {
                if(noticeInfo != null) {
                    interactiveHelper.showToastWithTitle(noticeInfo.title, noticeInfo.content, 0);
                }
            }
        });

        LiveData<String> stringLiveData = viewModel.starMessage;
        stringLiveData.observe(this,
                new Observer<String>() {
                    @Override
                    public void onChanged(String msg) {
                        // Tag 2 reloads the page once the message is acknowledged.
                        interactiveHelper.showToastWithTitle(null, msg, 2);
                    }
                });

        // Any earlier retry view is hidden before a new one is shown over rootView, so repeated
        // errors never stack retry views. Its click runs loadData through refreshListener.
        stringLiveData = viewModel.errorMessage;
        stringLiveData.observe(this,
                new Observer<String>() {
                    @Override
                    public void onChanged(String msg) {
                        interactiveHelper.hideRetry();
                        interactiveHelper.showError(msg);
                        interactiveHelper.showRetry(rootView, null, refreshListener);
                    }
                });

        LiveData<ErrorKind> errorKindLiveData = viewModel.netError;
        errorKindLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
                interactiveHelper.hideRetry();
                interactiveHelper.showErrorKind(errorKind);
                interactiveHelper.showRetry(rootView, null, refreshListener);
            }
        });

        // The shared channels show the error without a retry view. onConfirm also posts here when
        // the login check fails.
        stringLiveData = viewModel.sharedMessage;
        stringLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                interactiveHelper.showError(msg);
            }
        });

        errorKindLiveData = viewModel.sharedNetError;
        errorKindLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
                interactiveHelper.showErrorKind(errorKind);
            }
        });

        // The received text is opened in the info viewer as content of type "P" under a fixed
        // title.
        stringLiveData = viewModel.historyMessage;
        stringLiveData.observe(this, s -> {
            TitleTextLink textLink = new TitleTextLink();
            textLink.type = "P";
            textLink.content = s;
            textLink.title = "服务协议及风险揭示";

            InfoViewLauncher.open(getContext(), textLink);
        });

        LiveData<FortuneStarDetail> detailData = viewModel.starLive;
        detailData.observe(this, new Observer<FortuneStarDetail>() {
            @Override
            public void onChanged(FortuneStarDetail data) {
                // The retry view is hidden for every emission, including null; a null detail
                // leaves the page as it was.
                interactiveHelper.hideRetry();
                if(data != null) {
                    AccountManager.getLegacyPage(loginType);

                    if(listener != null) {
                        listener.updateSignState(data.isSign(), data.productName);
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("contractStatus", data.isSign() ? "已签约" : "未签约");
                    params.put("pageName", "差别佣金产品详情页");
                    UacReportKt.reportEvent("pageWithPara_PageView", params);

                    // Stored before the children are built, so the sign button and onConfirm see
                    // the new detail.
                    FortuneStarDetailFragment.this.detailData = data;

                    dataLayout.setVisibility(View.VISIBLE);

                    // One bundle holding loginType is shared as arguments by all four child
                    // fragments.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);

                    FortuneStarGeneralDataFragment generalDataFragment = new FortuneStarGeneralDataFragment();
                    generalDataFragment.setArguments(bundle);
                    // FragmentTransaction commits are scheduled, not run at once. That is why the
                    // fields set on the child after replace are in place before it is attached.
                    // commitAllowingStateLoss lets this observer run even after the state has been
                    // saved.
                    getChildFragmentManager().beginTransaction().replace(R.id.firstFloor, generalDataFragment).commitAllowingStateLoss();

                    // The statistics order is one month, three months, one year, then tab0. The
                    // child's items list is cleared first, so a reused list holds only these four.
                    if (generalDataFragment.items == null) {
                        generalDataFragment.items = new ArrayList<>();
                    }
                    generalDataFragment.isSigned = data.isSign();
                    generalDataFragment.items.clear();
                    generalDataFragment.items.add(data.tab1MStats);
                    generalDataFragment.items.add(data.tab3MStats);
                    generalDataFragment.items.add(data.tab1YStats);
                    generalDataFragment.items.add(data.tab0Stats);

                    // Signed products show positions before the fee section.
                    FortuneStarTeamFeeFragment feeFragment = new FortuneStarTeamFeeFragment();
                    feeFragment.setArguments(bundle);
                    // firstFloor always holds the general data. When signed, floors two to four
                    // get new positions, current positions, then fees; when unsigned, they get
                    // fees, new positions, then current positions.
                    if(data.isSign()) {
                        getChildFragmentManager().beginTransaction().replace(R.id.fourthFloor, feeFragment).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().replace(R.id.secondFloor, feeFragment).commitAllowingStateLoss();
                    }
                    feeFragment.setFeeInfo(data.strategy);

                    FortuneStarNewPositionFragment newPositionFragment = new FortuneStarNewPositionFragment();
                    newPositionFragment.setArguments(bundle);
                    if(data.isSign()) {
                        getChildFragmentManager().beginTransaction().replace(R.id.secondFloor, newPositionFragment).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().replace(R.id.thirdFloor, newPositionFragment).commitAllowingStateLoss();
                    }
                    newPositionFragment.productCode = data.productCode;
                    newPositionFragment.productCode = data.productCode;
                    newPositionFragment.records = data.tradeRecords;
                    // Operation controls in the new-position list are offered only for a signed
                    // product.
                    newPositionFragment.showOperations = data.isSign();
                    newPositionFragment.tradeDate = data.tradeDate;
                    newPositionFragment.stockCode = data.netAddress;

                    FortuneStarCurrentPositionFragment positionFragment = new FortuneStarCurrentPositionFragment();
                    positionFragment.setArguments(bundle);
                    if(data.isSign()) {
                        getChildFragmentManager().beginTransaction().replace(R.id.thirdFloor, positionFragment).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().replace(R.id.fourthFloor, positionFragment).commitAllowingStateLoss();
                    }
                    positionFragment.positions = data.holdings;
                    // The holdings list starts expanded only for a signed product.
                    positionFragment.expanded = data.isSign();
                    positionFragment.fundAccount = data.fundId;
                    positionFragment.account = data.netAddress;

                    // Signing is offered only while the product is unsigned.
                    if (data.isSign()) {
                        signButton.setVisibility(View.GONE);
                    } else {
                        signButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shared by every retry view shown by the error observers; a click reloads the whole detail.
     */
    private final ThrottledClickListener refreshListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            loadData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from the sign flow or another page refreshes the
        // sign state.
        loadData();
    }

    /**
     * No tag needs handling on cancel; closing a confirm dialog changes nothing.
     */
    @Override
    public final void onCancel(int tag) {

    }

    @Override
    public final void onConfirm(int tag) {
        // Tag 1 is the cancel-sign confirmation.
        if(tag == 1 && detailData != null) {
            // Without an account nothing is sent and no feedback is shown.
            AccountInfo act = AccountManager.getLegacyPage(loginType);

            if(act != null) {
                // A non-empty message from the login check stops the request and is shown through
                // sharedMessage instead.
                String msg = LoginUtil.checkLoginInfo(act.comUrl);
                if (msg != null && msg.length() > 0) {
                    viewModel.sharedMessage.setValue(msg);
                    return;
                }
                // String.valueOf turns a null comUrl into the text "null". The response goes to
                // viewModel.cancelSignModel. For example, prdCode "A1" gives
                // "tc_mfuncno=2000&tc_sfuncno=13&<comUrl>&prdcode=A1".
                String params = "tc_mfuncno=2000&tc_sfuncno=13&".concat(String.valueOf(act.comUrl));
                RequestSender.send("fortune_star_cancel",
                        !TextUtils.isEmpty(prdCode) ? params + "&prdcode=" + prdCode : params, viewModel.cancelSignModel);
            }
        }
    }

    @Override
    public final void onOkClicked(int tag) {
        // Tag 2 comes from starMessage and reloads the page. Tag 3 tells the host the signing was
        // cancelled. Other tags, such as 0, do nothing.
        if(tag == 2) {
            loadData();
        }
        if(tag == 3 && listener != null) {
            listener.onSignCancel();
        }
    }

    /**
     * Runs only when an account exists. It starts the query, then hides the data area and shows
     * the no-data text until starLive makes dataLayout visible again.
     */
    private void loadData() {
        AccountInfo act = AccountManager.getLegacyPage(loginType);

        if(act != null) {
            viewModel.queryStar(act, prdCode);

            dataLayout.setVisibility(View.GONE);
            interactiveHelper.hideNoData();
            interactiveHelper.showNoDataText(rootView, null);
        }
    }

    /**
     * Implemented by the host activity: it takes over the sign flow, shows the sign state and
     * title, and reacts to a cancelled signing.
     */
    public interface FortuneStarDetailListener {
        void onSignRequested(String productCode, String productName, String serviceDesc, ArrayList<String> fundIds);
        void updateSignState(boolean isSign, String productName);
        void onSignCancel();
    }

    /**
     * A static class holding an explicit fragment reference. It closes the bottom sheet before
     * asking the tips query for the "binding_wechat_tips" info.
     */
    static final class WechatTipsClickListener extends ThrottledClickListener {
        final FortuneStarDetailFragment fragment;
        final BottomSheetDialog dialog;

        WechatTipsClickListener(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public final void dispatchClick(View v) {
            dialog.dismiss();
            fragment.viewModel.tipsQuery.queryInfo("binding_wechat_tips");
        }
    }

    /**
     * Only opens a confirm dialog with tag 1; the cancel request itself is sent from onConfirm
     * once the user confirms.
     */
    static final class CancelSignClickListener extends ThrottledClickListener {
        final FortuneStarDetailFragment fragment;
        final BottomSheetDialog dialog;

        CancelSignClickListener(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public final void dispatchClick(View v) {
            dialog.dismiss();
            fragment.interactiveHelper.showConfirmDialog(null, "确定要取消该产品的签约吗？", null, null, 1);
        }
    }

    /**
     * Requests the agreement address for the product. The response, or a failed login check, goes
     * to the view model's ProtocolQuery.
     */
    static final class AgreementAddressClickListener extends ThrottledClickListener {
        final FortuneStarDetailFragment fragment;
        final BottomSheetDialog dialog;

        AgreementAddressClickListener(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public final void dispatchClick(View v) {
            dialog.dismiss();
            AccountInfo act = AccountManager.getLegacyPage(fragment.loginType);
            if(act != null) {
                String prdCode = fragment.prdCode;
                ProtocolQuery agreementModel = fragment.viewModel.statRepository;
                String msg = LoginUtil.checkLoginInfo(act.comUrl);
                if (msg != null && msg.length() > 0) {
                    // A login check failure is reported through the query's own listener instead
                    // of sharedMessage, so it reaches the same handler as a failed response.
                    agreementModel.listener.onError(msg);
                    return;
                }
                // Built with +, so a null comUrl also becomes "null"; prdcode is appended only
                // when non-empty.
                String params = "tc_mfuncno=2000&tc_sfuncno=19&" + act.comUrl;
                RequestSender.send("fortune_star_agreement_address",
                        !TextUtils.isEmpty(prdCode) ? params + "&prdcode=" + prdCode : params, agreementModel);
            }
        }
    }
}
