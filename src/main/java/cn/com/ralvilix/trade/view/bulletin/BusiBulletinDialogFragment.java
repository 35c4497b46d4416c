/*
 * Shows one business notice in a dialog with ok and cancel buttons, using the panel built by
 * BaseBusiBulletinFragment. Only the "XGSG" source code fills the panel and the button text.
 * Either button ends by finishing the host activity rather than dismissing the dialog.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.model.bulletin.BulletinEntry;
import cn.com.ralvilix.trade.TradeNavigator;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class BusiBulletinDialogFragment extends BaseBusiBulletinFragment implements View.OnClickListener {
    private Button cancelButton;
    private Button okButton;

    /**
     * Unlike the other bulletin dialogs, this one leaves cancelable at its default; it is silently
     * not shown when there is no fragment manager.
     */
    public static void show(final FragmentActivity act, final BulletinEntry businessItem) {
        Bundle args = new Bundle();
        args.putParcelable("businessItem", businessItem);
        BusiBulletinDialogFragment fragment = new BusiBulletinDialogFragment();
        fragment.setArguments(args);
        if (null != act.getSupportFragmentManager()) {
            act.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.bulletin_busi_dialog, container, false);
        setupMainRoot(contentView.findViewById(R.id.mainRoot));

        okButton = contentView.findViewById(R.id.okBtn);
        // onClick tells the two buttons apart by comparing the view reference.
        okButton.setOnClickListener(new ThrottledClickListener(this));
        cancelButton = contentView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new ThrottledClickListener(this));

        // Must follow inflation so the panel fields exist before onViewCreated fills them.
        setupViews(contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupDialog();

        // Any other source code leaves the button text and panel as inflated.
        if (businessItem != null) {
            if (businessItem.sourceCode.equals("XGSG")) {
                okButton.setText(businessItem.buttonTitle);
                showNewStockContent();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Only "XGSG" opens the order screen first; every source code then finishes the
            // activity.
            switch (businessItem.sourceCode) {
                case "XGSG": {
                    TradeNavigator.openSgOrder(getActivity());
                }
                break;
            }
            getActivity().finish();
        } else if (v == cancelButton) {
            getActivity().finish();
        }
    }
}
