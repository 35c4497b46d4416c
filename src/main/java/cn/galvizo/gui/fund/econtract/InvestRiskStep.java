package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.stock.R;

/**
 * The fund's risk disclosure (argument "fxpys") to read; 下一步 opens the investor's confirmation
 * (argument "khqrs") to sign through InvestRiskListener.showInvestConfirmBook, or, with none, ends
 * the step.
 */
public class InvestRiskStep extends WizardStep {
    public interface InvestRiskListener {
        void showInvestConfirmBook(String content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        ((TextView) view.findViewById(R.id.stepContent)).setText(getArguments().getString("fxpys"));
        TextView next = view.findViewById(R.id.stepButton);
        next.setText("下一步");
        next.setOnClickListener(v -> {
            String khqrs = getArguments().getString("khqrs");
            if (khqrs == null || khqrs.isEmpty()) onNext();
            else ((InvestRiskListener) requireActivity()).showInvestConfirmBook(khqrs);
        });
        return view;
    }
}
