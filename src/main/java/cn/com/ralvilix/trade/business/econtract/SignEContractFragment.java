/*
 * Lets the customer confirm an electronic contract. The fragment's arguments supply a product code
 * and a network address, and onCreate uses them to build an agreement query model and a
 * RiskNoticeSigner. The view starts with its accept checkbox and OK button disabled. It also shows
 * a tip line whose trailing part is tinted as a link; a tap on that part goes to the host activity
 * through SignEContractListener. onRetry and confirmSign first look up the page account for the
 * current login type and return without doing anything if there is none.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.AgreementQueryModel;
import cn.com.ralvilix.model.trade.customer.RiskNoticeSigner;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignAgreementFragment;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 客户确认：网签电子合同
 */
public class SignEContractFragment extends SignAgreementFragment {

    /**
     * Arguments are read before the helpers are built because RiskNoticeSigner takes netAddress at
     * construction. Without arguments, both ofCode and netAddress stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            ofCode = extras.getString("ofCode");
            netAddress = extras.getString("netAddr");
        }

        contractQuery = new AgreementQueryModel(this);
        signRequester = new RiskNoticeSigner(this, netAddress);
    }

    /**
     * Assigned from the host context in onAttach. If the host does not implement the interface,
     * attach throws.
     */
    SignEContractListener eContractListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            eContractListener = (SignEContractListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's name in the message, so a host that lacks the interface
            // fails at attach time.
            throw new ClassCastException(context.toString() + " must implement SignEContractFraListener");
        }
    }

    private TextView netSignLinkView;
    private String ofCode;
    private AgreementQueryModel contractQuery;
    private RiskNoticeSigner signRequester;
    private String netAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.econtract_signecon_fragment, container, false);
        rootView = (ViewGroup) view.findViewById(R.id.content);
        extraInfoTv = (TextView) view.findViewById(R.id.extraInfoTv);
        acceptCheckBox = (CheckBox) view.findViewById(R.id.acceptedCb);
        acceptCheckBox.setOnClickListener(this);
        // The checkbox and the OK button both start disabled.
        acceptCheckBox.setEnabled(false);
        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                confirmSign();
            }
        });
        okButton.setEnabled(false);

        netSignLinkView = (TextView) view.findViewById(R.id.wqxzLinkTv);

        String signTip = getString(R.string.signEconTip);
        String netSignTip = getString(R.string.netSignTip);
        SpannableString netSignLink = new SpannableString(netSignTip);
        // The span covers netSignTip from 0 to its full length. EXCLUSIVE_EXCLUSIVE stops it from
        // spreading onto text added at either edge, so after the append only that suffix is
        // colored and signTip keeps the default color.
        netSignLink.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(getActivity(), R.attr.global_text_color_link)), 0, netSignTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText followed by append keeps the plain tip and the tinted link in one TextView, so a
        // tap anywhere on it fires the listener below.
        netSignLinkView.setText(signTip);
        netSignLinkView.append(netSignLink);
        netSignLinkView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (eContractListener != null)
                    eContractListener.onNetSignClick();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onRetry() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        if (pageAc == null)
            return;
        // Queries the agreement for this product, passing 4 as the third argument.
        contractQuery.queryAgreement(pageAc, ofCode, 4);
    }

    @Override
    public final void confirmSign() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        if (pageAc == null)
            return;
        interaction.showToastCode(null, -1);
        // Only the account and product code are passed here, because netAddress was already bound
        // into the signer in onCreate.
        signRequester.signRiskNotice(pageAc, ofCode);
    }

    /**
     * Implemented by the host activity to handle a tap on the net-sign link.
     */
    public interface SignEContractListener {
        void onNetSignClick();
    }
}
