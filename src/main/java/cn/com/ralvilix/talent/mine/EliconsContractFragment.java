/*
 * Lists the user's signed adviser agreements and lets the user terminate one. After the view is
 * built, refresh starts the ContractNotice request; onData fills the list or shows a placeholder,
 * onFailure shows a toast, and onNetError offers a retry that calls refresh again. showNotice
 * reveals the terminate button and stores the agreement fields. A click opens confirm dialog 1,
 * and confirming submits the stored code through RightStepSign for the ready login type. onSuccess
 * tracks the result and removes the consultant held in selectedGroup from the pipe-separated
 * signed list in PrefStore.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.agreement.TradeBaseListener;
import cn.com.ralvilix.model.trade.base.RightStepSign;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentNavigator;
import cn.com.ralvilix.talent.TalentPage;
import cn.com.ralvilix.talent.consult.ContractNotice;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.video.VideoTracking;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DataCallback;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 顾问签约协议 列表
 */
public class EliconsContractFragment extends BaseGetSignedAccFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, TradeBaseListener, ContractNotice.ContractNoticeCallback, DataCallback {

    /**
     * Built in onCreate; every load and result path uses it to dismiss the progress prompt and
     * show toasts, errors and retry views.
     */
    protected InteractivePageHost interactiveHelper = null;
    protected ThrottleGate stateHelper = new ThrottleGate();

    /**
     * Last signed info with a non-empty custId; onSuccess uses its custId to choose which cached
     * entry to drop.
     */
    private SignedInfo selectedGroup;

    /**
     * The attached context cast in onAttach; used to open the agreement detail page.
     */
    private TalentNavigator hostListener;
    /**
     * 查询合同列表的请求
     */
    private ContractNotice deleteRequest;
    private ContractListAdapter contractAdapter;
    private RecyclerView recyclerView;
    private Button deleteButton;

    /**
     * agreementId and agreementNo stay null until showNotice runs, so a click before then passes
     * nulls to the confirm dialog.
     */
    private String agreementId;
    private String agreementCode;
    private String agreementNo;
    private RightStepSign protocolRequest;

    public EliconsContractFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            hostListener = (TalentNavigator) context;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the interface the host must implement, so a wrong
            // host fails at attach time rather than on first navigation.
            throw new ClassCastException(context.getClass().getName() + " must implement " + TalentNavigator.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        // Both requests report back to this fragment; they must exist before onViewCreated calls
        // refresh, and the fragment lifecycle runs onCreate first.
        deleteRequest = new ContractNotice(this);
        protocolRequest = new RightStepSign(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refresh() {
        interactiveHelper.hideNoData();
        deleteRequest.loadNext("");
        // Shows the in-progress prompt that each result callback removes with dismissDialogs.
        interactiveHelper.showToastCode(null, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elicons_contract_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contractAdapter = new ContractListAdapter();
        contractAdapter.listener = this;
        // The local variable is fully configured before the field is assigned below; nothing reads
        // the field before then.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setAdapter(contractAdapter);
        this.deleteButton = (Button) view.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(this);
        this.recyclerView = recyclerView;
        // Runs on every view creation, so a view rebuilt after the back stack reloads the list.
        refresh();
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        // Infos without a custId are ignored, so an earlier valid selection survives.
        if(info != null && info.custId != null && !info.custId.isEmpty()){
            this.selectedGroup = info;
        }
    }

    /**
     * 点击查看协议回调, 打开协议页面
     */
    @Override
    public final void accept(Object notice) {
        final TradeNotice tradeNotice = (TradeNotice) notice;
        // Without a ready login type the tap does nothing and shows nothing.
        LoginType loginType = AccountManager.findReadyType(true);
        if (loginType != null) {
            Bundle data = new Bundle();
            data.putParcelable("protocolContent", tradeNotice);
            data.putSerializable("loginType", loginType);
            hostListener.openPage(TalentPage.EliconsContract, data);
        }
    }

    @Override
    public final void onData(ArrayList<TradeNotice> data) {
        interactiveHelper.dismissDialogs();
        interactiveHelper.hideNoData();
        // Null and empty results are treated alike: the list is hidden and the placeholder is
        // shown in the fragment's root view.
        if (data != null && data.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            contractAdapter.setItems(data);
        } else {
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.showLoadingText((ViewGroup) getView(), null);
        }
    }

    @Override
    public final void onFailure(String msg) {
        interactiveHelper.dismissDialogs();
        interactiveHelper.showToastWithTitle(null, msg, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHelper.dismissDialogs();
        // The retry view calls refresh, which hides the no-data state and shows the progress
        // prompt again.
        interactiveHelper.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        VideoTracking.trackElementClick("我的优顾协议", "解除协议", null);
        // Dialog id 1 is the only value onConfirm acts on.
        interactiveHelper.showConfirmDialog(agreementId, agreementNo, null, null, 1);
    }

    @Override
    public final void onConfirm(int dialogId) {
        if (dialogId == 1) {
            //点击确认删除
            LoginType loginType = AccountManager.findReadyType(true);
            if (loginType != null) {
                // Submits agreementCode, which showNotice filled from its txt argument.
                protocolRequest.submit(AccountManager.getLegacyPage(loginType), agreementCode);
            }
        }
    }

    @Override
    public final void showNotice(String agreementId, String agreementNo, String code, String txt) {
        deleteButton.setVisibility(View.VISIBLE);
        // The button shows the code argument, while the txt argument is what gets stored for
        // submission.
        deleteButton.setText(code);
        this.agreementId = agreementId;
        this.agreementNo = agreementNo;
        this.agreementCode = txt;
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // 2 is the value onSuccess passes with its message; acting on it needs a live activity,
        // and it then closes that activity.
        if (requestCode == 2 && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onErrorKind(ErrorKind errorKind) {
        interactiveHelper.showNetError(errorKind);
        VideoTracking.trackElementClickResult("我的优顾协议", "解除协议", "失败", "网络错误");
    }

    @Override
    public final void onSuccess(String message) {
        interactiveHelper.showToastWithTitle(null,message,2);
        VideoTracking.trackElementClickResult("我的优顾协议", "解除协议", "成功", null);
        // Without a selected consultant only the toast and tracking happen, and the cached list
        // stays unchanged.
        if (selectedGroup != null) {
            final String uId = selectedGroup.custId;
            new PortfolioCache().reset();
            String code = uId;
            //更新缓存实际开通信息
            final String consults = PrefStore.getString(PrefKey.SIGNED_CONSU_LIST);
            // The pipe is escaped because split takes a regex. Example: stored "A|B" where B
            // parses to the selected custId gives "A|"; each kept entry gets a trailing pipe.
            final String[] split = consults.split("\\|");
            if (split.length > 0) {
                String newList = "";
                for (String consult : split) {
                    final SignedInfo signedInfo = SignedInfo.parse(consult);
                    // Entries that fail to parse or lack a custId are also dropped from the
                    // rewritten list.
                    if (signedInfo != null && signedInfo.custId != null) {
                        if (!signedInfo.custId.equals(code)) {
                            newList += consult + "|";
                        }
                    }
                }
                PrefStore.putString(PrefKey.SIGNED_CONSU_LIST, newList);
            }
        }
    }

    @Override
    public final void onErrorText(String errMsg) {
        interactiveHelper.showError(errMsg);
        VideoTracking.trackElementClickResult("我的优顾协议", "解除协议", "失败", errMsg);
    }

    @Override
    public final void onEnd() {
    }


}
