/*
 * Shows the pledge-loan contract engagement: on each resume it queries the sign status, then fills
 * the name and status text and a sign button from the returned PledgeContractInfo. The button is
 * visible only for a contract that is opened or active, and a tap is reported to the host activity
 * through FraListener as either opened or sign. The last status received is kept in engagement,
 * which both the button state and the click handler read.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.pledge.PledgeContractInfo;
import cn.com.ralvilix.model.trade.pledge.SignStatusCallback;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class PledgeLoanRightFragment extends BaseTradeFragment implements SignStatusCallback.SignStatusListener {
    private FraListener listener;
    private SignStatusCallback loanChecker;
    private InteractivePageHost dialogHelper = null;
    private TextView businessNameView;
    private TextView businessStatusView;
    private Button signButton;

    /**
     * Null until the first onStatus, so the button starts hidden.
     */
    private PledgeContractInfo engagement;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (FraListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanRightFragment.FraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loanChecker = new SignStatusCallback(this);
        this.dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.business_esignengagement_fragment, container, false);

        businessNameView = (TextView) contentView.findViewById(R.id.businessName);
        businessStatusView = (TextView) contentView.findViewById(R.id.businessStatus);

        signButton = (Button) contentView.findViewById(R.id.signBut);
        signButton.setOnClickListener(clickListener);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation engagement is still null, so this hides the button; when the view is
        // recreated it restores the state from the last stored status.
        updateSignButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (loanChecker.querySignStatus(accountInfo)) {
            dialogHelper.showToastCode(null, 0);
        }
    }

    private void updateSignButton() {
        // The button is only shown when the engagement is opened or can be signed
        if (engagement != null && (engagement.isOpened() || engagement.isActive())) {
            signButton.setVisibility(View.VISIBLE);
            signButton.setEnabled(true);
            // The button label is the contract's endDate.
            signButton.setText(engagement.endDate);
        } else {
            signButton.setVisibility(View.GONE);
            signButton.setEnabled(false);
        }
    }

    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // isOpened is tested before isActive, matching the conditions in updateSignButton; a
            // tap with no stored status does nothing.
            if (v.equals(signButton) && engagement != null) {
                if (engagement.isOpened())
                    listener.onEngagementOpened();
                else if (engagement.isActive())
                    listener.onEngagementSign();
            }
        }
    };

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
    }

    @Override
    public final void onError(String result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();
        // Errors here use dialog id 0, and nothing in this fragment reacts to that dialog's
        // result.
        dialogHelper.showToastWithTitle(null, result, 0);
    }

    @Override
    public final void onStatus(PledgeContractInfo engagement) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();

        // Stored before the views are updated so that updateSignButton and later clicks see the
        // same status.
        this.engagement = engagement;

        // startDate fills the name view and contractNo fills the status view.
        businessNameView.setText(engagement.startDate);
        businessStatusView.setText(engagement.contractNo);

        updateSignButton();
    }

    /**
     * Implemented by the host activity; onAttach throws ClassCastException otherwise.
     */
    public interface FraListener {
        void onEngagementSign();

        void onEngagementOpened();
    }
}
