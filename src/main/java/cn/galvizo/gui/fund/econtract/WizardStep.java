package cn.galvizo.gui.fund.econtract;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * A step of the e-contract signing wizard (SignEContractActivity): its title shows in the screen's
 * title bar; onNext tells the screen that the step is done (WizardFragment.WizardListener.onStepDone).
 * Its trade requests go with the trade login's session; a failed reply is toasted, a good one goes
 * to onReply whole (its tables).
 */
public class WizardStep extends Fragment implements ResponseListener {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitle(this, title);
    }

    /** Sets the screen's title bar text, when there is a title. */
    static void showTitle(Fragment fragment, String title) {
        TextView bar = fragment.requireActivity().findViewById(R.id.title_text);
        if (bar != null && title != null) bar.setText(title);
    }

    /** A message with one button that closes it. */
    protected final void tell(String message) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
    }

    public void onNext() {
        ((WizardFragment.WizardListener) requireActivity()).onStepDone();
    }

    protected final void send(int type, String body) {
        EnoRequest.sendTrade(getActivity(), type, body, this);
    }

    @Override
    public void onResponse(int requestType, byte[] data, boolean failed) {
        if (getContext() == null) return;
        if (EnoPacket.firstOrToast(getContext(), data, failed) != null) onReply(requestType, EnoPacket.parse(data));
    }

    /** A good reply (its first table is no error) to the request of this type. */
    protected void onReply(int requestType, EnoPacket[] reply) {
    }
}
