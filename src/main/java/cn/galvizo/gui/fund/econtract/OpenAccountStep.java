package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytenia.stock.R;

/**
 * The fund company has no fund account of the customer yet: 普通开户 ticked opens one at once,
 * unticked signs the self-service account agreement first (OpenAccountListener.onOpenAccountChecked).
 */
public class OpenAccountStep extends WizardStep {
    public interface OpenAccountListener {
        void onOpenAccountChecked(boolean checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        ((TextView) view.findViewById(R.id.stepContent)).setText("您尚未开立该基金公司的基金账户，请先开户。");
        CheckBox normal = view.findViewById(R.id.stepCheck);
        normal.setText("普通开户");
        normal.setVisibility(View.VISIBLE);
        TextView next = view.findViewById(R.id.stepButton);
        next.setText("下一步");
        next.setOnClickListener(v -> ((OpenAccountListener) requireActivity()).onOpenAccountChecked(normal.isChecked()));
        return view;
    }
}
