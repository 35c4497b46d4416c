/*
 * Collects the holder's name, sends the account opening as request 1 through WizardStep.send, and
 * on the good reply shows the server's message and ends the step through onNext. The name field is
 * kept from onCreateView so the button's click can read it later.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;

/**
 * Opens a fund account at the company (arguments "taCode", "taName") in the name the customer
 * gives (500/251); once it is open the step is done.
 */
public class OpenAccountFragment extends WizardStep {
    private EditText name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_openaccount, container, false);
        ((TextView) view.findViewById(R.id.accountCompany)).setText(getArguments().getString("taName"));
        name = view.findViewById(R.id.accountName);
        view.findViewById(R.id.openButton).setOnClickListener(v -> {
            String who = name.getText().toString().trim();
            // Input of only spaces, such as "  ", trims to "" and gets the same notice, so no
            // request goes out.
            if (who.isEmpty()) {
                tell("请输入开户人姓名");
                return;
            }
            send(1, "TC_MFUNCNO=500&TC_SFUNCNO=251&tacode=" + getArguments().getString("taCode") + "&name=" + who);
        });
        return view;
    }

    @Override
    protected void onReply(int requestType, EnoPacket[] reply) {
        // Only a good reply reaches here, because WizardStep filters out failed ones; the first
        // table's "~msg" is shown and then the wizard moves on.
        Toast.makeText(getContext(), reply[0].getString("~msg"), Toast.LENGTH_SHORT).show();
        onNext();
    }
}
