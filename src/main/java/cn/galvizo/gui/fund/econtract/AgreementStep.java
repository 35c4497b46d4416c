package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.request.EnoRequest;

/**
 * An agreement to sign: its text comes from the trade request "getContentParam"; 同意并签署 sends
 * "signParam" (both with the trade login's session), 不同意 declines. The listener hears which.
 */
public class AgreementStep extends Fragment implements QueryListener {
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
        String token = AppState.getToken();
        new EnoRequest(getActivity(), new RequestConfig(RequestConfig.TRADE))
            .send(type, param + (token == null ? "" : "&" + token), this, (byte) 36, false);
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
        if (getContext() == null) return;
        EnoPacket[] reply = EnoPacket.parse(data);
        if (failed || reply.length == 0 || reply[0].isError()) {
            Toast.makeText(getContext(), reply.length > 0 ? reply[0].getErrorMessage() : "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            if (listener != null) listener.onContractError();
        } else if (requestType == CONTENT) {
            content.setText(reply[0].getString("content"));
        } else if (listener != null) {
            listener.onContractSigned();
        }
    }
}
