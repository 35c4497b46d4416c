/*
 * Fragment that lists account-update tips for the current login type. Each resume with a legacy
 * account page shows a toast-style indicator and asks AccountModify for tips. onTipsLoaded fills
 * the list, and onError or onData clear the indicator and report the problem. Tapping a row's
 * title bar passes that tip to accept. accept either toasts the tip's text or, after an optional
 * version check, opens the tip's link.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.AccountModify;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

public class AccountModifyFragment extends BaseTradeFragment implements AccountModify.TipsListener, DataCallback {

    private AccountModify presenter;
    private InteractivePageHost progressDialog;
    private RecyclerView recyclerView;


    /**
     * Example: type "T" with non-empty tips only shows a toast. Any other type, or "T" with empty
     * tips, opens the link when supportVersion is empty or checkSupported returns true. A null tip
     * or empty type does nothing.
     */
    @Override
    public final void accept(final Object item) {
        final AccountModify.TipsInfo info = (AccountModify.TipsInfo) item;
        if (info != null && !TextUtils.isEmpty(info.type)) {
            if(info.type.equals("T") && !TextUtils.isEmpty(info.tips)){
                progressDialog.showToastWithTitle(null,info.tips, 0);
                return;
            }
            boolean deal;
            if (info.supportVersion != null && info.supportVersion.length() > 0) {
                deal = FuncSuppVerCheckDialog.checkSupported(getActivity(), info.supportVersion);
            } else {
                deal = true;
            }
            if (deal) {
                final TitleTextLink ttl = new TitleTextLink();
                // The link is wrapped in a TitleTextLink of type "G" and opened through
                // InfoViewLauncher.
                ttl.type = "G";
                ttl.link = info.link;
                InfoViewLauncher.gotoTTLActivity(getContext(), ttl);
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the indicator and error display are ready before onResume sends
        // the request.
        progressDialog = Interactives.forFragment(this);
        presenter = new AccountModify(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a legacy page for this login type, no request is made and the list stays empty.
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        if(page != null) {
            // Shown before the request and dismissed by whichever of onTipsLoaded, onError or
            // onData arrives.
            progressDialog.showToastCode(null, 0);
            presenter.modifyAccount(page);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_modify_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        AccountModifyAdapter adapter = new AccountModifyAdapter();
        // Row clicks are routed back to this fragment's accept.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onError(final String error) {
        progressDialog.dismissDialogs();
        progressDialog.showToastWithTitle(null, error, 0);
    }

    @Override
    public final void onData(final ErrorKind error) {
        progressDialog.dismissDialogs();
        progressDialog.showNetError(error);
    }

    @Override
    public final void onTipsLoaded(final String mobileNo, final String custId, final String custName, final ArrayList<AccountModify.TipsInfo> tipsInfos) {
        // The cast relies on the AccountModifyAdapter installed in onViewCreated.
        progressDialog.dismissDialogs();
        ((AccountModifyAdapter) recyclerView.getAdapter()).setItems(tipsInfos);
    }

    /**
     * Adapter whose rows show a tip's title and optional content; clicks go to its listener.
     */
    final class AccountModifyAdapter extends BaseListAdapter {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_modify_item, parent, false);
            return new AccountModifyViewHolder(view);
        }

        final class AccountModifyViewHolder extends BaseViewHolder {
            TextView titleView;
            TextView contentView;
            View titleBar;

            public AccountModifyViewHolder(final View view) {
                super(view);
                titleBar = view.findViewById(R.id.titleBar);
                // Only the title bar takes clicks; the content text does not open the tip.
                titleBar.setOnClickListener(this);
                titleView = (TextView) view.findViewById(R.id.title);
                contentView = (TextView) view.findViewById(R.id.content);
            }

            @Override
            public final void update(final int position) {
                super.update(position);
                AccountModify.TipsInfo item = (AccountModify.TipsInfo) AccountModifyAdapter.this.getItem(position);
                if (item == null) {
                    return;
                }
                titleView.setText(item.title);
                // Empty content is hidden with GONE so the row collapses to its title.
                if (TextUtils.isEmpty(item.content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.content);
                }
            }

            @Override
            public final void onClick(final View v) {
                // Passes the item at this holder's position to the listener, if one is set.
                if (v.equals(titleBar)) {
                    if (AccountModifyAdapter.this.listener != null) {
                        AccountModifyAdapter.this.listener.accept(AccountModifyAdapter.this.getItem(position));
                    }
                }
            }
        }
    }

}
