/*
 * Lets the user set upper and lower net-value alert thresholds for one fund. onCreate reads the
 * fund and customer fields from the arguments and builds the two query models. onViewCreated fills
 * the header, binds both threshold views to the parsed net value, asks the host to add, and
 * requests the tip text. onNavSetChanged keeps the set button enabled only while at least one
 * toggle is on. onClick packs the enabled thresholds into one request, and the reply arrives in
 * onMessage, which clears the loading state that onClick showed.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundMessageQuery;
import cn.com.ralvilix.supermarket.widget.OpenFundNavSetView;

/**
 * “净值预警”
 */
public class OpenFundNavWarnFragment extends OpenFundBaseFragment implements View.OnClickListener,
        MessageDialogFragment.MessageResultListener, InfoMsgQuery.NoticeCallback, FundMessageQuery.FundMessageCallback, OpenFundNavSetView.OnNavSetChangeListener {

    /**
     * Host activity cast in onAttach; onViewCreated calls its onAddRequested every time the view
     * is built.
     */
    private OpenFundSelectListener warnListener;

    private TextView tipView;

    private OpenFundNavSetView upSetView;
    private OpenFundNavSetView downSetView;

    private View setButton;

    private InfoMsgQuery tipModel;

    /**
     * Filled from the arguments bundle in onCreate; any key that is absent leaves its field null.
     */
    private String fundId, fundName, fundNav, fundTaCode, custId;

    /**
     * Built with this fragment as its callback and passed as the receiver of the set request in
     * onClick.
     */
    private FundMessageQuery navWarnRequester;

    public OpenFundNavWarnFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that doesn't implement the listener fails here at attach time, not later at first
        // use.
        try {
            warnListener = (OpenFundSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implements OpenFundWarnListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        fundId = getArguments().getString("fundid");
        fundName = getArguments().getString("fundname");
        fundTaCode = getArguments().getString("fundtacode");
        fundNav = getArguments().getString("fund_nav");
        custId = getArguments().getString("custid");

        navWarnRequester = new FundMessageQuery(this);
        tipModel = new InfoMsgQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.open_fund_nav_warn_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView nameCodeView = (TextView) view.findViewById(R.id.namecode);
        TextView navView = (TextView) view.findViewById(R.id.nav);

        nameCodeView.setText(fundName + " " + fundId);
        navView.setText(fundNav);

        upSetView = (OpenFundNavSetView) view.findViewById(R.id.up);
        upSetView.setNavSetListener(this);
        downSetView = (OpenFundNavSetView) view.findViewById(R.id.down);
        downSetView.setNavSetListener(this);

        // Falls back to 0 when fundNav is null or not a number, e.g. "1.2345" gives 1.2345f, "--"
        // gives 0.
        float nav = 0;
        try {
            nav = fundNav != null ? Float.parseFloat(fundNav) : 0f;
        }
        catch (NumberFormatException ignored) {
        }
        // Both views get the same base value; they differ in their labels and in the last flag
        // (false for the upper view, true for the lower).
        upSetView.bind(nav, "净值上限", "净值上涨到",false);
        downSetView.bind(nav, "净值下限", "净值下跌到",true);

        setButton = view.findViewById(R.id.setBtn);
        setButton.setOnClickListener(this);

        tipView = view.findViewById(R.id.tip);

        // Runs on every view creation, so a recreated view notifies the host again.
        warnListener.onAddRequested();
        // The tip text comes back asynchronously through onInfo.
        tipModel.queryInfo("nav_remind_tips");
    }

    @Override
    public void onClick(View view) {
        if (view.equals(setButton)) {
            // With both toggles off, nothing is sent and no loading is shown.
            if(upSetView.openToggle.isChecked() || downSetView.openToggle.isChecked()) {
                String txNav;
                txNav = "";
                // Each enabled threshold adds "value,kind": 1 for the upper and 2 for the lower,
                // with "|" only between them. Up 1.5 with down 1.2 gives "1.5,1|1.2,2"; down 1.2
                // alone gives "1.2,2".
                if(upSetView.openToggle.isChecked()) {
                    txNav += upSetView.getValue() + ",1";
                }
                if(downSetView.openToggle.isChecked()) {
                    if(txNav.length() != 0){
                        txNav += "|";
                    }
                    txNav += downSetView.getValue() + ",2";
                }
                // Shown before sending; onMessage hides it when the reply arrives.
                stateHelper.showLoading(null, 0);
                FundMessageQuery requester = navWarnRequester;
                String custid = custId;
                String opno = fundId;
                String opname = fundName;
                String tacode = fundTaCode;
                String nav = fundNav;
                String id = PushStateManager.getPushId();
                // Goes through the cached request path under the key "open_fund_nav_warn", with
                // the current push id appended last.
                EnoRequests.requestCached("open_fund_nav_warn", "tc_mfuncno=1600&tc_sfuncno=16&custid=" + custid + "&ofcode=" + opno + "&ofname=" + opname + "&tacode=" + tacode + "&txnav=" +
                        txNav + "&nav=" + nav + "&soft_name=" + NoticeConfig.DEFAULT_VALUE + "&id=" + id, requester);
            }
        }
    }

    @Override
    public final void onMessage(String message) {
        // The reply is asynchronous, so UI work is skipped once the activity is gone or finishing.
        if(getActivity()!= null && !getActivity().isFinishing()) {
            stateHelper.hideLoading();
            stateHelper.showMessage(null, message, 0);
        }
    }

    @Override
    public final void onOkClicked(int id) {
        // Only dialog id 0 clears both threshold views; other ids leave them as set.
        if (id == 0){
            upSetView.reset();
            downSetView.reset();
        }
    }

    @Override
    public final void onNavSetChanged() {
        // Called by either threshold view on change; the button is enabled exactly when at least
        // one toggle is checked.
        if(!upSetView.openToggle.isChecked() && !downSetView.openToggle.isChecked()) {
            setButton.setEnabled(false);
        } else {
            setButton.setEnabled(true);
        }
    }

    @Override
    public final void onInfo(NoticeInfo info) {
        // Same activity guard as onMessage, because the tip query also completes asynchronously.
        if (getActivity() != null && !getActivity().isFinishing()) {
            tipView.setText(info.content);
        }
    }
}
