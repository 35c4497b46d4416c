package cn.com.ralvilix.quantitative.conorder;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ConditionT0SubscribeResultDialog extends InteractiveDialog implements View.OnClickListener {

    private View okButton;
    private TextView contractView;
    private TextView tipsView;
    private ConditionOrderViewModel viewModel;
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public static void show(Fragment fragment, String tips, String contract) {
        ConditionT0SubscribeResultDialog dialog = new ConditionT0SubscribeResultDialog();
        Bundle args = new Bundle();
        args.putString("tips", tips);
        args.putString("contract", contract);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        // Request code 3 identifies this dialog to the target's onConfirm.
        dialog.setTargetFragment(fragment, 3);
        // Without a fragment manager the dialog is never added and nothing appears.
        if (fragment.getFragmentManager() != null)
            fragment.getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity, so observers elsewhere in the same activity receive the
        // contract posted on tipLiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(ConditionOrderViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_t0_subscribe_result_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton = view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(clickListener);
        tipsView = view.findViewById(R.id.tips);
        tipsView.setText(getArguments().getString("tips"));
        contractView = view.findViewById(R.id.contract);
        // Add the underline flag to the paint's existing flags.
        contractView.getPaint().setFlags(contractView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        contractView.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // OK dismisses first and then notifies the target, as the confirm dialog does.
        if (v.equals(okButton)) {
            dismissAllowingStateLoss();
            if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmDialogFragment.ConfirmCallback) {
                ((ConfirmDialogFragment.ConfirmCallback) getTargetFragment()).onConfirm(getTargetRequestCode());
            }
        } else if (v.equals(contractView)) {
            // The contract path does not call the target fragment; the contract string goes only
            // to the view model.
            dismissAllowingStateLoss();
            viewModel.tipLiveData.setValue(getArguments().getString("contract"));
        }
    }
}
