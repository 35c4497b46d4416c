/*
 * onCreateView asks for the engagement (CONTENT) only while contract is null; later views reuse
 * the kept packet. The reply fills the summary with its title, and the button passes the packet's
 * fields to the screen. confirmSign is called from outside this class and sends SIGN, and that
 * reply ends the step with onNext.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;

/**
 * The e-signature engagement (电子签名约定书): its text (500/3010) to read through the screen
 * (YdsListener.showYdsContract); confirmSign signs it (500/168, agreement type X1), then the step is done.
 */
public class YdsStep extends WizardStep {
    private static final int CONTENT = 1, SIGN = 2;

    public interface YdsListener {
        void showYdsContract(String type, String title, String content, String webAddr);
    }

    private EnoPacket contract;
    private TextView summary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        summary = view.findViewById(R.id.stepContent);
        TextView read = view.findViewById(R.id.stepButton);
        read.setText("阅读并签署");
        read.setOnClickListener(v -> {
            // Until the content reply has arrived, a tap does nothing.
            if (contract != null) {
                ((YdsListener) requireActivity()).showYdsContract(contract.getString("type"), contract.getString("title"),
                    contract.getString("content"), contract.getString("webaddr"));
            }
        });
        if (contract == null) send(CONTENT, "TC_MFUNCNO=500&TC_SFUNCNO=3010");
        else summary.setText(contract.getString("title"));
        return view;
    }

    /** Signs the engagement that was read. */
    public void confirmSign() {
        send(SIGN, "TC_MFUNCNO=500&TC_SFUNCNO=168&rightfunc=s&operation_type=0&cust_agmt_type=X1");
    }

    @Override
    protected void onReply(int requestType, EnoPacket[] reply) {
        if (requestType == SIGN) {
            // Any good SIGN reply ends the step; its tables are not read.
            onNext();
        } else {
            // The packet is kept so that a recreated view and the read button can use it without
            // another request.
            contract = reply[0];
            summary.setText(contract.getString("title"));
        }
    }
}
