/*
 * Shows a dialog that lists contract names and has one submit button. The caller passes the list
 * and a confirm listener to the constructor. onViewCreated binds the list to a
 * SigningDialogAdapter. A submit click passes the dialog itself to the listener, which decides
 * what happens next, such as dismissing it.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FortuneStarConfirmContractDialog extends InteractiveDialog implements View.OnClickListener {
    private TextView submitButton;
    private ListView contractList;

    private String submitText;

    private Context mContext;
    private List<String> contracts;
    private ContractConfirmListener listener;

    /**
     * Set on the submit button in onCreateView; it is built around this dialog, so submit clicks
     * reach onClick through it.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public FortuneStarConfirmContractDialog(Context context, List<String> contracts,
                                            ContractConfirmListener contractConfirmListener) {
        this.mContext = context;
        this.contracts = contracts;
        this.listener = contractConfirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fortunestar_dialog_commom_layout, container);
        this.submitButton = ret.findViewById(R.id.fortune_star_signing_dialog_submit);
        this.contractList = ret.findViewById(R.id.fortune_star_signing_dialog_lv);
        submitButton.setOnClickListener(clickListener);
        // The layout's own button text is kept when no submit text is set, whether null or empty.
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list is swapped for an empty one so the adapter always gets a list and the dialog
        // simply shows no rows.
        if (contracts == null) {
            contracts = new ArrayList<>();
        }
        SigningDialogAdapter dialogAdapter = new SigningDialogAdapter(contracts, getContext());
        contractList.setAdapter(dialogAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view, or a missing listener, are ignored.
        if (v.getId() == R.id.fortune_star_signing_dialog_submit) {
            if (this.listener != null) {
                this.listener.onConfirm(this);
            }
        }
    }

    public interface ContractConfirmListener {
        /**
         * Gets the dialog as a DialogFragment so the handler can dismiss it after confirming.
         */
        void onConfirm(DialogFragment root);
    }
}
