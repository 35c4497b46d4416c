/*
 * Lists a fund's e-contracts as checkboxes and signs them all at once. The contract packet is kept
 * in a field. When the view is rebuilt after the screen shows a contract, the boxes are rebuilt
 * from that packet instead of asking again. A box reflects only answers, which the screen fills;
 * this step only reads it.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;

import java.util.HashMap;

/**
 * The fund's e-contracts (argument "ofCode"; 500/1299, agreement type 4), each read through the
 * screen (EContractListener.showContract) and ticked once agreed (answers, one-based); 签署 signs
 * them (500/248) once all are agreed, then the step is done.
 */
public class EContractStep extends WizardStep {
    private static final int CONTRACTS = 1, SIGN = 2;

    public interface EContractListener {
        void showContract(int index, String type, String title, String content, String webAddr);
    }

    /** Contract number (one-based) -> agreed. */
    public final HashMap<Integer, Boolean> answers = new HashMap<>();
    private EnoPacket contracts;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        list = view.findViewById(R.id.stepList);
        TextView sign = view.findViewById(R.id.stepButton);
        sign.setText("签署");
        sign.setOnClickListener(v -> sign());
        if (contracts == null) send(CONTRACTS, "TC_MFUNCNO=500&TC_SFUNCNO=1299&xylx=4&ofcode=" + getArguments().getString("ofCode"));
        else showContracts();
        return view;
    }

    private void showContracts() {
        for (int i = 0; i < contracts.getRowCount(); i++) {
            final int index = i;
            // moveTo sets the packet's current row, which getString reads. The click handler moves
            // again because the loop leaves the cursor on the last row.
            contracts.moveTo(i);
            CheckBox box = new CheckBox(getContext());
            box.setText("我已阅读并同意《" + contracts.getString("title") + "》");
            // posted: the screen marks a contract agreed after the step is shown again
            list.post(() -> box.setChecked(Boolean.TRUE.equals(answers.get(index + 1))));
            box.setOnClickListener(v -> {
                // Undoes the checkbox's own toggle, so only answers decides the tick. The
                // contract's row is then selected so its fields can be read.
                box.setChecked(Boolean.TRUE.equals(answers.get(index + 1)));
                contracts.moveTo(index);
                ((EContractListener) requireActivity()).showContract(index, contracts.getString("type"),
                    contracts.getString("title"), contracts.getString("content"), contracts.getString("webaddr"));
            });
            list.addView(box);
        }
    }

    private void sign() {
        if (contracts == null) return;
        // Keys run one-based to match answers. With three contracts and answers {1:true, 3:true},
        // key 2 is missing, so the user is told and nothing is sent.
        for (int i = 1; i <= contracts.getRowCount(); i++) {
            if (!Boolean.TRUE.equals(answers.get(i))) {
                tell("请先阅读并同意全部合同");
                return;
            }
        }
        send(SIGN, "TC_MFUNCNO=500&TC_SFUNCNO=248&signrisknotice=1&action=A&fundcode=" + getArguments().getString("ofCode"));
    }

    @Override
    protected void onReply(int requestType, EnoPacket[] reply) {
        // Any request other than SIGN is taken as the list's reply; its first packet holds one row
        // per contract.
        if (requestType == SIGN) {
            onNext();
        } else {
            contracts = reply[0];
            showContracts();
        }
    }
}
