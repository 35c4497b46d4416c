/*
 * Lists the user's account subscription items and sends changes to them. When attached, it
 * requires the host context to implement AccountSubscribeListener. onCreate builds a
 * SubAccountRequester with this fragment as its listener. onViewCreated notifies the host, wires
 * the RecyclerView to an adapter that reports selected function URLs back here, and starts the
 * first query. The requester's callbacks all dismiss dialogs first, then fill the adapter or show
 * a toast or network error. onOkClicked with id 1 runs the query again.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.SubAccountRequester;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class AccountSubscribeFragment extends BaseTradeFragment
        implements MessageDialogFragment.MessageResultListener,
        SubAccountRequester.SubAccountListener, AccountSubscribeAdapter.OnFuncUrlListener {
    /**
     * Assigned in onViewCreated, so every requester callback that uses it assumes the view has
     * been created.
     */
    private InteractivePageHost interaction;
    /**
     * Host callback obtained by casting the context in onAttach.
     */
    private AccountSubscribeListener listener;
    /**
     * Created in onCreate, which runs before onViewCreated issues the first query through it.
     */
    private SubAccountRequester subscribeModel;
    private RecyclerView subscribeList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement AccountSubscribeListener fails at attach time with a
            // ClassCastException whose message includes the context.
            listener = (AccountSubscribeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AccountSubscribeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeModel = new SubAccountRequester(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup source, Bundle bundle) {
        return inflater.inflate(cn.com.ralvilix.trade.R.layout.business_account_subcribe_fragment, source, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is told to prepare before the list is built and queried.
        listener.prepareSubscribe();
        interaction = Interactives.forFragment(this);
        subscribeList = view.findViewById(R.id.rclView);
        final AccountSubscribeAdapter adapter = new AccountSubscribeAdapter(this);
        subscribeList.setAdapter(adapter);
        subscribeList.addItemDecoration(new HorizontalDividerDecoration(this.getContext()));
        // Must run after setAdapter, because refreshSubscriptions reads the adapter back from
        // subscribeList and casts it.
        refreshSubscriptions();
    }

    /**
     * Queries the subscription list for the account tied to the inherited loginType, using the
     * push id from PushStateManager.
     */
    private void refreshSubscriptions() {
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        String pushId = PushStateManager.getPushId();
        // A true return means the request went out, so the list is emptied with null items and
        // showToastCode(null, 0) is shown; on false the current list stays untouched.
        if (subscribeModel.requestSubAccount(accountInfo, pushId)) {
            final AccountSubscribeAdapter adapter = (AccountSubscribeAdapter) subscribeList.getAdapter();
            adapter.setSubscribeItems(null);
            interaction.showToastCode(null, 0);
        }
    }

    @Override
    public final void onQuerySuccess(ArrayList<ArrayList<ColumnInfo>> itemList) {
        interaction.dismissDialogs();
        final AccountSubscribeAdapter adapter = (AccountSubscribeAdapter) subscribeList.getAdapter();
        // Replaces the adapter's items with the rows returned, each row being a list of
        // ColumnInfo.
        adapter.setSubscribeItems(itemList);
    }

    @Override
    public final void onAddSuccess(String info) {
        interaction.dismissDialogs();
        // A null or empty info string closes the dialogs without showing any toast.
        if (info != null && info.length() > 0)
            interaction.showToastWithTitle(null, info, 1);
    }

    @Override
    public final void onError(String err) {
        interaction.dismissDialogs();
        // The error text is shown with code 0, whereas a success message in onAddSuccess uses code
        // 1.
        interaction.showToastWithTitle(null, err, 0);
    }

    @Override
    public final void onNetFailure(ErrorKind errorKind) {
        interaction.dismissDialogs();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void onFuncUrlSelected(String funcUrl) {
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        SubAccountRequester requester = subscribeModel;
        // The session check runs against the account's comUrl before anything is sent.
        String sessionError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        boolean sent;
        // A non-empty message means the session check failed; report it instead of sending
        if (sessionError != null && sessionError.length() > 0) {
            requester.listener.onError(sessionError);
            sent = false;
        } else {
            // The selected function URL and the account's comUrl are joined with "&", so "a=1" and
            // "b=2" become "a=1&b=2", and this is sent as an "acc_sub" request with the requester
            // as receiver.
            EnoRequests.request("acc_sub", funcUrl + "&" + accountInfo.comUrl, requester);
            sent = true;
        }
        // sent is true only on the request branch, so a failed session check shows no toast here.
        if (sent)
            interaction.showToastCode(null, 0);
    }

    @Override
    public final void onOkClicked(int id) {
        // Only dialog id 1 triggers a reload; any other id is ignored.
        if (id == 1) {
            refreshSubscriptions();
        }
    }

    /**
     * Must be implemented by the host activity; prepareSubscribe is called once from each
     * onViewCreated.
     */
    public interface AccountSubscribeListener {
        void prepareSubscribe();
    }
}
