/*
 * Runs a two-step read-and-consent screen. First the risk disclosure is shown with a sign button;
 * the first press switches to the investor confirmation text. Then a checkbox must be ticked
 * before the button, now labelled accept, calls onConfirmed on the host. Both texts come from the
 * "fxpys" and "khqrs" arguments, and onCreate throws if either is missing or empty. The host
 * receives onRiskRead and onInvestConfirmReady as soon as the view is created, before any press.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

public class InvestConfirmFragment extends BaseTradeFragment implements View.OnClickListener {

    private TextView contentView;
    private CheckBox acceptedBox;

    private Button okButton = null;
    private InvestConfirmFragment.InvestConfirmListener listener;
    /**
     * 0 while the risk disclosure is shown and 1 after the first button press; it only ever moves
     * from 0 to 1, and any button press at 1 confirms.
     */
    private int step = 0;

    /**
     * 风险揭示书
     */
    private String riskDisclosure;
    /**
     * 投资人确认书
     */
    private String investConfirmText;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (InvestConfirmFragment.InvestConfirmListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement InvestConfirmFraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            riskDisclosure = arguments.getString("fxpys");
            investConfirmText = arguments.getString("khqrs");
        }
        // Failing here, before any view exists, lets later code rely on both texts being present.
        if (riskDisclosure==null || riskDisclosure.length()==0 ||
                investConfirmText==null || investConfirmText.length()==0) {
            throw new RuntimeException("没有传递风险揭示书或投资确认书参数");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.econtract_investconfirm_fragment, container, false);

        contentView = v.findViewById(R.id.contentTv);

        acceptedBox = v.findViewById(R.id.acceptedCb);
        acceptedBox.setOnClickListener(this);
        // Both controls start disabled; onViewCreated enables the button once the disclosure text
        // is shown.
        acceptedBox.setEnabled(false);

        okButton = v.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTextSize();

        listener.onRiskRead();
        listener.onInvestConfirmReady();

        okButton.setText(getString(R.string.signInvestConfirm));
        acceptedBox.setVisibility(View.GONE);
        if (riskDisclosure!=null && riskDisclosure.length()>0) {
            contentView.setText(riskDisclosure);
            okButton.setEnabled(true);
        }
    }

    /**
     * Reads the global text size level, converts it to a pixel dimension and applies it in pixel
     * units so it is not scaled again.
     */
    public final void updateTextSize() {
        final int level = TextSizeHelper.getTextSize();
        final float size = TextSizeHelper.getDimensionForLevel(getContext(), level);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            // First press: step goes 0 to 1, the label changes, the button is disabled and the
            // checkbox appears enabled with the confirmation text; a second press is only possible
            // after ticking.
            if (step==0) {
                step++;
                okButton.setText(getString(R.string.accept));
                okButton.setEnabled(false);
                acceptedBox.setVisibility(View.VISIBLE);

                final TradeNotice notice = new TradeNotice();
                notice.type = "T";
                notice.content = investConfirmText;
                if (investConfirmText!=null && investConfirmText.length()>0) {
                    acceptedBox.setEnabled(true);
                    okButton.setEnabled(false);
                    contentView.setText(investConfirmText);
                }
            } else {
                listener.onConfirmed();
            }
            return;
        }

        // Ticking enables the button and unticking disables it again, so onConfirmed needs the box
        // checked.
        if (v.equals(acceptedBox)) {
            okButton.setEnabled(acceptedBox.isChecked());
        }
    }

    /**
     * Implemented by the host activity; onAttach fails if it is not.
     */
    public interface InvestConfirmListener {
        void onRiskRead();
        void onInvestConfirmReady();
        void onConfirmed();
    }

}
