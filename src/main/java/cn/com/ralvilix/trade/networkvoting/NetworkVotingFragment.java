/*
 * Shows the vote items of one meeting, whose columns arrive in the "data" argument, and submits
 * the user's votes. onViewCreated binds the meeting fields, reports the NAME and CODE title to the
 * host and sends the "voting_query" request; its reply comes back through the VoteResponseHandler
 * callbacks onVoteList, onVoteResult, onError and onNetError. Edits from the list adapter and from
 * NetworkOneVoteDialog arrive through onVoteChanged and onVote and enable the vote button once an
 * item is valid. The button opens a confirmation under tag 1, onConfirm sends the "voting"
 * request, and OK on the result message (tag 2) asks the host to go back.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.vote.VoteItem;
import cn.com.ralvilix.model.trade.vote.VoteResponseHandler;
import cn.com.ralvilix.model.trade.vote.VoteType;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThrottleGate;

import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkVotingFragment extends BaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        VoteResponseHandler.VoteListener, NetworkOneVoteDialog.VoteListener, VoteListAdapter.OnVoteChangedListener {
    private TextView nameText, statusText, displayText;
    private ViewGroup backView;
    private RecyclerView recyclerView;

    private View voteButton;

    private SoftKeyboardManager keyboard;
    /**
     * Meeting columns from the "data" argument, set in onCreate and turned into a field map each
     * time one is needed.
     */
    private ArrayList<ColumnInfo> meetingData;

    private VotingListener listener;
    private VoteResponseHandler voteRequester;
    private BasePageFragment.OnPageResumeListener pageListener;
    private LegacyInteractiveView dialogs = new DefaultInteractiveView();
    /**
     * Stays null until onVoteList delivers it. setVoteChoice edits this tree in place, and
     * buildVoteString reads it at submit time.
     */
    public ArrayList<VoteItem> voteItems;
    /**
     * An error toast appears only when tryAcquire grants it, so repeated errors can be dropped
     * instead of stacking toasts.
     */
    private ThrottleGate netChecker = new ThrottleGate();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with this fragment as its callback target, so query and vote replies land in the
        // overrides below.
        voteRequester = new VoteResponseHandler(this);
        final Bundle args = getArguments();
        meetingData = ((ArrayList<ColumnInfo>) args.getSerializable("data"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement both OnPageResumeListener and VotingListener, or
            // attaching fails with a ClassCastException.
            pageListener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BasePageFragmentListener");
        }
        try {
            listener = (VotingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NetworkVotingListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(keyboard != null) {
            // The keyboard is created anew in each onViewCreated, so it is released with the view
            // rather than with the fragment.
            keyboard.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_networkvoting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameText = view.findViewById(R.id.name);
        statusText = view.findViewById(R.id.status);
        displayText = view.findViewById(R.id.display);

        backView = view.findViewById(R.id.back);
        recyclerView = view.findViewById(R.id.rcvView);

        keyboard = new SoftKeyboardManager(getActivity());
        // The adapter reports edits back through this fragment's onVoteChanged.
        VoteListAdapter adapter = new VoteListAdapter(keyboard, getActivity(), this);
        recyclerView.setAdapter(adapter);

        voteButton = view.findViewById(R.id.voteBtn);
        // Stays disabled until onVoteChanged finds at least one valid item.
        voteButton.setEnabled(false);
        voteButton.setOnClickListener(this);

        pageListener.onPageResume();

        final HashMap<String, ColumnInfo> meetingDataMap = ContractDataUtil.toColumnMap(meetingData);
        ContractDataUtil.bindColumn(nameText, meetingDataMap, TradeField.MEETINGDESC);
        ContractDataUtil.bindColumn(statusText, meetingDataMap, TradeField.MEETINGSTATE);
        ContractDataUtil.bindColumn(displayText, meetingDataMap, TradeField.DISPLAY);

        final String title = ContractDataUtil.getColumnValue(meetingDataMap, TradeField.NAME) + " " + ContractDataUtil.getColumnValue(meetingDataMap, TradeField.CODE);
        listener.onTitleReady(title);

        // When there is no legacy account, an empty URL is passed to the login check.
        final AccountInfo legacy = AccountManager.getLegacyPage(loginType);
        final HashMap<String, ColumnInfo> dataMap = ContractDataUtil.toColumnMap(meetingData);
        final String meetingSeq = ContractDataUtil.getColumnValue(dataMap, TradeField.MEETINGSEQ);
        boolean votingQuerySent = false;
        final String loginError = LoginUtil.checkLoginInfo(legacy == null ? "" : legacy.comUrl);
        if (loginError != null && loginError.length() > 0) {
            // A login error takes the same onError path as a failed request, and no progress
            // dialog is shown.
            if (voteRequester.listener != null) {
                voteRequester.listener.onError(loginError);
            }
        } else {
            // The query is the fixed function prefix plus the account's comUrl and the meeting's
            // meetingseq; the reply arrives on voteRequester.
            final String query = "tc_mfuncno=1400&tc_sfuncno=286&" + legacy.comUrl;
            EnoRequests.requestUncached("voting_query", query + "&meetingseq=" + meetingSeq, voteRequester);
            votingQuerySent = true;
        }
        // Progress shows only when a request went out; every response callback dismisses it.
        if (votingQuerySent)
            dialogs.showProgressDialog(getActivity(), null);
    }

    /**
     * Walks the tree recursively: an item with children adds only its children's strings, and a
     * leaf adds a segment only when isValid holds. An accumulated leaf with vid 12 and voteNum 300
     * gives "12,300,1|", and a normal leaf with vid 7 and voteCode 2 gives "7,0,2|". Each segment
     * ends with "|", a null list gives an empty string, and other vote types add nothing.
     */
    private String buildVoteString(ArrayList<VoteItem> list) {
        String voteString = "";
        if(list == null) {
            return voteString;
        }

        for(VoteItem item : list) {
            if(!item.children.isEmpty()) {
                voteString += buildVoteString(item.children);
            }else {
                if(item.voteType == VoteType.TYPE_ACCUMULATED) {
                    if(item.isValid()) {
                        voteString += item.vid + "," + item.voteNum + ",1|";
                    }
                }else if(item.voteType == VoteType.TYPE_NORMAL) {
                    if(item.isValid()) {
                        voteString += item.vid + ",0," + item.voteCode + "|";
                    }
                }
            }
        }

        return voteString;
    }

    @Override
    public final void onVoteResult(String success, String fail, String message) {
        dialogs.dismissProgress();
        String msg = "您的网络投票请求已提交。\n成功：" + success + "条\n失败：" + fail + "条";
        if(message != null && message.length() > 0) {
            msg += "\n" + message;
        }
        // Tag 2 routes the user's OK on this message to onOkClicked.
        dialogs.showMessage(null, msg, this, 2);
    }

    @Override
    public final void onVoteList(ArrayList<VoteItem> voteItems) {
        dialogs.dismissProgress();
        // Replaces the list wholesale. The vote button is not re-evaluated here and keeps its
        // current state.
        this.voteItems = voteItems;
        final VoteListAdapter adapter = (VoteListAdapter) recyclerView.getAdapter();
        adapter.setItems(voteItems);
    }

    @Override
    public final void onError(String errorMsg) {
        dialogs.dismissProgress();
        if(netChecker.tryAcquire()) {
            dialogs.showToast(getContext(), errorMsg);
        }
    }

    @Override
    public final void onNetError(ErrorKind error) {
        dialogs.dismissProgress();
        if(netChecker.tryAcquire()) {
            dialogs.toastNetError(getContext(), error);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(voteButton)) {
            // Tag 1 ties the user's confirmation to onConfirm.
            dialogs.showConfirmForResult(getString(R.string.orderConfirm), "您确认提交本次网络投票委托吗？", null, null, this, 1);
        }
    }

    @Override
    public final void onVote(String code, String num) {
        // One dialog choice applies to the whole tree: every normal item gets code and every
        // accumulated item gets num. The list is then refreshed and the button re-checked.
        setVoteChoice(voteItems, code, num);

        final VoteListAdapter adapter = (VoteListAdapter) recyclerView.getAdapter();
        adapter.setItems(voteItems);

        onVoteChanged();
    }

    /**
     * Sets the value on parents as well as leaves, at every depth, then recurses into the
     * children; a null or empty list ends the recursion.
     */
    private void setVoteChoice(ArrayList<VoteItem> list, String code, String num) {
        if(list == null || list.size() == 0) {
            return;
        }

        for(VoteItem item : list) {
            if(item.voteType == VoteType.TYPE_NORMAL) {
                item.voteCode = code;
            }else if(item.voteType == VoteType.TYPE_ACCUMULATED) {
                item.voteNum = num;
            }
            setVoteChoice(item.children, code, num);
        }
    }

    @Override
    public final void onOkClicked(int userTag) {
        // Only the result message (tag 2) leads back; other OK tags are ignored.
        if (userTag == 2) {
            listener.onBackRequested();
        }
    }

    @Override
    public final void onVoteChanged() {
        for(VoteItem item : voteItems) {
            if(item.isValid()) {
                voteButton.setEnabled(true);
                return;
            }else {
                for(VoteItem child : item.children) {
                    if(child.isValid()) {
                        voteButton.setEnabled(true);
                        return;
                    }
                }
            }
        }
        voteButton.setEnabled(false);
    }

    @Override
    public final void onConfirm(int userTag) { if(userTag == 1){
            final HashMap<String, ColumnInfo> dataMap = ContractDataUtil.toColumnMap(meetingData);
            AccountInfo legacy = AccountManager.getLegacyPage(loginType);
            if (legacy == null)
                return;
            final String meetingSeq = ContractDataUtil.getColumnValue(dataMap, TradeField.MEETINGSEQ);
            final String stockCode = ContractDataUtil.getColumnValue(dataMap, TradeField.CODE);
            final String market = ContractDataUtil.getColumnValue(dataMap, TradeField.MARKET);
            StockHolder stockHolder = legacy.findSecurity(market);
            if(stockHolder == null)
                return;
            // Built from voteItems as they are at confirmation time, including any values applied
            // by onVote.
            final String votes = buildVoteString(voteItems);

            boolean votingSent = true;
            final String loginError = LoginUtil.checkLoginInfo(legacy.comUrl);
            if (loginError != null && loginError.length() > 0) {
                if (voteRequester.listener != null) {
                    voteRequester.listener.onError(loginError);
                }
                votingSent = false;
            } else {
                // Besides comUrl, the request carries market, meetingseq, the built vote string as
                // vidbundles, the holder's secuid and stkcode.
                final String query = "tc_mfuncno=1400&tc_sfuncno=288&" + legacy.comUrl
                        + "&market=" + market
                        + "&meetingseq=" + meetingSeq
                        + "&vidbundles=" + votes
                        + "&secuid=" + stockHolder.secuid;
                EnoRequests.requestUncached("voting", query + "&stkcode=" + stockCode, voteRequester);
            }
            if (votingSent)
                dialogs.showProgressDialog(getActivity(), null);
    }}

    /**
     * Declining the confirmation leaves everything unchanged.
     */
    @Override
    public final void onCancel(int userTag) {
    }

    /**
     * Host callbacks: onTitleReady gets "NAME CODE" from the meeting columns, and onBackRequested
     * fires after OK on the vote result message.
     */
    public interface VotingListener {
        public void onTitleReady(String title);
        public void onBackRequested();
    }
}
