/*
 * Shows an agreement and lets the user sign or decline it. Creating the view wires both buttons
 * and at once asks for the text. onResponse routes each reply by the request type it was sent
 * with. A reply that yields no packet calls onContractError, whether it answered the text request
 * or the signing. A good reply either fills the text view or calls onContractSigned. The listener
 * may be unset, and every callback checks it first.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvirex.net.ResponseListener;
import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

/**
 * An agreement to sign: its text comes from the trade request "getContentParam"; 同意并签署 sends
 * "signParam" (both with the trade login's session), 不同意 declines. The listener hears which.
 */
public class AgreementStep extends Fragment implements ResponseListener {
    /**
     * Request types passed to sendTrade and handed back in onResponse, so the two replies can be
     * told apart.
     */
    private static final int CONTENT = 1, SIGN = 2;

    public interface Listener {
        void onContractSigned();

        void onContractCancelled();

        void onContractError();
    }

    private Listener listener;
    private TextView content;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void send(int type, String param) {
        EnoRequest.sendTrade(getActivity(), type, param, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_agreement_step, container, false);
        content = view.findViewById(R.id.agreementContent);
        view.findViewById(R.id.agreeButton).setOnClickListener(v -> send(SIGN, getArguments().getString("signParam")));
        view.findViewById(R.id.disagreeButton).setOnClickListener(v -> {
            if (listener != null) listener.onContractCancelled();
        });
        send(CONTENT, getArguments().getString("getContentParam"));
        return view;
    }

    @Override
    public void onResponse(int requestType, byte[] data, boolean failed) {
        // A reply that arrives after the fragment is detached is dropped, since firstOrToast needs
        // a context.
        if (getContext() == null) return;
        EnoPacket reply = EnoPacket.firstOrToast(getContext(), data, failed);
        if (reply == null) {
            if (listener != null) listener.onContractError();
        } else if (requestType == CONTENT) {
            content.setText(reply.getString("content"));
        } else if (listener != null) {
            listener.onContractSigned();
        }
    }
}
