package cn.galvizo.gui.fund.econtract;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytenia.stock.R;

import java.util.ArrayList;

/**
 * The wizard's overview: the steps' titles (argument "showContent"), the current one
 * ("curStep", then setCurrentStep) marked; 开始/继续 asks the screen to show the current step.
 */
public class WizardFragment extends Fragment {
    public interface WizardListener {
        /** The current step is done: the wizard moves to the next. */
        void onStepDone();

        /** Shows the current step. */
        void onStepRefresh();
    }

    private int curStep;
    private LinearLayout stepList;
    private TextView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curStep = getArguments().getInt("curStep");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_wizard, container, false);
        stepList = view.findViewById(R.id.stepList);
        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(v -> ((WizardListener) requireActivity()).onStepRefresh());
        ArrayList<String> titles = getArguments().getStringArrayList("showContent");
        for (int i = 0; i < titles.size(); i++) {
            TextView step = new TextView(getContext());
            step.setPadding(24, 16, 24, 16);
            step.setText((i + 1) + ". " + titles.get(i));
            stepList.addView(step);
        }
        showStep();
        return view;
    }

    /** Marks step index as the current one. */
    public void setCurrentStep(int index) {
        curStep = index;
        if (getView() != null) showStep();
    }

    private void showStep() {
        for (int i = 0; i < stepList.getChildCount(); i++) {
            TextView step = (TextView) stepList.getChildAt(i);
            step.setTypeface(null, i == curStep ? Typeface.BOLD : Typeface.NORMAL);
            step.setEnabled(i >= curStep);
        }
        nextButton.setText(curStep == 0 ? "开始" : "继续");
    }
}
