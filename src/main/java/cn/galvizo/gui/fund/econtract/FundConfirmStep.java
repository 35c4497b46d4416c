package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;

/**
 * Whether the fund (arguments "ofCode", "taCode") suits the customer's risk rating (500/244):
 * type 0 needs no confirmation and the step is done; otherwise the risk disclosure (fxpys, second
 * table) and the investor's confirmation (khqrs, third) go to FundConfirmListener.showFundConfirm.
 */
public class FundConfirmStep extends WizardStep {
    public interface FundConfirmListener {
        void showFundConfirm(String fxpys, String khqrs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        ((TextView) view.findViewById(R.id.stepContent)).setText("正在检查基金风险等级与您的风险承受能力是否匹配……");
        view.findViewById(R.id.stepButton).setVisibility(View.GONE);
        send(1, "TC_MFUNCNO=500&TC_SFUNCNO=244&logkind=1&ofcode=" + getArguments().getString("ofCode")
            + "&tacode=" + getArguments().getString("taCode"));
        return view;
    }

    @Override
    protected void onReply(int requestType, EnoPacket[] reply) {
        if ("0".equals(reply[0].getString("type"))) {
            onNext();
        } else {
            ((FundConfirmListener) requireActivity()).showFundConfirm(reply.length > 1 ? reply[1].getString("fxpys") : null,
                reply.length > 2 ? reply[2].getString("khqrs") : null);
        }
    }
}
