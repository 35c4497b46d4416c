/*
 * Shows an account summary card with a title, a subtitle and a detail value passed through
 * TradeTextUtils.maskIfEnabled, then appends child templates. For a changeacct action whose extra
 * matches a fund account in the common-login account info, it shows an arrow and makes the title
 * clickable. Clicks go through clickListener to onClick, which reports the extra to the listener
 * as the chosen account.
 */
package cn.com.ralvilix.assets.templet;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.ActionNode;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class SumView extends TempletView implements View.OnClickListener
{
    /**
     * Wraps this view's onClick and is the only listener this code puts on the title.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);
    private TextView nameView, accountView, numView;
    private View arrowView;

    public SumView(ActionNode actionNode, TempletListener listener)
    {
        super(actionNode, listener);
    }

    @Override
    protected final int getLayout()
    {
        return R.layout.templet_sum_view;
    }

    @Override
    protected final void bind(TreeNode model)
    {
        if (!(model instanceof ActionNode))
        {
            return;
        }
        ActionNode action = (ActionNode) model;
        nameView = itemView.findViewById(R.id.name);
        accountView = itemView.findViewById(R.id.account);
        numView = itemView.findViewById(R.id.num);
        arrowView = itemView.findViewById(R.id.arrow);
        nameView.setText(action.title);
        accountView.setText(action.subtitle);
        numView.setText(TradeTextUtils.maskIfEnabled(action.detail));
        String operation = action.operation;
        // Only the changeacct operation can make the title clickable; for any other operation, the
        // arrow keeps its layout visibility.
        if (!TextUtils.isEmpty(operation) && operation.equals("changeacct"))
        {
            String accountNumber = action.extra;
            if (!TextUtils.isEmpty(accountNumber)) {
                AccountInfo accountInfo = AccountManager.findPage(LoginType.LOGIN_TYPE_COMMON);
                if (null != accountInfo) {
                    ArrayList<Account> funds = accountInfo.funds;
                    if (null != funds) {
                        // The first fund whose fundAccount equals extra enables the arrow and the
                        // title. Null entries and null fundAccount values are skipped, and with no
                        // match this code puts no listener on the title.
                        for (Account account:funds
                             ) {
                            if (null != account
                                    && null != account.fundAccount
                                    && account.fundAccount.equals(accountNumber)) {
                                arrowView.setVisibility(View.VISIBLE);
                                View title = itemView.findViewById(R.id.title);
                                title.setOnClickListener(clickListener);
                                break;
                            }
                        }
                    }
                }
            }
        }
        addChildren(action, (ViewGroup) itemView);
    }

    @Override
    public final void onClick(View v)
    {
        // Reads the model stored at construction rather than the one given to bind, and needs a
        // non-empty extra to report anything.
        if (! (this.model instanceof ActionNode)) {
            return;
        }
        ActionNode actionNode = (ActionNode) this.model;
        if (!TextUtils.isEmpty(actionNode.extra)) {
            listener.onAccountClick(actionNode.extra);
        }
    }
}
