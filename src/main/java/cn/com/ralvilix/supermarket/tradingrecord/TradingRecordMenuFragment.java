/*
 * Shows the top-level trading-record menu of seven product entries and tells the hosting context
 * which one was tapped, as a TradingRecordMenuItem value. onAttach takes the context as the
 * TradingRecordInteractionListener. onCreateView inflates the layout and sets one shared
 * ThrottledClickListener on every entry. Each time the fragment resumes, it looks up the current
 * account and shows or hides five of the entries. onClick maps the tapped view to its enum value.
 */
package cn.com.ralvilix.supermarket.tradingrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TradingRecordMenuFragment extends BaseTradeFragment implements View.OnClickListener {

    private TradingRecordInteractionListener listener;
    private View openFundView;
    private View cashProductView;
    private View ttlView;
    private View jzlView;
    private View rrtbView;
    private View pledgeLoanView;
    private View metalView;

    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all
     * seven entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface TradingRecordInteractionListener {
        void onMenuItemSelected(TradingRecordMenuItem item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement TradingRecordInteractionListener; otherwise
            // attaching fails with a ClassCastException that names the context.
            listener = (TradingRecordInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_menu_fragment, container, false);
        openFundView = view.findViewById(R.id.openFundItem);
        openFundView.setOnClickListener(clickListener);
        cashProductView = view.findViewById(R.id.cashProductItem);
        cashProductView.setOnClickListener(clickListener);
        ttlView = view.findViewById(R.id.ttlItem);
        ttlView.setOnClickListener(clickListener);
        jzlView = view.findViewById(R.id.jzlItem);
        jzlView.setOnClickListener(clickListener);
        rrtbView = view.findViewById(R.id.rrtbItem);
        rrtbView.setOnClickListener(clickListener);
        pledgeLoanView = view.findViewById(R.id.pledgeLoanItem);
        pledgeLoanView.setOnClickListener(clickListener);
        metalView = view.findViewById(R.id.metalItem);
        metalView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the entries follow the account for the loginType inherited
        // from BaseTradeFragment. Visibility therefore changes when the user comes back after
        // switching accounts.
        AccountInfo accountInfo = AccountManager.getPage(loginType);

        // Restricted accounts only see the open fund and cash product entries
        if (accountInfo != null && accountInfo.defaultFund != null && accountInfo.defaultFund.isRichAccount()) {

            // If the account info or its defaultFund is null, the else branch runs and all five
            // entries are shown.
            pledgeLoanView.setVisibility(View.GONE);
            metalView.setVisibility(View.GONE);
            rrtbView.setVisibility(View.GONE);
            jzlView.setVisibility(View.GONE);
            ttlView.setVisibility(View.GONE);

        } else {

            // Both branches set all five entries explicitly, so an entry hidden on an earlier
            // resume comes back here. The open fund and cash product entries are not changed in
            // either branch.
            pledgeLoanView.setVisibility(View.VISIBLE);
            metalView.setVisibility(View.VISIBLE);
            rrtbView.setVisibility(View.VISIBLE);
            jzlView.setVisibility(View.VISIBLE);
            ttlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and any other view is
        // ignored. The cash product entry maps to OtcProduct, and Main is not sent from this menu.
        if (v.equals(openFundView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.OpenFund);
        } else if (v.equals(cashProductView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.OtcProduct);
        } else if (v.equals(ttlView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.TTL);
        } else if (v.equals(jzlView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.JZL);
        } else if (v.equals(rrtbView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.RRTB);
        } else if (v.equals(pledgeLoanView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.Pledgeloan);
        } else if (v.equals(metalView)) {
            listener.onMenuItemSelected(TradingRecordMenuItem.Metal);
        }
    }
}
