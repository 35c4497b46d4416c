/*
 * Menu screen whose entries each report one NewStockTab to the host. Every entry shares a single
 * ThrottledClickListener that wraps this fragment, and onClick maps the clicked view to its tab.
 * The host context must implement NewStockMenuListener. The freeze-money entry is hidden when the
 * inherited loginType is credit at the time the view is created.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class NewStockMenuFragment extends BaseTradeFragment implements View.OnClickListener {
    private NewStockMenuListener listener;

    /**
     * One throttled wrapper around this fragment's onClick serves all eight entries, so they share
     * a single throttle.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    private View mainView,sgMoreView,bondConvertibleSgView,sgmxButton, phcxButton, lszqView,zqjkButton;
    private View freezeMoneyView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newstock_menu_fragment, container, false);
        mainView = rootView.findViewById(R.id.newstockMain);
        mainView.setOnClickListener(clickListener);
        sgMoreView = rootView.findViewById(R.id.sgMore);
        sgMoreView.setOnClickListener(clickListener);
        bondConvertibleSgView = rootView.findViewById(R.id.bondConvertibleSg);
        bondConvertibleSgView.setOnClickListener(clickListener);
        sgmxButton = rootView.findViewById(R.id.sgmx);
        sgmxButton.setOnClickListener(clickListener);
        phcxButton = rootView.findViewById(R.id.phcx);
        phcxButton.setOnClickListener(clickListener);
        lszqView = rootView.findViewById(R.id.lszq);
        lszqView.setOnClickListener(clickListener);
        zqjkButton = rootView.findViewById(R.id.zqjk);
        zqjkButton.setOnClickListener(clickListener);
        freezeMoneyView = rootView.findViewById(R.id.freezeMoney);
        freezeMoneyView.setOnClickListener(clickListener);
        // loginType comes from BaseTradeFragment and is read only here, so a later change of login
        // type does not show or hide the entry.
        if(loginType== LoginType.LOGIN_TYPE_CREDIT) {
            freezeMoneyView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreateView, so listener is set before any entry can be
            // clicked.
            listener = (NewStockMenuListener) context;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement NewStockInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by equals in a fixed order; a view not listed here is ignored.
        if(v.equals(mainView)) {
            listener.onMenuSelected(NewStockTab.Main);
        } else if(v.equals(sgMoreView)) {
            listener.onMenuSelected(NewStockTab.SgMore);
        } else if(v.equals(bondConvertibleSgView)) {
            listener.onMenuSelected(NewStockTab.BondConvertibleSg);
        } else if(v.equals(sgmxButton)) {
            listener.onMenuSelected(NewStockTab.Sgmx);
        } else if(v.equals(phcxButton)) {
            listener.onMenuSelected(NewStockTab.Phcx);
        } else if(v.equals(lszqView)) {
            listener.onMenuSelected(NewStockTab.Lszq);
        } else if(v.equals(zqjkButton)) {
            listener.onMenuSelected(NewStockTab.Zqjk);
        } else if(v.equals(freezeMoneyView)) {
            listener.onMenuSelected(NewStockTab.FreezeMoney);
        }
    }

    /**
     * Implemented by the host activity to switch to the chosen section.
     */
    public interface NewStockMenuListener {
        void onMenuSelected(NewStockTab tab);
    }
}
