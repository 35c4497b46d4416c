/*
 * Fund tab on a consultant page. The consultant id comes from the arguments, and on every resume a
 * request keyed by it is sent, with the response going to fundViewModel's repository. A LiveData
 * observer then copies the resulting list into the RecyclerView's FundAdapter and refreshes it.
 * The adapter's expanded state follows the signed-account state: onLoaded turns focusFlag on when
 * a custId exists, and setFocusFlag pushes changes to the adapter once the view exists. Adapter
 * clicks open fund detail or purchase screens, or ask the host for more.
 */
package cn.com.ralvilix.talent.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.fund.FundClickStats;
import cn.com.ralvilix.talent.fund.FundNavigator2;
import cn.com.ralvilix.talent.fund.data.FundItem;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import java.util.List;

@Secured(enabled = false)
public class ConsultantFundFragment extends BaseGetSignedAccFragment implements FundAdapter.FundListener {

    public interface ConsultantFundListener {
        void onMoreRequested();
    }

    /**
     * Wraps the attached context, whose mContext is used to open fund details.
     */
    private ContextHolder fundNavigator;
    private ConsultantFundListener listener;
    private FundViewModel fundViewModel;
    private RecyclerView fundRecyclerView;
    private String consultantId;
    /**
     * Starts false, so the adapter begins collapsed until a signed account is reported.
     */
    private boolean focusFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fundViewModel = new FundViewModel();
        // Observing with this fragment as the lifecycle owner ties delivery to the fragment's
        // lifecycle.
        fundViewModel.fundsLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                List<FundItem> funds = (List<FundItem>) value;
                // Updates are skipped while the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    final FundAdapter adapter = (FundAdapter) fundRecyclerView.getAdapter();
                    adapter.funds = funds;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // A missing "id" leaves consultantId null, and onResume then sends no request.
        this.consultantId = getArguments().getString("id");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fundNavigator = new ContextHolder(context);
        try {
            this.listener = (ConsultantFundListener) context;
        } catch (ClassCastException se) {
            // Throwing at attach guarantees that listener is set before onSignClick can use it.
            throw new ClassCastException(context.toString() + " must implements ConsultantFundListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consultant_fund_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fundRecyclerView = view.findViewById(R.id.viewRcv);
        final FundAdapter adapter = new FundAdapter(this);
        // Applies any flag value that onLoaded stored before the view existed.
        adapter.setExpanded(focusFlag);
        fundRecyclerView.setAdapter(adapter);
        fundRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        final InfoMsgViewStatic infoMsg = view.findViewById(R.id.tipInfo);
        infoMsg.setInfoKey("yxhj_fxts");
    }

    @Override
    public final void onLoaded(SignedInfo status) {
        // A null status or an empty custId collapses the adapter, and any non-empty custId expands
        // it.
        if (status != null && status.custId != null && status.custId.length() > 0) {
            setFocusFlag(true);
        } else {
            setFocusFlag(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.fundViewModel != null) {
            final String id = this.consultantId;
            // The request is resent on every resume, so returning to the tab refreshes the list
            // through the observer.
            if (id != null && !id.isEmpty()) {
                HqRequestSender.send("talent_consultant_fund",
                        "tc_mfuncno=1100&tc_sfuncno=331&key=yg_tg_yanxuan_" + id, this.fundViewModel.fundRepository);
            }
        }
    }

    @Override
    public final void onFundClick(FundItem fund) {
        // Only funds whose sgButton is true open the detail screen; other taps do nothing.
        if (fund != null && fund.sgButton) {
            FundNavigator2.openDetail(fundNavigator.mContext, fund.code);
        }
    }

    @Override
    public final void onSignClick() {
        this.listener.onMoreRequested();
    }

    @Override
    public final void onPurchaseClick(FundItem fund) {
        if (fund != null) {
            // The purchase is recorded in the click stats before the purchase screen opens.
            FundClickStats.trackPurchase("投顾主页", fund.code, fund.name);
            FundNavigator2.openPurchase(getActivity(), fund.code, fund.name, "严选好基");
        }
    }

    private void setFocusFlag(boolean flag) {
        // An unchanged flag returns early, so the adapter is only touched on a real change.
        if (flag == this.focusFlag) {
            return;
        }
        this.focusFlag = flag;
        // Before the view exists only the field changes, and onViewCreated applies it to the new
        // adapter later.
        if (fundRecyclerView == null) {
            return;
        }
        final FundAdapter adapter = (FundAdapter) fundRecyclerView.getAdapter();
        adapter.setExpanded(flag);
    }
}
